/*
 * A composite view that inflates the customer_button layout into itself and offers setters for its
 * image and its text. Both constructors perform the same inflation and lookups, so the setters
 * work whichever constructor builds the view.
 */
package com.sydara.totemdynasty.CustomerViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.R;

/**
 * A button made of an image and a text.
 */

public class CustomerButton extends RelativeLayout {
    LayoutInflater inflater=null;
    ImageView imageButton;
    TextView textView;

    public CustomerButton(Context context) {
        super(context);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the inflated views become children of this layout, which
        // is why findViewById on this finds them straight after.
        inflater.inflate(R.layout.customer_button,this,true);

        imageButton = (ImageView) findViewById(R.id.imageButton);
        textView = (TextView) findViewById(R.id.button_text);
    }

    /**
     * The AttributeSet constructor is the one Android calls when the view is declared in an XML
     * layout.
     */
    public CustomerButton(Context context, AttributeSet attrs ) {
        super(context, attrs);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.customer_button,this,true);

        imageButton = (ImageView) findViewById(R.id.imageButton);
        textView = (TextView) findViewById(R.id.button_text);

    }


    // set the image of the button
    public void setImageSource(int source) {
        imageButton.setImageResource(source);
    }

    // set the text of the button
    public void setText(String string) {
        textView.setText(string);
    }
}
