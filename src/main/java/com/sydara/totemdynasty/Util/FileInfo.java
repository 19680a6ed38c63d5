package com.sydara.totemdynasty.Util;

import java.io.File;

/**
 * A file's name and full path, as Data.rename reads and updates them.
 */
public class FileInfo {
    private String fileName;
    private String mFilePath;

    public FileInfo(File file) {
        this.fileName = file.getName();
        this.mFilePath = file.getAbsolutePath();
    }

    public String getPath() {
        return mFilePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }
}
