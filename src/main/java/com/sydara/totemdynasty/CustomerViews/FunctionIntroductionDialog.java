/*
 * Shows a title-less dialog with a transparent background that displays a function name,
 * description text and image passed to the constructor. The constructor only stores the values;
 * onCreate, which runs when the dialog is first shown, binds them into
 * dialog_function_introduction. Its single button dismisses the dialog.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydara.R;

public class FunctionIntroductionDialog extends Dialog {

    TextView tvfunctionName,tvfunctionContent;
    ImageView im;
    Button button;
    int imageId;
    String functionName;
    String functionContent;

    public FunctionIntroductionDialog(Context context,String name,String content,int imageId) {
        super(context);
        this.imageId=imageId;
        this.functionContent=content;
        this.functionName=name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_function_introduction);
        button=(Button)findViewById(R.id.button_function);
        tvfunctionName=(TextView)findViewById(R.id.function_name);
        tvfunctionName.setText(functionName);
        tvfunctionContent=(TextView)findViewById(R.id.function_content);
        tvfunctionContent.setText(functionContent);
        im=(ImageView)findViewById(R.id.iv_function);
        // imageId is used as a drawable resource id, so it must name a resource in the app.
        im.setImageResource(imageId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
