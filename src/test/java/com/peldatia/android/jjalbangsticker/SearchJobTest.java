/*
 * Exercises the Search tab: the tag and query rankings, typed and keyboard searches, paging of
 * results and the actions on a result's preview. The helpers look up views in the SearchFragment
 * page and in its child result fragment, which exists only while a search is shown, so they return
 * null or -1 rather than fail. searchFor, click, grid and searchView are package-visible so
 * PreviewJobTest can reuse them. The tests edit Backend.state() to make the board fail, shrink or
 * grow, and read its search counts and tag uploads to see which requests the app sent.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.SearchFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.SearchRankFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.SearchResultFragment;
import com.peldatia.android.jjalbangsticker.fragment.inSearchTab.TagRankFragment;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, with preview, share, favorite, save and wallpaper on a search result. */
public class SearchJobTest extends AppTestBase {

    /**
     * Searches the Search page's view, so that page must already have been created.
     */
    static View searchView(MainActivity activity, int id) {
        return page(activity, SearchFragment.class).getView().findViewById(id);
    }

    private static EditText box(MainActivity activity) {
        return (EditText) searchView(activity, R.id.et_search);
    }

    private static SearchResultFragment result(MainActivity activity) {
        Fragment search = page(activity, SearchFragment.class);
        // The result fragment lives in the Search page's child fragment manager and is null while
        // no search is shown.
        return (SearchResultFragment) FragmentUtils.findFragment(search.getChildFragmentManager(), SearchResultFragment.class);
    }

    static GridView grid(MainActivity activity) {
        SearchResultFragment result = result(activity);
        // Null while no result fragment or view exists, so callers can poll it without catching
        // exceptions.
        return result == null || result.getView() == null ? null : (GridView) result.getView().findViewById(R.id.grid_view);
    }

    private static int results(MainActivity activity) {
        // -1 rather than 0 when no grid exists, so waiting for zero results only succeeds once an
        // empty result grid is really shown.
        return grid(activity) == null ? -1 : grid(activity).getCount();
    }

    /** Types the query, taps the search button and waits for that many results. */
    static GridView searchFor(MainActivity activity, String query, int count) {
        box(activity).setText(query);
        searchView(activity, R.id.btn_search).performClick();
        // Waits for the exact adapter count, so a wrong count times out instead of passing early.
        waitFor(query + " results", () -> results(activity) == count);
        settle();
        return grid(activity);
    }

    private static String emptyText(View parent) {
        ViewGroup empty = (ViewGroup) parent.findViewById(R.id.emptyView);
        // The message is the empty view's second child; the empty string means the empty view is
        // hidden.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty.getChildAt(1)).getText().toString() : "";
    }

    private static AdapterView<?> rankList(MainActivity activity, Class<? extends Fragment> type) {
        // Returns the first child fragment of that type and throws when the rankings have not been
        // added.
        for (Fragment f : page(activity, SearchFragment.class).getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return (AdapterView<?>) f.getView().findViewById(R.id.listView);
        throw new AssertionError("no " + type);
    }

    private static List<Object> items(AdapterView<?> list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            items.add(list.getItemAtPosition(i));
        return items;
    }

    static void click(AdapterView<?> list, int pos) {
        // performItemClick needs the row view, found relative to the first visible position, so
        // pos must currently be on screen.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        settle();
    }

    private static int searches() {
        // Sums the counts over all queries, so any search reaching the backend changes the total,
        // whatever its query.
        return Backend.state().searchCounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    public void rankingsListAndTappingAnEntrySearchesIt() {
        MainActivity activity = start();
        AdapterView<?> tags = rankList(activity, TagRankFragment.class);
        AdapterView<?> queries = rankList(activity, SearchRankFragment.class);
        waitFor("rankings", () -> tags.getCount() > 0 && queries.getCount() > 0);
        // The query ranking is compared whole and in rank order; the tag ranking only at its top.
        assertEquals(List.of("cat", "dog", "happy", "food", "party"), items(queries));
        assertEquals("sticker", tags.getItemAtPosition(0));

        // Tapping a ranking entry fills the box and runs the search: cat has 6 matches and dog 4.
        click(queries, 0);
        assertEquals("cat", box(activity).getText().toString());
        waitFor("cat results", () -> results(activity) == 6);

        click(tags, items(tags).indexOf("dog"));
        assertEquals("dog", box(activity).getText().toString());
        waitFor("dog results", () -> results(activity) == 4);
    }

    @Test
    public void rankingsShowFailureTextForAnEmptyList() {
        // With no counts and no images both rankings come back empty, and each shows the same
        // failure text.
        Backend.state().searchCounts.clear();
        Backend.state().images.clear();
        MainActivity activity = start();
        for (Class<? extends Fragment> type : List.of(TagRankFragment.class, SearchRankFragment.class)) {
            View parent = (View) rankList(activity, type).getParent();
            waitFor("failure text", () -> emptyText(parent).equals("Could not receive the list."));
        }
    }

    @Test
    public void keyboardSearchesClearResetsAndEmptyOrUnknownQueriesFindNothing() {
        MainActivity activity = start();
        View clear = searchView(activity, R.id.imageView_clear);
        // The clear icon shows only while the box holds text.
        assertEquals(View.GONE, clear.getVisibility());
        box(activity).setText("dog");
        assertEquals(View.VISIBLE, clear.getVisibility());
        box(activity).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("dog results", () -> results(activity) == 4);

        // Clearing empties the box, hides the icon and removes the result fragment.
        clear.performClick();
        settle();
        assertEquals("", box(activity).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertNull(result(activity));

        // An unknown query yields a result fragment with 0 items and the "No results." text, which
        // the -1 of results() keeps distinct from no fragment.
        searchFor(activity, "qwxz", 0);
        waitFor("no results", () -> emptyText(result(activity).getView()).equals("No results."));

        // An empty query must not reach the backend: the summed count is unchanged and no result
        // fragment appears.
        int searches = searches();
        box(activity).setText("");
        searchView(activity, R.id.btn_search).performClick();
        settle();
        assertNull(result(activity));
        assertEquals(searches, searches());
    }

    @Test
    public void resultsStartAtPageOneAndLoadTheNextPageAtTheEndAgainAfterAFailure() {
        MainActivity activity = start();
        // The first page holds 20 results, the top one being Sleepy cat.
        GridView grid = searchFor(activity, "sticker", 20);
        assertEquals("Sleepy cat", ((BaseImage) grid.getItemAtPosition(0)).getTitle());

        List<Backend.BoardImage> images = Backend.state().images;
        synchronized (Backend.state()) {
            // Nulling the board makes the next-page request fail: scrolling to item 19 keeps 20
            // items and hides the progress bar, and after the board is restored the same scroll
            // loads the 4 remaining matches, 24 in all.
            Backend.state().images = null; // the board fails for a moment
        }
        grid.setSelection(19);
        settle();
        assertEquals(20, grid.getCount());
        assertEquals(View.GONE, result(activity).getView().findViewById(R.id.progressBar).getVisibility());
        synchronized (Backend.state()) {
            Backend.state().images = images;
        }
        grid.setSelection(19);
        waitFor("second page", () -> grid.getCount() == 24);
        assertEquals("Road trip", ((BaseImage) grid.getItemAtPosition(23)).getTitle());

        synchronized (Backend.state()) { // more matches now: a third page would no longer be empty
            for (int i = 25; i <= 44; i++) {
                Backend.BoardImage image = new Backend.BoardImage();
                image.imageNo = i;
                image.tags = "sticker";
                Backend.state().images.add(image);
            }
        }
        // The second page was short, so reaching the end again must not load a third page even
        // though 20 more matches now exist; the count stays 24.
        grid.setSelection(23);
        settle();
        // A second settle gives any request the scroll might have started time to come back before
        // the count is checked.
        settle();
        assertEquals(24, grid.getAdapter().getCount());
    }

    @Test
    public void resultPreviewSharesReportsFavoritesSavesAndSetsWallpaper() {
        MainActivity activity = start();
        click(searchFor(activity, "cat", 6), 1);
        View page = previewPage(activity);
        assertEquals("Cat in a box", ((TextView) page.findViewById(R.id.textView_Title)).getText().toString());

        page.findViewById(R.id.button_send).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring(7)).length() > 0);
        waitFor("upload", () -> Backend.state().tagUploads.containsKey("cat"));

        ImageView favorite = (ImageView) page.findViewById(R.id.button_addToFavorite);
        favorite.performClick();
        // Favoriting shows a toast and tints the button, checked through the drawable's pixel
        // colour.
        assertEquals("Added to favorites.", toast());
        assertEquals(0xfff2b100, imageColor(favorite.getDrawable()));

        page.findViewById(R.id.button_download).performClick();
        assertEquals("Saved to the SD card.", toast());
        // Saving writes exactly one file into BaseImage.SAVE_PATH, which holds no other file in
        // this test.
        assertEquals(1, new File(BaseImage.SAVE_PATH).list().length);

        page.findViewById(R.id.button_setToWallpaper).performClick();
        // The wallpaper is set only after the dialog's confirm button is pressed.
        dialog().findViewById(R.id.button_confirm).performClick();
        assertEquals("Set as wallpaper.", toast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Once the preview is closed, the Favorites tab must list the one favorited image.
        page.findViewById(R.id.button_cancel).performClick();
        tapTab(activity, "Favorites");
        GridView favorites = (GridView) page(activity, FavoriteFragment.class).getView().findViewById(R.id.grid_view);
        assertEquals(1, favorites.getCount());
        assertEquals("Cat in a box", ((BaseImage) favorites.getItemAtPosition(0)).getTitle());
    }
}
