package com.sydara.totemdynasty.model.BasicData;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.sydara.totemdynasty.Services.BiSyncService;
import com.sydara.totemdynasty.Services.OnlinePrintService;
import com.sydara.totemdynasty.Services.PrintService;
import com.sydara.totemdynasty.Services.SyncService;

import org.robolectric.Robolectric;

/**
 * The Data application as Robolectric hosts it (Robolectric uses "Test" + the manifest's application class).
 * Robolectric does not create a bound service by itself: this hands each service that the app binds its real
 * instance's binder, as the system would.
 */
public class TestData extends Data {

    @Override
    public void onCreate() {
        super.onCreate();
        for (Class<? extends Service> cls : new Class[]{SyncService.class, BiSyncService.class,
                PrintService.class, OnlinePrintService.class}) {
            Intent intent = new Intent(this, cls);
            Service service = Robolectric.setupService(cls);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(this, cls), service.onBind(intent));
        }
    }
}
