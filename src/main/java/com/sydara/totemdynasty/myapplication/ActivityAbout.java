/*
 * Shows a fullscreen About screen with an animated app icon and contact panel, plus a button that
 * opens an email to a fixed contact address through ExportUtil.email. On restart, if the
 * application's Data object asks for re-initialisation, it sends the user back to SplashActivity.
 * The options menu is inflated, but its settings item is only consumed.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydara.totemdynasty.Util.ExportUtil;
import com.sydara.totemdynasty.model.BasicData.Data;

public class ActivityAbout extends Activity {

    ImageView appIcon;
    TextView button_send_email;
    RelativeLayout contactLayout;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_about);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctx = this;

        appIcon = findViewById(R.id.app_icon_about);
        // Both animations start as soon as their views are found, so they replay each time the
        // screen is created.
        appIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_and_zoom_2sec));
        button_send_email = findViewById(R.id.button_send_email);
        contactLayout = findViewById(R.id.contact_layout_out);
        contactLayout.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.up_and_show_2s));

        button_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subject is "About " followed by the app name; the last two arguments are empty
                // strings.
                ExportUtil.email(
                        ActivityAbout.this,
                        new String[]{"contact@mail.example"},
                        "About "+getString(R.string.app_name),
                        "",""
                );
            }
        });

        appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so it has no effect of its
                // own.
                return false;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The cast requires the app's Application class to be Data.
        Data data = (Data) getApplication();
        if(data.isReInitialbyRestart()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            // CLEAR_TOP closes activities above an existing SplashActivity in the task instead of
            // stacking a new copy over them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
