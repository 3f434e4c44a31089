/*
 * Drives the full-screen preview opened from a gallery thumbnail or a search result, checking
 * which photo it shows and how sending hands out a copy at jjalbang/temp.png on the test sdcard.
 * It also checks how the outcome changes when the activity was started to pick or get content.
 * tapPhoto fills the sdcard with sample photos, opens the Gallery tab, waits for the All folder's
 * rows and clicks one thumbnail slot, leaving rows set for later taps. Every action is followed by
 * settle() so that the app's pending work runs before the assertions.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inGallerayTab.GalleryContentFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.GalleryFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.SearchFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.SearchResultFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.Backend;
import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview, share, pick and the Back key. */
public class PreviewJobTest extends AppTestBase {
    /**
     * Set by tapPhoto to the All folder's list so a test can tap another row without reopening the
     * gallery; null until tapPhoto runs.
     */
    private ListView rows;

    /** Opens the Gallery tab and taps a thumbnail: slot 0-3 of a row of the All folder's list. */
    private MainActivity tapPhoto(Intent intent, int row, int slot) throws Exception {
        // Photos are placed before the activity starts because the gallery lists them from the
        // sdcard.
        Host.putPhotos(sdcard);
        // A null intent starts MainActivity normally; a PICK or GET_CONTENT intent starts it in
        // the mode that returns a result.
        MainActivity activity = intent == null ? start() : start(intent);
        tapTab(activity, "Gallery");
        ViewPager folders = (ViewPager) page(activity, GalleryFragment.class).getView().findViewById(R.id.pager);
        // The folder pager and each folder's list fill asynchronously, hence two waits; pager item
        // 0 is the All folder.
        waitFor("folders", () -> folders.getAdapter().getCount() > 0);
        GalleryContentFragment all = (GalleryContentFragment) ((ViewPagerAdapter) folders.getAdapter()).getItem(0);
        // Waits until the row index exists among the laid-out children, since getChildAt only
        // reaches rows that have been drawn.
        waitFor("rows", () -> all.getView() != null && ((ListView) all.getView().findViewById(R.id.listView)).getChildCount() > row);
        rows = (ListView) all.getView().findViewById(R.id.listView);
        // The slot indexes a four-element array of icon ids, so it must be 0 to 3 or the array
        // access throws.
        rows.getChildAt(row).findViewById(new int[]{R.id.icon0, R.id.icon1, R.id.icon2, R.id.icon3}[slot]).performClick();
        settle();
        return activity;
    }

    private MainActivity tapPhoto(int row, int slot) throws Exception {
        return tapPhoto(null, row, slot);
    }

    private static String title(MainActivity activity) {
        return ((TextView) previewPage(activity).findViewById(R.id.textView_Title)).getText().toString();
    }

    private static void back(MainActivity activity) {
        // Sends a full press, down then up, as hardware would, and then lets the resulting
        // fragment changes run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The copy every send hands out. */
    private Uri tempCopy() {
        // Every send path is expected to hand out this same file URI, built from the test sdcard's
        // path.
        return Uri.parse("file://" + new File(sdcard, "jjalbang/temp.png").getPath());
    }

    /**
     * A minimal installed-package entry for the share app the preview looks for; only the package
     * names are filled in.
     */
    private static PackageInfo kakaoTalk() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kakao.talk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }

    @Test
    public void previewStartsAtTappedPhotoSwipesAndCloses() throws Exception {
        // Row 3, slot 1 shows camera2.png, and the next pager page is screen1.png, so the preview
        // pager follows the gallery order.
        MainActivity activity = tapPhoto(3, 1); // the second photo of 2026-12-10
        assertEquals("camera2.png", title(activity));
        ViewPager pager = (ViewPager) preview(activity).getView().findViewById(R.id.viewPager_preview);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
        assertEquals("screen1.png", title(activity));
        // Cancel removes the preview fragment; rows stays usable because the gallery list itself
        // is not recreated.
        previewPage(activity).findViewById(R.id.button_cancel).performClick();
        settle();
        assertNull(preview(activity));

        rows.getChildAt(4).findViewById(R.id.icon0).performClick();
        settle();
        assertEquals("photo.png", title(activity));
        // Back closes the preview but must not finish the activity.
        back(activity);
        assertNull(preview(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sendButtonSharesACopyThroughTheChooser() throws Exception {
        MainActivity activity = tapPhoto(3, 1);
        ViewPager pager = (ViewPager) preview(activity).getView().findViewById(R.id.viewPager_preview);
        pager.setCurrentItem(pager.getCurrentItem() + 1); // the photo on screen is sent
        settle();
        previewPage(activity).findViewById(R.id.button_send).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNull(send.getPackage());
        // The stream is the temp copy, and its bytes must equal screen1.png, the photo shown after
        // the swipe, not camera2.png, the one tapped.
        assertEquals(tempCopy(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(new File(sdcard, "Pictures/Screenshots/screen1.png").toPath()),
                Files.readAllBytes(new File(sdcard, "jjalbang/temp.png").toPath()));
    }

    @Test
    public void installedShareAppGetsAnIconThatSendsToIt() throws Exception {
        // With the share app installed, the generic send button is hidden and one icon per
        // detected app appears; its click sends straight to that package without a chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakaoTalk());
        MainActivity activity = tapPhoto(3, 1);
        ViewGroup apps = (ViewGroup) previewPage(activity).findViewById(R.id.layout_button);
        assertEquals(View.GONE, previewPage(activity).findViewById(R.id.button_send).getVisibility());
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(1, apps.getChildCount());
        apps.getChildAt(0).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.kakao.talk", send.getPackage());
        assertEquals(tempCopy(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pickReturnsTheImageAndFinishes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kakaoTalk());
        // In pick mode the app icons stay hidden even with the app installed, and the send button
        // returns a result instead of starting anything.
        MainActivity activity = tapPhoto(new Intent(Intent.ACTION_PICK).setType("image/*"), 3, 1);
        assertEquals(View.GONE, previewPage(activity).findViewById(R.id.layout_button).getVisibility());
        previewPage(activity).findViewById(R.id.button_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tempCopy(), shadowOf(activity).getResultIntent().getData());
        // Without return-data only the URI comes back, with no bitmap extra.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("data"));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void getContentWithReturnDataAlsoReturnsTheBitmap() throws Exception {
        // The return-data extra asks for the picture itself, so the result carries both the URI
        // and a "data" bitmap.
        MainActivity activity = tapPhoto(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra("return-data", true), 3, 1);
        previewPage(activity).findViewById(R.id.button_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tempCopy(), shadowOf(activity).getResultIntent().getData());
        Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(0xffe55935, data.getPixel(2, data.getHeight() / 2)); // camera2's colour
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchResultWhoseImageCannotBeDownloadedIsStillSentAndReported() {
        MainActivity activity = start();
        GridView grid = SearchJobTest.searchFor(activity, "cat", 6);
        // State is edited under its lock, as the other tests do for changes made while requests
        // may be in flight.
        synchronized (Backend.state()) {
            Backend.state().images.remove(1); // Cat in a box: its picture is no longer served
        }
        SearchJobTest.click(grid, 1);
        previewPage(activity).findViewById(R.id.button_send).performClick();
        // With the picture gone from the board, send still opens the chooser, and the tag upload
        // for the query still reaches the backend.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        waitFor("upload", () -> Backend.state().tagUploads.containsKey("cat"));
    }

    /**
     * Looks the result fragment up on each call, since it is added and removed as searches open
     * and close; null when absent.
     */
    private static Fragment result(SearchFragment search) {
        return FragmentUtils.findFragment(search.getChildFragmentManager(), SearchResultFragment.class);
    }

    @Test
    public void backClosesPreviewThenSearchResultThenLeaves() {
        MainActivity activity = start();
        SearchFragment search = page(activity, SearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("cat");
        search.getView().findViewById(R.id.btn_search).performClick();
        // Waits for the fragment, its view and at least one laid-out grid cell before clicking.
        waitFor("results", () -> result(search) != null && result(search).getView() != null
                && ((GridView) result(search).getView().findViewById(R.id.grid_view)).getChildCount() > 0);
        GridView grid = (GridView) result(search).getView().findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        assertNotNull(preview(activity));

        // Each Back unwinds one level: first the preview, then the search result, and the third
        // press finishes the activity.
        back(activity);
        assertNull(preview(activity));
        assertNotNull(result(search));
        back(activity);
        assertNull(result(search));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
