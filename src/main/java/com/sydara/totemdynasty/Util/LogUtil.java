/*
 * Declares a logging utility class that has no members.
 */
package com.sydara.totemdynasty.Util;

public class LogUtil {
}
