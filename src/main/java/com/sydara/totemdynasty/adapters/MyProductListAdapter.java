/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.sydara.totemdynasty.adapters;

public class MyProductListAdapter {}
