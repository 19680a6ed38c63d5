/*
 * A title-less dialog that shows a notification: a name, HTML-formatted content and an image
 * resource, passed in together with a NotificationDialog record. A record of type 1 turns the
 * header and text red. The button closes the dialog. If the don't-show-again box is checked, it
 * first sets that record's status to 3 through a DialogDAO opened and closed just for that update.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.NotificationDialog;
import com.sydara.totemdynasty.myApp.DB.DialogDAO;

public class Dialog_Notification extends Dialog {

    int imageId;
    String functionContent;
    String functionName;
    Context ctx;
    TextView tvfunctionName;
    TextView tvfunctionContent;
    Button button;
    ImageView im;

    RelativeLayout layoutHeader;
    NotificationDialog dialog;
    CheckBox dontShow;

    /**
     * Only stores the arguments; the views are built and filled in onCreate.
     */
    public Dialog_Notification(Context context, NotificationDialog dialog, String functionName, String functionContent, int imageId) {
        super(context);
        this.ctx = context;
        this.imageId = imageId;
        this.dialog = dialog;
        this.functionContent = functionContent;
        this.functionName = functionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is needed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_dialog_notification);

        layoutHeader = (RelativeLayout) findViewById(R.id.layout_header);
        button = (Button) findViewById(R.id.button_function);
        tvfunctionName = (TextView) findViewById(R.id.function_name);
        tvfunctionName.setText(functionName);
        tvfunctionContent = (TextView) findViewById(R.id.function_content);
        // The content is rendered as HTML, so plain line breaks collapse and tags such as <br> or
        // <b> take effect.
        tvfunctionContent.setText(Html.fromHtml(functionContent));
        im = (ImageView) findViewById(R.id.iv_function);
        im.setImageResource(imageId);

        // Any other type keeps the colours defined in the layout.
        if (dialog.getType() == 1) {
            layoutHeader.setBackgroundColor(Color.RED);
            tvfunctionContent.setTextColor(Color.RED);
            tvfunctionName.setBackgroundColor(Color.RED);
            tvfunctionName.setTextColor(Color.WHITE);
        }

        dontShow = (CheckBox) findViewById(R.id.dontShowAgain);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dontShow.isChecked()) {
                    // A fresh DAO is opened for each click and closed right after the update, so
                    // the dialog holds no database handle while it is open.
                    DialogDAO dao = new DialogDAO(ctx);
                    dao.updateDialogStatus(dialog.getCode(), 3);
                    dao.close();
                }

                dismiss();
            }
        });
    }
}
