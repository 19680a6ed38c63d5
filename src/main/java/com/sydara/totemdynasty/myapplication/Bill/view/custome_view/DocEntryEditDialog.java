/*
 * A dialog for editing one document entry. At construction it builds and initialises its
 * DocEditModel from the given entry layout. It builds its ViewLayoutEditDialog only when the
 * window is created, so getView returns null until the dialog is first shown.
 */
package com.sydara.totemdynasty.myapplication.Bill.view.custome_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.sydara.totemdynasty.myapplication.Bill.ActivityAddNewBillVersion_All;
import com.sydara.totemdynasty.myapplication.Bill.model.DocEditModel;
import com.sydara.totemdynasty.myapplication.Bill.view.LayoutDocumentEntry;
import com.sydara.totemdynasty.myapplication.R;

public class DocEntryEditDialog extends Dialog {
    ViewLayoutEditDialog view;
    DocEditModel model;
    /**
     * Read only in onCreate, so setShowKeyBoard must be called before the dialog is first shown or
     * it has no effect.
     */
    boolean showKeyBoard = false;
    ActivityAddNewBillVersion_All activity;
    LayoutDocumentEntry entryLayout;

    public DocEntryEditDialog(ActivityAddNewBillVersion_All activity, LayoutDocumentEntry entryLayout
            , Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = activity;
        this.entryLayout = entryLayout;
        model = new DocEditModel(this, this.entryLayout);
        model.initialize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; the zero ColorDrawable
        // makes the window background transparent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.layout_edit_entry);
        // The view is created after setContentView because initView looks its widgets up with
        // findViewById. registerAdapter runs before display, so the listeners are already attached
        // when the fields are filled.
        view = new ViewLayoutEditDialog(this);
        view.initView();
        view.registerAdapter();
        view.display();
        // Unless a keyboard was requested, the input mode is reset to keep the keyboard hidden
        // while the window still resizes for it.
        if(!showKeyBoard){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }


    public ActivityAddNewBillVersion_All getActivity(){
        return activity;
    }

    public DocEditModel getModel(){
        return model;
    }


    public LayoutDocumentEntry getEntryLayout(){
        return entryLayout;
    }

    public ViewLayoutEditDialog getView(){
        return view;
    }

    public void setShowKeyBoard(boolean show){
        showKeyBoard = show;
    }

}
