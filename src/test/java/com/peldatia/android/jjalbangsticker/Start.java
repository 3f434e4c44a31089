/*
 * Runs MainActivity under Robolectric as an interactive program: main runs this class through
 * JUnit, and its single test launches the app with sample photos on target/sdcard. It then reads
 * commands from standard input until end of input or quit. After each command it lets the app run
 * while drawing frames, and prints a text picture of the screen plus new toasts, started
 * activities, changed alarms and new notifications. visible() decides what counts as on screen,
 * and find, top and show all work from its list. The fields remember what was already printed, so
 * each report shows only changes.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.polling.PollingRegisterService;
import com.peldatia.android.jjalbangsticker.polling.PollingService;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainActivity under Robolectric, this project's host, with the stand-ins of stubs/
 * (backend, media store with sample photos on target/sdcard). It prints what the screen shows and
 * writes a screenshot, then takes commands from standard input, one a line, and prints the
 * screen after each (the README lists them). System properties: start.qualifiers (e.g. ko),
 * start.action (e.g. android.intent.action.PICK), start.shot (default target/screen.png).
 * Not a test: surefire doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The activity being driven; a notification command replaces it, so every lookup goes through
     * this field.
     */
    private Activity activity;
    /**
     * The toast count already reported; show() prints a toast only when the shown count has grown
     * past it.
     */
    private int toasts;
    /**
     * Index of the first notification not yet printed.
     */
    private int notifications;
    /**
     * The alarm text last printed, compared as a whole so that alarms are printed only when they
     * change.
     */
    private String alarms = "";

    public static void main(String[] args) {
        // JUnitCore runs the class under the Robolectric runner, which sets up the Android
        // environment; the exit code is 1 on any failure.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty())
            RuntimeEnvironment.setQualifiers(qualifiers);
        Host.start();
        Host.putPhotos(Host.sdcard(new File("target/sdcard"), false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (!System.getProperty("start.action", "").isEmpty())
            intent.setAction(System.getProperty("start.action")).setType("image/*");
        launch(intent);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input or at a line reading quit; blank lines and lines starting with #
        // are skipped, so scripts can carry comments.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try {
                // The split yields at most three parts, so the text for type keeps its spaces:
                // "type et_search happy cat" gives type, et_search and "happy cat".
                run(line.split("\\s+", 3));
            } catch (Exception e) {
                // A failing command is reported and the loop goes on, still settling and printing
                // the screen.
                System.out.println("! " + e);
            }
            settle(1500);
            show();
        }
    }

    private void launch(Intent intent) throws Exception {
        // setup() takes the new activity through creation to a resumed, visible state.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent service;
        // Drains the services the activity asked to start and creates only PollingRegisterService,
        // so the daily alarm is registered; the others are dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (PollingRegisterService.class.getName().equals(service.getComponent().getClassName()))
                Robolectric.buildService(PollingRegisterService.class, service).create();
        }
        // A longer settle at launch lets the first answers and layout finish before the first
        // report and screenshot.
        settle(3000);
        show();
        screenshot(System.getProperty("start.shot", "target/screen.png"));
    }

    /** Lets the app run, drawing frames as a screen would (scrolls and page changes move on a frame). */
    private void settle(long millis) {
        View root = activity.getWindow().getDecorView();
        // One bitmap is reused for every frame; the root must already be laid out, since
        // createBitmap rejects a zero size.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Wall-clock time bounds the loop, and each pass calls Host.settle(16) and then draws a
        // frame.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Host.settle(16);
            root.draw(new Canvas(frame));
        }
    }

    private void run(String[] command) throws Exception {
        // A missing argument becomes the empty string.
        String arg = command.length > 1 ? command[1] : "";
        switch (command[0]) {
            case "tap":
                // The optional third word picks the n-th match, counting from 0, when several
                // views share an id or text.
                find(View.class, arg, command.length > 2 ? Integer.parseInt(command[2]) : 0).performClick();
                break;
            case "type":
                find(EditText.class, arg, 0).setText(command.length > 2 ? command[2] : "");
                break;
            case "ime":
                find(EditText.class, arg, 0).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "item":
            case "hold": {
                AdapterView<?> list = top(AdapterView.class);
                int position = Integer.parseInt(arg);
                // The child index is the position minus the first visible position, so only rows
                // currently laid out can be clicked or held.
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (command[0].equals("item"))
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                else
                    list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
                break;
            }
            case "scroll": {
                AdapterView<?> list = top(AdapterView.class);
                // Selecting the last item scrolls the list to its end, where the app may load
                // more.
                list.setSelection(list.getCount() - 1);
                break;
            }
            case "pull": {
                ListView list = top(ListView.class);
                // A down near the top, then a move and an up 400 px lower at the list's horizontal
                // centre, form a pull-down gesture.
                touch(list, MotionEvent.ACTION_DOWN, 5);
                touch(list, MotionEvent.ACTION_MOVE, 400);
                touch(list, MotionEvent.ACTION_UP, 400);
                break;
            }
            case "next":
            case "prev": {
                ViewPager pager = top(ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + (command[0].equals("next") ? 1 : -1));
                break;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "menu":
                // Without an argument, prints each menu item's id and title; with one, clicks the
                // item whose id it names.
                if (arg.isEmpty()) {
                    Menu menu = shadowOf(activity).getOptionsMenu();
                    for (int i = 0; i < menu.size(); i++)
                        System.out.println("  menu " + menu.getItem(i).getItemId() + ": " + menu.getItem(i).getTitle());
                } else {
                    shadowOf(activity).clickMenuItem(Integer.parseInt(arg));
                }
                break;
            case "poll":
                // Runs a poll as the alarm would; any notification it posts appears in the next
                // report.
                Robolectric.buildService(PollingService.class).create();
                break;
            case "notification": {
                List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
                // Launches a fresh activity with the saved intent of the latest notification; with
                // none posted, the list access throws.
                Intent intent = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
                launch(intent);
                break;
            }
            case "shot":
                screenshot(arg.isEmpty() ? "target/screen.png" : arg);
                break;
            default:
                // An unknown command prints the usage instead of failing.
                System.out.println("! commands: tap ID|TEXT [n], type ID TEXT, ime ID, item N, hold N, scroll, pull,"
                        + " next, prev, back, menu [N], poll, notification, shot [FILE], quit");
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void key(int code) {
        // A showing dialog takes the key first, as on a device, and the activity then receives
        // nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's horizontal centre and the given y in view coordinates,
        // and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Views on screen, the dialog's first when one shows, then the activity's in drawing order. */
    private List<View> visible() {
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is considered; while it shows, the activity's views are left out
        // entirely.
        if (dialog != null && dialog.isShowing())
            collect(dialog.getWindow().getDecorView(), views);
        else
            collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        // Views that are not visible or have no visible area are skipped together with their whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
            return;
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = 0;
            // Scans children from the last drawn downward and stops at the first full-size opaque
            // one in a FrameLayout. With children list, progress and a full-size opaque panel,
            // first is 2 and only the panel is collected. Child 0 is never tested, since nothing
            // lies beneath it.
            for (int i = group.getChildCount() - 1; i > 0 && first == 0; i--) {
                View child = group.getChildAt(i);
                if (group instanceof FrameLayout && child.getVisibility() == View.VISIBLE && opaque(child)
                        && child.getWidth() == group.getWidth() && child.getHeight() == group.getHeight())
                    first = i; // the views before it are covered
            }
            for (int i = first; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), views);
        }
    }

    /** Whether the view, or a visible child of its size, has an opaque background. */
    private static boolean opaque(View view) {
        // A background counts only when its drawable reports OPAQUE; translucent or missing
        // backgrounds fall through to the children.
        if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE)
            return true;
        // A visible child of exactly the same size that is itself opaque, checked recursively,
        // also makes the view opaque.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getWidth() == view.getWidth()
                    && child.getHeight() == view.getHeight() && opaque(child))
                return true;
        }
        return false;
    }

    private String name(View view) {
        try {
            // Views without an id give the empty string; the catch covers ids with no resource
            // entry, for which getResourceEntryName throws.
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The n-th view on screen of that type whose id name or text is key. */
    private <T extends View> T find(Class<T> type, String key, int n) {
        for (View view : visible()) {
            // Text matches ignore case while id names must match exactly; n counts down over the
            // matches, so n = 1 returns the second one.
            boolean text = view instanceof TextView && key.equalsIgnoreCase(((TextView) view).getText().toString());
            if (type.isInstance(view) && (key.equals(name(view)) || text) && n-- == 0)
                return type.cast(view);
        }
        throw new IllegalArgumentException("not on screen: " + key);
    }

    /** The topmost view of that type: the last one drawn. */
    private <T extends View> T top(Class<T> type) {
        T found = null;
        // The last match in visible() order is the last one drawn, so the one in front.
        for (View view : visible()) {
            if (type.isInstance(view))
                found = type.cast(view);
        }
        if (found == null)
            throw new IllegalArgumentException("no " + type.getSimpleName() + " on screen");
        return found;
    }

    private void show() {
        // The header tells whether the activity has finished, with its result code and intent, and
        // shows MainActivity.sUserNo.
        System.out.println("== " + (activity.isFinishing() ? "finished, result " + shadowOf(activity).getResultCode()
                + " " + describe(shadowOf(activity).getResultIntent()) : "screen") + " (user " + MainActivity.sUserNo + ")");
        for (View view : visible()) {
            String line = null;
            // Skips the indicator's tab views, since their labels are printed once on the tabs
            // line.
            if (view.getParent().getParent() instanceof TabPageIndicator)
                continue;
            if (view instanceof TabPageIndicator) {
                line = "tabs:";
                // The indicator's first child holds one TextView per tab, and the selected tab is
                // printed in brackets.
                ViewGroup tabs = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                for (int i = 0; i < tabs.getChildCount(); i++)
                    line += (tabs.getChildAt(i).isSelected() ? " [" : " ") + ((TextView) tabs.getChildAt(i)).getText()
                            + (tabs.getChildAt(i).isSelected() ? "]" : "");
            } else if (view instanceof AdapterView) {
                line = "list: " + ((AdapterView<?>) view).getCount() + " rows";
            } else if (view instanceof EditText) {
                line = "edit: " + ((EditText) view).getText() + (((EditText) view).getText().length() == 0
                        ? "(" + ((EditText) view).getHint() + ")" : "");
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                TextView text = (TextView) view;
                line = (text.isClickable() ? "button: " : "text: ") + text.getText()
                        + (text.getCurrentTextColor() == 0x33000000 ? " (greyed)" : "");
            } else if (view instanceof ImageView) {
                line = "image: " + describe(((ImageView) view).getDrawable());
            } else if (view instanceof ProgressBar) {
                line = "progress";
            }
            if (line != null)
                System.out.println("  " + (name(view).isEmpty() ? "" : name(view) + " ") + line);
        }
        if (ShadowToast.shownToastCount() > toasts)
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        Intent started;
        // Draining the started activities means each one is printed only once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            System.out.println("  started: " + describe(started));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        String scheduled = "";
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            scheduled += "  alarm: every " + alarm.getIntervalMs() / 60000 + " min, "
                    + describe(shadowOf(alarm.operation).getSavedIntent()) + "\n";
        if (!scheduled.equals(this.alarms))
            System.out.print(scheduled);
        this.alarms = scheduled;
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Prints the notifications from the stored index onward and leaves the index at the list
        // size.
        for (; notifications < all.size(); notifications++)
            System.out.println("  notification: " + all.get(notifications).extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + all.get(notifications).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String describe(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The size plus the hex ARGB of the pixel at x = 2 on the middle row identify a sample
            // image without dumping it.
            return bitmap.getWidth() + "x" + bitmap.getHeight() + " #" + Integer.toHexString(bitmap.getPixel(2, bitmap.getHeight() / 2));
        }
        if (drawable instanceof ColorDrawable)
            return "colour #" + Integer.toHexString(((ColorDrawable) drawable).getColor());
        // Other drawables are named by their class, and null prints as none.
        return drawable == null ? "none" : drawable.getClass().getSimpleName();
    }

    private static String describe(Intent intent) {
        if (intent == null)
            return "";
        // valueOf prints a null action as "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getComponent() != null)
            text.append(' ').append(intent.getComponent().getShortClassName());
        if (intent.getType() != null)
            text.append(" type=").append(intent.getType());
        if (intent.getPackage() != null)
            text.append(" package=").append(intent.getPackage());
        if (intent.getData() != null)
            text.append(" data=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // String arrays are joined with commas, and nested intents, such as a chooser's
                // EXTRA_INTENT, are described recursively in braces.
                text.append(' ').append(key).append('=').append(value instanceof String[]
                        ? String.join(",", (String[]) value) : value instanceof Intent ? "{" + describe((Intent) value) + "}" : value);
            }
        }
        return text.toString();
    }

    private void screenshot(String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The activity's window is drawn first and a showing dialog's window is painted over it at
        // the origin, so the file shows both layers.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        // The stream closes even if compress fails; PNG is lossless, so the quality of 100 has no
        // effect.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
