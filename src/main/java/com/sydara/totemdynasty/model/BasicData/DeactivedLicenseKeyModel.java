/*
 * Reports whether a license key, with surrounding whitespace trimmed, exactly equals any entry of
 * deactiveLicenseKey; a null key throws NullPointerException.
 */
package com.sydara.totemdynasty.model.BasicData;

public class DeactivedLicenseKeyModel {

    public static String[] deactiveLicenseKey = {"DEACTIVATED_LICENSE_KEY_PLACEHOLDER"};
    public static boolean isLicenseKeyDeactived(String LicenseKey){

        for(String activedKey : deactiveLicenseKey){
            if(activedKey.equals(LicenseKey.trim())){
                return true;
            }
        }
        return false;

    }

}
