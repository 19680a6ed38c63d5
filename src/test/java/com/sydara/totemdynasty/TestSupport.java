package com.sydara.totemdynasty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sydara.totemdynasty.exception.BluetoothNotAcceptException;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myapplication.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/** Starts the app's screens under Robolectric the way the app itself starts them, and works them as a person does. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The main screen, as the registration screen's Demo button and the login open it, after the app's data is
     * loaded as the splash screen loads it (Data.initialData less its licence thread, which finds no licence). The
     * main screen sends a device without a company to the company screen first; where there is none yet, the
     * company CO0 (sales prefix IV, no tax) is entered first (Fixtures.currentCompany).
     */
    public static MainActivity startMain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Data data = (Data) RuntimeEnvironment.getApplication();
        MyCompanyDAO companies = new MyCompanyDAO(data);
        boolean noCompany = companies.getAllCompany().isEmpty();
        companies.close();
        if (noCompany) {
            Fixtures.currentCompany(data, "CO0", "IV", 0);
        }
        try {
            data.initialDataWithoutVerification(data);
        } catch (BluetoothNotAcceptException e) {
            throw new AssertionError(e);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Clicks the view {@code viewId} of {@code from} and runs the activity that the click starts. */
    public static <T extends Activity> T clickAndStart(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        idle();
        return startNext(from, expected);
    }

    /** Runs the activity that {@code from} started last, with the very intent it was started with. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return next;
    }

    /** Hands the result that {@code started} set back to {@code from}, as the system does when it finishes. */
    public static void finishResult(Activity from, Activity started) {
        ShadowActivity done = shadowOf(started);
        shadowOf(from).receiveResult(started.getIntent(), done.getResultCode(), done.getResultIntent());
        idle();
    }

    /**
     * Runs the main looper (where Volley and the work threads deliver) until the condition holds, at most 20 s;
     * {@code what} names it in the failure.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs what is posted to the main looper; AsyncTasks run on the calling thread. */
    public static void idle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the activity {@code from} started last (as startNext) and returns its controller, so that once it has
     * set its result, {@link #returnResult} can hand the result back.
     */
    public static <T extends Activity> ActivityController<T> startPicker(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> picker = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return picker;
    }

    /** Destroys the picker that has set its result and hands the result back to {@code from}, as the system does. */
    public static void returnResult(Activity from, ActivityController<?> picker) {
        picker.pause().stop().destroy();
        finishResult(from, picker.get());
    }

    /** Creates the services the app has started so far (e.g. the printer's WorkServiceJP), as the system does. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The intent with which the app started {@code service}; services started before it are passed over. */
    public static Intent startedService(Class<? extends Service> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service.getName() + " was not started", started);
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Creates and starts {@code service} with the intent the app started it with, as the system does. */
    public static void runStartedService(Class<? extends Service> service) {
        Robolectric.buildService(service, startedService(service)).create().startCommand(0, 1);
        idle();
    }

    /** Selects the options menu item {@code id}, as a tap on it does. */
    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static final Map<Activity, Menu> menus = new WeakHashMap<>();

    /**
     * The activity's options menu. Robolectric records it only when onCreateOptionsMenu calls super; otherwise it
     * is made once more, as the action bar makes it.
     */
    public static Menu optionsMenu(Activity activity) {
        if (shadowOf(activity).getOptionsMenu() != null) return shadowOf(activity).getOptionsMenu();
        Menu menu = menus.get(activity);
        if (menu == null) {
            menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            menus.put(activity, menu);
        }
        return menu;
    }

    /** Clicks {@code view} and runs what the click posts. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Clicks the view {@code viewId} of {@code activity} and, unless {@code popupItem} is 0, the item
     * {@code popupItem} of the popup menu that the click opens.
     */
    public static void clickWithPopupItem(Activity activity, int viewId, int popupItem) {
        click(activity.findViewById(viewId));
        if (popupItem != 0) {
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(popupItem));
            idle();
        }
    }

    /** Clicks the row of an adapter view that shows {@code text}, as a tap on it does. */
    public static void pick(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether {@code view}, or a view inside it, shows a text that contains {@code text}. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The first view of {@code type} in {@code root} (itself included), depth first; null if there is none. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V firstView(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = firstView(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the activity's window out on a 480 x 800 screen, so that lists and pagers make their rows and pages. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        idle();
    }

    /** Checks a laid-out {@code row}: each text it shows has room for its words and no two texts on a line touch. */
    public static void assertTextsApart(ViewGroup row) {
        List<TextView> texts = new ArrayList<>();
        shownTexts(row, texts);
        List<Rect> boxes = new ArrayList<>();
        for (TextView t : texts) {
            String s = t.getText().toString();
            assertTrue(s + " has no room", t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight() >= t.getPaint().measureText(s));
            Rect r = new Rect();
            t.getDrawingRect(r);
            row.offsetDescendantRectToMyCoords(t, r);
            for (int i = 0; i < boxes.size(); i++) {
                Rect o = boxes.get(i);
                assertTrue(texts.get(i).getText() + " runs into " + s, r.top >= o.bottom || o.top >= r.bottom || r.left > o.right || o.left > r.right);
            }
            boxes.add(r);
        }
    }

    private static void shownTexts(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Presses the button {@code which} (DialogInterface.BUTTON_...) of the latest alert dialog and returns it. */
    public static AlertDialog pressDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    /** Presses the positive button of the latest alert dialog and returns it. */
    public static AlertDialog confirmDialog() {
        return pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Types {@code text} into the text field of the latest alert dialog (a password, a title, a number), then OK. */
    public static void answerDialog(String text) {
        firstView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class).setText(text);
        confirmDialog();
    }

    /** The title of the latest alert dialog. */
    public static String latestDialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** The message of the latest alert dialog. */
    public static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The text that the latest dialog (a receipt or report dialog) shows in its text box. */
    public static String latestDialogText() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(com.sydara.R.id.receptETDialog);
        return text.getText().toString();
    }

    /** Sets the date picker dialog that shows to {@code day} and presses OK. */
    public static void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * In the file chooser that shows, walks down the folders of {@code path} (relative to the folder it shows),
     * picks the file and confirms.
     */
    public static void chooseFile(String path) {
        ListView list = firstView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        String[] parts = path.split("/");
        for (int p = 0; p < parts.length; p++) {
            String label = p < parts.length - 1 ? parts[p] + "/" : parts[p];
            int i = 0;
            while (i < list.getAdapter().getCount() && !label.equals(String.valueOf(list.getAdapter().getItem(i)))) i++;
            assertTrue("file not listed: " + label, i < list.getAdapter().getCount());
            list.performItemClick(null, i, i);
            idle();
        }
        confirmDialog();
    }
}
