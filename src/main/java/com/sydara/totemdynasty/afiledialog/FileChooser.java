/*
 * Exposes a chooser's context and root layout, and accepts the current folder's name.
 */
package com.sydara.totemdynasty.afiledialog;

import android.content.Context;
import android.widget.LinearLayout;

interface FileChooser {

    Context getContext();
    LinearLayout getRootLayout();
    void setCurrentFolderName(String dirname);

}
