/*
 * Drives favorites through the app's screens under Robolectric. Each test seeds photos with
 * Host.putPhotos or edits Backend.state() before start(). It then opens a preview from the Gallery
 * tab or a search, taps its favorite, send and cancel buttons, and checks the toast, the favorite
 * button's drawable color, the rows read back through FavoriteDBManager and the copied files on
 * disk. The helpers build on one another: openGalleryPhoto polls galleryRow before tapping, and
 * addTwo chains openGalleryPhoto, previewImage and tap. Every step ends in settle() or waitFor, so
 * assertions run after the app's background work; the last test calls FavoriteDBManager directly.
 */
package com.peldatia.android.jjalbangsticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.adapter.GridImageAdapter;
import com.peldatia.android.jjalbangsticker.dbmanager.FavoriteDBManager;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.GalleryFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewPagerAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.LocalImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.Host;

import static org.junit.Assert.*;

/** Favorites, added from a Gallery photo's or a search result's preview and listed/removed on the Favorites tab. */
public class FavoriteJobTest extends AppTestBase {
    /**
     * ARGB values that imageColor must read from the favorite button's drawable: ON once the image
     * is a favorite, OFF before it is added and after it is removed.
     */
    private static final int ON = 0xfff2b100, OFF = 0xff757575;

    /**
     * Walks the visible children of the current folder page's list and returns the first that has
     * an icon0 slot, skipping header rows such as the date lines. It returns null while the page
     * has no view or list yet, which lets waitFor poll it until rows are laid out.
     */
    private static View galleryRow(ViewPager folders) {
        View folder = ((ViewPagerAdapter) folders.getAdapter()).getItem(folders.getCurrentItem()).getView();
        // The page fragment's view is null until the ViewPager creates it, so the list lookup is
        // skipped then.
        ListView list = folder == null ? null : (ListView) folder.findViewById(R.id.listView);
        // Testing list != null in the loop condition ends the loop at once when there is no list,
        // falling through to return null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.icon0) != null)
                return list.getChildAt(i);
        }
        return null;
    }

    /** Taps a thumbnail (icon0..icon3) of the first row of the Gallery's first folder; the preview page. */
    static View openGalleryPhoto(MainActivity activity, int icon) {
        // Switches to the Gallery tab and waits until the folder pager has pages and a photo row
        // is shown. It taps the chosen slot and waits until both the preview fragment and its page
        // exist; the second galleryRow call relies on the row found during the wait still being
        // there.
        tapTab(activity, "Gallery");
        ViewPager folders = (ViewPager) page(activity, GalleryFragment.class).getView().findViewById(R.id.pager);
        waitFor("folder list", () -> folders.getAdapter().getCount() > 0 && galleryRow(folders) != null);
        galleryRow(folders).findViewById(icon).performClick();
        waitFor("preview", () -> preview(activity) != null && previewPage(activity) != null);
        return previewPage(activity);
    }

    /**
     * Reads the image the preview shows from its pager's adapter; it is only usable after
     * preview(activity) is non-null, which every caller waits for first.
     */
    static BaseImage previewImage(MainActivity activity) {
        ViewPager pager = (ViewPager) preview(activity).getView().findViewById(R.id.viewPager_preview);
        return ((PreviewPagerAdapter) pager.getAdapter()).getCurrentItem();
    }

    /**
     * Samples one pixel, two columns from the left edge at half the height. This lets files made
     * from the same photo be compared even when they are not byte-identical, as with a thumbnail.
     * A path that cannot be decoded gives a null bitmap and throws here.
     */
    static int color(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }

    /**
     * Settling after the click lets the toast, database write and list refresh that the click
     * starts finish before the caller asserts.
     */
    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        settle();
    }

    private static List<String> titles(List<BaseImage> images) {
        List<String> titles = new ArrayList<>();
        for (BaseImage image : images)
            titles.add(image.getTitle());
        return titles;
    }

    /**
     * Opens a new manager, reads every row and closes it again, so each call reflects what is
     * stored at that moment; the send test shows the rows come newest first.
     */
    private static List<BaseImage> stored(MainActivity activity) {
        FavoriteDBManager db = FavoriteDBManager.open(activity);
        List<BaseImage> all = db.getAllFavoriteImage();
        db.close();
        return all;
    }

    /** Adds the first two photos of the Gallery from their previews; their titles, older first. */
    private List<String> addTwo(MainActivity activity) {
        // Each pass opens one photo's preview, records its title and adds it. It then cancels, so
        // the next openGalleryPhoto starts from the tab; the list is thus in the order the photos
        // were added.
        List<String> added = new ArrayList<>();
        for (int icon : new int[]{R.id.icon0, R.id.icon1}) {
            View page = openGalleryPhoto(activity, icon);
            added.add(previewImage(activity).getTitle());
            tap(page, R.id.button_addToFavorite);
            tap(page, R.id.button_cancel);
        }
        return added;
    }

    @Test
    public void favoriteButtonInGalleryPreviewStoresCopiesAndRow() throws Exception {
        // Checks that adding from a Gallery preview flips the button from OFF to ON and shows the
        // added toast. It also stores one row whose paths lie under FavoriteFragment's image and
        // thumbnail folders. The image copy must equal the photo byte for byte, while the
        // thumbnail is only compared by one sampled pixel.
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        View page = openGalleryPhoto(activity, R.id.icon0);
        LocalImage photo = (LocalImage) previewImage(activity);
        ImageView button = (ImageView) page.findViewById(R.id.button_addToFavorite);
        assertEquals(OFF, imageColor(button.getDrawable()));

        button.performClick();
        assertEquals("Added to favorites.", toast());
        assertEquals(ON, imageColor(button.getDrawable()));
        FavoriteDBManager db = FavoriteDBManager.open(activity);
        // The row is looked up by title plus thumbnail and preview URIs, the same key the last
        // test checks.
        FavoriteDBManager.PathInfo paths = db.getPath(photo.getTitle(), photo.getThumbnailUri(), photo.getPreviewUri());
        db.close();
        assertTrue(paths.imagePath.startsWith(FavoriteFragment.FAVORITE_IMAGE_PATH));
        assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()),
                Files.readAllBytes(new File(paths.imagePath).toPath()));
        assertTrue(paths.thumbnailPath.startsWith(FavoriteFragment.FAVORITE_THUMBNAIL_PATH));
        assertEquals(color(photo.getPath()), color(paths.thumbnailPath));
        assertEquals(List.of(photo.getTitle()), titles(stored(activity)));
    }

    @Test
    public void favoritesTabListsNewestFirstAndRemovingDeletesRowAndFiles() throws Exception {
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        // addTwo added icon0's photo first and icon1's second.
        List<String> added = addTwo(activity);
        tapTab(activity, "Favorites");
        FavoriteFragment tab = page(activity, FavoriteFragment.class);
        GridView grid = (GridView) tab.getView().findViewById(R.id.grid_view);
        List<BaseImage> shown = ((GridImageAdapter) grid.getAdapter()).getList();
        // Newest first: added.get(1), the later one, must head the grid.
        assertEquals(List.of(added.get(1), added.get(0)), titles(shown));
        int newest = color(shown.get(0).getPreviewUri().getPath());
        // Thumbnails load asynchronously, so the test waits until both cells exist and the top
        // cell shows the newest favorite's color.
        waitFor("thumbnail", () -> grid.getChildCount() == 2
                && imageColor(((ImageView) grid.getChildAt(0).findViewById(R.id.icon)).getDrawable()) == newest);

        // Removes the top favorite twice, with left being how many should remain: 1, then 0. Each
        // pass reopens grid item 0, unfavorites it and checks the toast and OFF color, that grid
        // and database shrink together, and that both copied files are deleted.
        for (int left = 1; left >= 0; left--) {
            // Captured before removing, because item 0 is a different favorite afterwards.
            BaseImage favorite = ((GridImageAdapter) grid.getAdapter()).getItem(0);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            waitFor("preview", () -> preview(activity) != null && previewPage(activity) != null);
            View page = previewPage(activity);
            tap(page, R.id.button_addToFavorite);
            assertEquals("Removed from favorites.", toast());
            assertEquals(OFF, imageColor(((ImageView) page.findViewById(R.id.button_addToFavorite)).getDrawable()));
            assertEquals(left, grid.getAdapter().getCount());
            assertEquals(left, stored(activity).size());
            assertFalse(new File(favorite.getPreviewUri().getPath()).exists());
            assertFalse(new File(favorite.getThumbnailUri().getPath()).exists());
            // Cancel closes the preview so the next pass can tap the grid again.
            tap(page, R.id.button_cancel);
        }
        // With no favorites left the empty view shows, and its second child carries the message.
        View empty = tab.getView().findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favorites yet.", ((TextView) ((ViewGroup) empty).getChildAt(1)).getText().toString());
    }

    @Test
    public void favoriteSentOrReAddedFromFavoritesTabKeepsItsCopies() throws Exception {
        // Opens the older favorite, sends it and expects it to move to the top with its files
        // relocated: the old path is gone, but the image still holds the same photo. Removing and
        // re-adding it must then keep that order and the copies.
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        List<String> added = addTwo(activity);
        tapTab(activity, "Favorites");
        GridView grid = (GridView) page(activity, FavoriteFragment.class).getView().findViewById(R.id.grid_view);
        // Position 1 holds the older favorite, added.get(0), since the grid lists newest first.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        waitFor("preview", () -> preview(activity) != null && previewPage(activity) != null);
        View page = previewPage(activity);
        BaseImage older = previewImage(activity);
        String oldPath = older.getPreviewUri().getPath();
        int photoColor = color(oldPath);

        tap(page, R.id.button_send); // a sent favorite moves to the top with its files
        // After sending, added.get(0) comes before added.get(1) in the stored rows.
        assertEquals(List.of(added.get(0), added.get(1)), titles(stored(activity)));
        assertFalse(new File(oldPath).exists());
        // The same BaseImage now reports the new location, so the send updated the object itself.
        assertEquals(photoColor, color(older.getPreviewUri().getPath()));

        tap(page, R.id.button_addToFavorite); // removed, then added again
        tap(page, R.id.button_addToFavorite);
        assertEquals("Added to favorites.", toast());
        assertEquals(ON, imageColor(((ImageView) page.findViewById(R.id.button_addToFavorite)).getDrawable()));
        // The grid's order after re-adding is the same as after the send.
        assertEquals(List.of(added.get(0), added.get(1)), titles(((GridImageAdapter) grid.getAdapter()).getList()));
        assertEquals(photoColor, color(older.getPreviewUri().getPath()));
    }

    /** Opens search result 1 for "cat", Cat in a box; its preview page. */
    private static View openCatInABox(MainActivity activity) {
        // Searches for "cat", expecting 6 results, and clicks result index 1, the entry the later
        // tests reach through Backend.state().images.get(1).
        SearchJobTest.click(SearchJobTest.searchFor(activity, "cat", 6), 1);
        return previewPage(activity);
    }

    private static long poolThreads() {
        // Counts live threads whose names follow the pool-N-thread-M pattern of Executors' default
        // thread factory, which the empty-title test uses to see download threads end.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-\\d+-thread-\\d+")).count();
    }

    @Test
    public void searchResultWithAnEmptyTitleIsAddedAndRemovedAndItsDownloadsLeaveNoThreads() {
        // Blanks a backend entry's title before start, so the search result has an empty title.
        // Adding must still toast success and store a row titled "", removing must clear it, and
        // the pool threads must drop back to the count taken after the preview opened.
        Backend.state().images.get(1).title = ""; // Cat in a box
        MainActivity activity = start();
        View page = openCatInABox(activity);
        // The baseline is taken after the search and preview, so their own threads are already
        // counted.
        long threads = poolThreads();
        tap(page, R.id.button_addToFavorite); // downloads the thumbnail and the image
        assertEquals("Added to favorites.", toast());
        waitFor("download threads to end", () -> poolThreads() <= threads);
        assertEquals(List.of(""), titles(stored(activity)));
        tap(page, R.id.button_addToFavorite);
        assertEquals("Removed from favorites.", toast());
        assertTrue(stored(activity).isEmpty());
    }

    @Test
    public void searchFavoriteIsKeptWhenSendingCannotDownloadItAgain() {
        // Favorites a search result, then stops the backend from serving it while holding
        // Backend.state()'s monitor. Sending tries to add it again by downloading anew; with that
        // download failing, the row must keep its title and preview URI, and both files must still
        // exist.
        MainActivity activity = start();
        View page = openCatInABox(activity);
        tap(page, R.id.button_addToFavorite);
        BaseImage before = stored(activity).get(0);
        synchronized (Backend.state()) {
            Backend.state().images.remove(1); // its pictures are no longer served
        }
        tap(page, R.id.button_send); // a sent favorite is added again, downloaded anew
        assertEquals(List.of("Cat in a box"), titles(stored(activity)));
        BaseImage after = stored(activity).get(0);
        assertEquals(before.getPreviewUri(), after.getPreviewUri());
        assertTrue(new File(after.getPreviewUri().getPath()).exists());
        assertTrue(new File(after.getThumbnailUri().getPath()).exists());
    }

    @Test
    public void updatingAGalleryFavoriteReportsSuccess() throws Exception {
        // Calling updateFavorite on an image that is already a favorite must return true and leave
        // a single row, not a duplicate.
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        tap(openGalleryPhoto(activity, R.id.icon0), R.id.button_addToFavorite);
        assertTrue(previewImage(activity).updateFavorite());
        assertEquals(1, stored(activity).size());
    }

    @Test
    public void rowsMatchByTitleWithBothUrisOrBothPaths() {
        // Works on the database alone, through the application context, without starting the
        // activity. A row matches only on its title together with both URIs, or with both paths. A
        // swapped thumbnail URI, a shorter title or one changed path all miss, and the apostrophe
        // in the title must be stored and matched intact.
        FavoriteDBManager db = FavoriteDBManager.open(RuntimeEnvironment.getApplication());
        // The thumbnail URI carries the image URI percent-encoded in its query, so the two keys
        // are distinct strings.
        Uri thumb = Uri.parse("thumbnail://3?uri=file%3A%2F%2F%2Fa.png"), image = Uri.parse("file:///a.png");
        assertTrue(db.insert("Bob's cat", thumb, image, "/t/1", "/i/1"));
        assertTrue(db.isExists("Bob's cat", thumb, image));
        assertFalse(db.isExists("Bob's cat", image, image));
        assertFalse(db.isExists("Bob", thumb, image));
        assertTrue(db.isExists("Bob's cat", "/t/1", "/i/1"));
        assertFalse(db.isExists("Bob's cat", "/t/1", "/i/2"));
        assertEquals("/i/1", db.getPath("Bob's cat", thumb, image).imagePath);
        assertEquals(thumb, db.getUri("Bob's cat", "/t/1", "/i/1").thumbnailUri);
        // A miss still returns a PathInfo, whose fields are null; the field access shows the
        // result itself is not null.
        assertNull(db.getPath("Bob", thumb, image).imagePath);
        assertNull(db.getUri("Bob's cat", "/t/2", "/i/1").imageUri);

        // Insert refuses a null title or a null path by returning false, and delete by paths that
        // match no row returns false.
        assertFalse(db.insert(null, thumb, image, "/t/2", "/i/2"));
        assertFalse(db.insert("Dog", thumb, image, "/t/2", null));
        assertFalse(db.delete("Bob's cat", "/t/1", "/i/2"));
        // Deleting by title and both URIs removes the row, leaving the table empty.
        assertTrue(db.delete("Bob's cat", thumb, image));
        assertTrue(db.getAllFavoriteImage().isEmpty());
        db.close();
    }
}
