/*
 * Declares an empty class with no fields or methods.
 */
package com.sydara.totemdynasty.Tasks.ReportTask;

public class Asyn_Summary_Report  {
}
