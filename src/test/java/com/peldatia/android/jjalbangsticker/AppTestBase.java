/*
 * Base for the Robolectric tests. setUpHost resets the host, the Backend data and MainActivity's
 * static user fields before each test, and must run before any start call. start builds
 * MainActivity and runs the polling service it asked for. startAs also writes a stored uuid and
 * waits for login. The static helpers find pages, tabs, the preview, dialogs, toasts and image
 * colours for assertions.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.polling.PollingRegisterService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its start does: MainActivity under Robolectric with the backend stand-in, an
 * emptied SD card with the media store stand-in, and the app's statics as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected File sdcard;

    @Before
    public void setUpHost() {
        Host.start();
        Backend.reset();
        sdcard = Host.sdcard(new File("target/sdcard-test"), true);
        // Statics outlive a test in the same JVM. Setting sUserNo to -1 makes the login waits wait
        // for this test's own login instead of passing on the previous test's value.
        MainActivity.sUUID = null;
        MainActivity.sUserNo = -1;
        MainActivity.sUserName = null;
    }

    @After
    public void stopImageLoader() {
        // The ImageLoader singleton outlives the test, so it is destroyed; otherwise the next
        // test's activity would find it already initialised with this test's setup.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    protected MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the activity and, as a device does, the services it starts. */
    protected MainActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent service;
        // Robolectric only records startService intents, so this loop drains them. Only
        // PollingRegisterService is created, and any other started service is dropped unrun.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (PollingRegisterService.class.getName().equals(service.getComponent().getClassName()))
                Robolectric.buildService(PollingRegisterService.class, service).create();
        }
        return activity;
    }

    /** Starts as the user whose uuid the card holds (a new user when null), once logged in. */
    protected MainActivity startAs(String uuid) throws IOException {
        if (uuid != null) {
            // The file is written before start so that MainActivity finds this uuid when it
            // starts.
            File file = new File(MainActivity.UUID_PATH);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(uuid.getBytes());
            }
        }
        MainActivity activity = start();
        // Passes only once sUserNo turns positive; setUpHost left it at -1.
        waitFor("login", () -> MainActivity.sUserNo > 0);
        return activity;
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // Fails the test if the condition has not held within 15000 ms.
        assertTrue("timed out waiting for " + what, Host.waitFor(condition, 15000));
    }

    protected static void settle() {
        Host.settle(500);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Reads the activity's main pager, whose adapter must be a ViewPagerAdapter.
        ViewPagerAdapter adapter = (ViewPagerAdapter) activity.getViewPager().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Returns the first page that is an instance of type, or null after checking every
            // page.
            if (type.isInstance(adapter.getItem(i)))
                return (T) adapter.getItem(i);
        }
        return null;
    }

    /** Taps the tab with that title in the indicator, as a user does. */
    protected static void tapTab(View indicator, String title) {
        // Expects the indicator's first child to hold the tabs as TextViews, which are matched by
        // their shown text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                // Settles after the click so the page switch and whatever loading it starts can
                // run before the caller asserts.
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    protected static void tapTab(MainActivity activity, String title) {
        tapTab(activity.findViewById(R.id.indicator), title);
    }

    protected static PreviewFragment preview(MainActivity activity) {
        return (PreviewFragment) FragmentUtils.findFragment(activity.getSupportFragmentManager(), PreviewFragment.class);
    }

    /** The preview page on screen. */
    protected static View previewPage(MainActivity activity) {
        PreviewFragment preview = preview(activity);
        assertNotNull("no preview", preview);
        ViewPager pager = (ViewPager) preview.getView().findViewById(R.id.viewPager_preview);
        // Preview pages carry their position as a string tag, so the current item's page is found
        // by that tag.
        return pager.findViewWithTag(Integer.toString(pager.getCurrentItem()));
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps returning the last dialog after it is dismissed, so a dialog that is
        // no longer showing reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String toast() {
        // The text of the most recent toast stays the same until another toast appears, so callers
        // check it right after the action.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        // Takes the next recorded startActivity intent off the queue; null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The colour at the left edge of a view's loaded image, or 0 while it has none. */
    protected static int imageColor(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the pixel 2 px in from the left at mid-height; any drawable that is not a
        // BitmapDrawable, including null, gives 0.
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }
}
