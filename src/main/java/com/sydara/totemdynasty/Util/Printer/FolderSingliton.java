/*
 * Declares a class that holds a single static instance field, which is never assigned.
 */
package com.sydara.totemdynasty.Util.Printer;

public class FolderSingliton {
    private static FolderSingliton INSTANCE;
}
