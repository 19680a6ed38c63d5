package com.sydara.totemdynasty.myapplication.Category;

/**
 * Creates a new item category: ActivityItemCategoryDetail in add mode (1). Its product rows are
 * LayoutProductEntry views in mode 1, which hand their removal to removeProductinThisCategory.
 */
public class ActivityAddItemCategory extends ActivityItemCategoryDetail {

    @Override
    protected int defaultMode() {
        return 1;
    }
}
