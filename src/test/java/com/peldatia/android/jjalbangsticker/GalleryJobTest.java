/*
 * Checks the Gallery tab's folder tabs and its per-day photo rows. Tests seed photo files with
 * Host before start(). folders() taps the tab and, once the pager has pages, reads each tab title
 * from the indicator. The All folder's ListView is then read row by row, with slotColor giving the
 * drawable color in each of a row's four slots. Header TextViews with the day alternate with photo
 * rows of up to four slots, newest first, and an empty slot reads as color 0.
 */
package com.peldatia.android.jjalbangsticker;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inGallerayTab.GalleryContentFragment;
import com.peldatia.android.jjalbangsticker.fragment.inGallerayTab.LocalImageCategoryItem;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.GalleryFragment;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Gallery tab's folders of local photos. */
public class GalleryJobTest extends AppTestBase {
    /**
     * Slot ids indexed 0 to 3, the slot numbers slotColor takes.
     */
    private static final int[] SLOTS = {R.id.icon0, R.id.icon1, R.id.icon2, R.id.icon3};

    /** Taps the Gallery tab and gives its folder tabs' titles once the folders are listed. */
    private List<String> folders(MainActivity activity) {
        tapTab(activity, "Gallery");
        View gallery = page(activity, GalleryFragment.class).getView();
        waitFor("folders", () -> ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        // The indicator's first child is the strip holding one TextView per folder tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++)
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    private static int slotColor(View row, int slot) {
        return imageColor(((ImageView) row.findViewById(SLOTS[slot])).getDrawable());
    }

    @Test
    public void galleryListsFoldersLargestFirstAndAllInDayRows() throws Exception {
        // All comes first, then folders by size, largest first. The All page has five rows: a
        // header and one full row for the newer day, then a header and a full row plus a
        // three-photo row for the older day. Thumbnails load asynchronously, so it waits for the
        // last slots to fill.
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        assertEquals(List.of("All (11)", "Camera (5)", "Screenshots (3)", "Download (2)", "Root (1)"), folders(activity));

        ViewPager pager = (ViewPager) page(activity, GalleryFragment.class).getView().findViewById(R.id.pager);
        GalleryContentFragment all = (GalleryContentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor("rows", () -> all.getView() != null && ((ListView) all.getView().findViewById(R.id.listView)).getChildCount() == 5);
        ListView list = (ListView) all.getView().findViewById(R.id.listView);
        waitFor("thumbnails", () -> slotColor(list.getChildAt(1), 3) != 0 && slotColor(list.getChildAt(3), 3) != 0
                && slotColor(list.getChildAt(4), 2) != 0);
        // newest first: 2026-12-11 (4 photos in one row), then 2026-12-10 (7 photos: 4 + 3)
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("December 11"));
        assertTrue(((TextView) list.getChildAt(2)).getText().toString().startsWith("December 10"));
        // Rows 1 and 3 are full, so each of their four slots shows a picture.
        for (int row : new int[]{1, 3}) {
            for (int slot = 0; slot < 4; slot++)
                assertNotEquals(0, slotColor(list.getChildAt(row), slot));
        }
        assertEquals(0xff607d8b, slotColor(list.getChildAt(4), 0)); // photo.png
        assertEquals(0xffe53935, slotColor(list.getChildAt(4), 2)); // camera0.png, the oldest
        // The last row holds three photos, so its fourth slot has no image and reads 0.
        assertEquals(0, slotColor(list.getChildAt(4), 3));
    }

    @Test
    public void tappingAnEmptySlotOpensNoPreview() throws Exception {
        // Row 4's fourth slot is empty, and tapping it must not open a preview; settle lets any
        // click handling finish before the check.
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        folders(activity);
        ViewPager pager = (ViewPager) page(activity, GalleryFragment.class).getView().findViewById(R.id.pager);
        GalleryContentFragment all = (GalleryContentFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor("rows", () -> all.getView() != null && ((ListView) all.getView().findViewById(R.id.listView)).getChildCount() == 5);
        // the last row holds the day's last 3 photos: its fourth slot is empty
        ((ListView) all.getView().findViewById(R.id.listView)).getChildAt(4).findViewById(R.id.icon3).performClick();
        settle();
        assertNull(preview(activity));
    }

    @Test
    public void foldersAreKeyedBelowTheShallowestDepth() throws Exception {
        // no photo at the card's root: Download's is the shallowest, so it is "Root"
        Host.putPhoto(new File(sdcard, "Download/d.png"), 0xff43a047, Host.PHOTO_DAY);
        // DCIM/100LGDSC and its subfolder are both counted under Camera, giving two photos.
        Host.putPhoto(new File(sdcard, "DCIM/100LGDSC/a.png"), 0xffe53935, Host.PHOTO_DAY);
        Host.putPhoto(new File(sdcard, "DCIM/100LGDSC/sub/b.png"), 0xffe53935, Host.PHOTO_DAY);
        Host.putPhoto(new File(sdcard, "Pictures/Screenshots/s.png"), 0xff1e88e5, Host.PHOTO_DAY);
        MainActivity activity = start();
        List<String> titles = folders(activity);
        assertEquals(List.of("All (4)", "Camera (2)"), titles.subList(0, 2));
        // Root and Screenshots tie at one photo each, so their tab order is not fixed and they are
        // sorted before comparing.
        assertEquals(List.of("Root (1)", "Screenshots (1)"), titles.subList(2, titles.size()).stream().sorted().toList());
    }

    @Test
    public void longTitlesAreCutAtTwelveEucKrBytes() {
        // In EUC-KR each of these Hangul syllables takes two bytes, so a six-syllable name fits in
        // 12 bytes unchanged. The eight-syllable name is cut after six and gets "..". The count is
        // 0 because no image was added to the item.
        MainActivity activity = start();
        assertEquals("바탕화면사진 (0)", new LocalImageCategoryItem(activity, "바탕화면사진").getTitle()); // 12 bytes
        assertEquals("카카오톡받은.. (0)", new LocalImageCategoryItem(activity, "카카오톡받은사진").getTitle());
    }
}
