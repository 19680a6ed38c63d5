package com.sydara.totemdynasty.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sydara.totemdynasty.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void sectionsOpenAndClose() {
        MainActivity main = TestSupport.startMain();
        Setting setting = TestSupport.clickAndStart(main, R.id.main_setting, Setting.class);
        View content = setting.findViewById(R.id.ct_setting);
        assertEquals(View.VISIBLE, content.getVisibility());
        setting.findViewById(R.id.lt_setting).performClick();
        assertEquals(View.GONE, content.getVisibility());
        setting.findViewById(R.id.lt_setting).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
    }
}
