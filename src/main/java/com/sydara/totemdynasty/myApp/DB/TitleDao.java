/*
 * Declares TitleDao as a class with no fields or methods.
 */
package com.sydara.totemdynasty.myApp.DB;

public class TitleDao {
}
