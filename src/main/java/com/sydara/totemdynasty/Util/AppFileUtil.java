package com.sydara.totemdynasty.Util;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.SystemDAO;

public class AppFileUtil {

    public static String defaultStorageLocation = "";
    /**
     * These initializers run before initialize() with an empty storage location, so the paths
     * start as "/SydaRa", "/SydaRa/Img" and so on until initialize() replaces them.
     */
    public static String appFolder = defaultStorageLocation+"/SydaRa";
    public static String imagePath = appFolder + "/Img";
    public static String companyLogoPath = imagePath + "/Company_Logo";

    public static void initialize(Context context){
        SystemDAO systemDAO = new SystemDAO(context);

        defaultStorageLocation = systemDAO.getDefaultStorageLocation();

        systemDAO.close();
        // The derived paths do not follow defaultStorageLocation on their own, so they must be
        // rebuilt after it is read.
        assignValue();
    }

    private static void assignValue(){
        appFolder = defaultStorageLocation+"/SydaRa";
        imagePath = appFolder + "/Img";
        companyLogoPath = imagePath + "/Company_Logo";
    }

    public static String getImagePath() {

        return imagePath;
    }

    public static String getCompanyLogoPath() {
        return companyLogoPath;
    }
}
