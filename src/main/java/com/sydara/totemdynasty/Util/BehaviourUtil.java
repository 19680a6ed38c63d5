/*
 * Holds a process-wide show-product-image flag: initialize reads it once from BehaviourDAO,
 * treating only the value 1 as true, and until then it keeps Java's default false.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.BehaviourDAO;

public class BehaviourUtil {

    public static boolean showProductImage;

    public static boolean isShowProductImage() {
        return showProductImage;
    }

    public static void setShowProductImage(boolean showProductImage) {
        BehaviourUtil.showProductImage = showProductImage;
    }

    public static void initialize(Context context){
        BehaviourDAO dao = new BehaviourDAO(context);

        showProductImage = dao.getShowProductImage() == 1;

        dao.close();
    }
}
