/*
 * Tests entering a previewed search result in the contest. Each test logs in as a new user and
 * searches for "cat" with SearchJobTest's helpers, then opens a grid result in the preview. The
 * first test covers the entry dialog's checks, the record the Backend stores, the reload of the
 * newest list and the greyed button. The second covers an image that is already entered and an
 * entry the server refuses after the dialog is open.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;
import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.Backend;
import standin.Host;

import static com.peldatia.android.jjalbangsticker.SearchJobTest.click;
import static com.peldatia.android.jjalbangsticker.SearchJobTest.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Entering a search result in the contest (Korean device). */
@Config(qualifiers = "ko")
public class ContestEntryJobTest extends AppTestBase {
    private static final String SLEEPY_CAT = "http://api.imageboard.example/image/1.png";
    private MainActivity activity;

    @Before
    public void startAndSearchCats() {
        activity = start();
        // setUpHost reset sUserNo to -1, so this waits for this test's own login.
        waitFor("user", () -> MainActivity.sUserNo > 0);
        searchFor(activity, "cat", 6); // Sleepy cat (not entered), Cat in a box, Kitten paws (entered), ...
    }

    private TextView contestButton() {
        // Fails at once if the preview page hides the entry button, since every entry test depends
        // on it.
        TextView button = (TextView) previewPage(activity).findViewById(R.id.button_enter_contest);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /**
     * The checks run only when OK is clicked, so both fields are set first.
     */
    private static void fill(Dialog dialog, String title, String name) {
        ((EditText) dialog.findViewById(R.id.editText_Title)).setText(title);
        ((EditText) dialog.findViewById(R.id.editText_User_Name)).setText(name);
        dialog.findViewById(R.id.button_ok).performClick();
    }

    /**
     * Returns null until the newest tab's view exists and its list has a row past its header
     * views; the first entry sits at index getHeaderViewsCount().
     */
    private ContestImage newestFirst() {
        View contest = page(activity, ContestFragment.class).getView();
        ViewPagerAdapter tabs = (ViewPagerAdapter) ((ViewPager) contest.findViewById(R.id.pager)).getAdapter();
        View newest = tabs.getItem(0).getView();
        ListView list = newest == null ? null : (ListView) newest.findViewById(R.id.listView);
        return list == null || list.getCount() <= list.getHeaderViewsCount() ? null
                : (ContestImage) list.getItemAtPosition(list.getHeaderViewsCount());
    }

    @Test
    public void entryAsksTitleAndNameRegistersAndReloadsNewest() {
        // The newest list must be loaded first; the reload check later expects its first entry to
        // change.
        waitFor("newest list", () -> newestFirst() != null);
        click(SearchJobTest.grid(activity), 0);
        TextView button = contestButton();
        button.performClick();
        Dialog dialog = dialog();
        // An empty title is refused first, with a toast.
        fill(dialog, "", "Mina");
        assertEquals("Please enter an image title.", toast());
        // An empty name is refused next; the same dialog is still the one showing afterwards.
        fill(dialog, "My cat", "");
        assertEquals("Please enter a user name.", toast());
        assertEquals(dialog, dialog());

        fill(dialog, "My cat", "Mina");
        // The entry request finishes asynchronously, so the toast is polled instead of read once.
        waitFor("entry", () -> "Your image is entered in the contest.".equals(toast()));
        assertNull(dialog());
        assertEquals("Mina", MainActivity.sUserName);
        assertEquals("Mina", PreferenceManager.getDefaultSharedPreferences(activity).getString(Prefs.UserName.KEY, null));
        // The new entry is read from the end of the Backend's list.
        Backend.Entry entry = Backend.state().entries.get(Backend.state().entries.size() - 1);
        assertEquals(SLEEPY_CAT, entry.imageUrl);
        assertEquals("My cat", entry.articleTitle);
        assertEquals("Mina", entry.nickname);
        assertEquals(MainActivity.sUserNo, entry.userNo);

        waitFor("newest reload", () -> newestFirst() != null && "My cat".equals(newestFirst().getArticleTitle()));
        // The button turns to the greyed colour once the entry is known, and a second click is
        // then refused without opening a dialog.
        waitFor("greyed button", () -> button.getCurrentTextColor() == 0x33000000);
        button.performClick();
        assertEquals("This image is already entered.", toast());
        assertNull(dialog());
    }

    @Test
    public void enteredImageIsGreyedAndRefusedEntryKeepsDialogOpen() {
        // Grid position 2 is one of the results already entered in the contest, per the search
        // comment above.
        click(SearchJobTest.grid(activity), 2);
        waitFor("greyed button", () -> contestButton().getCurrentTextColor() == 0x33000000);
        contestButton().performClick();
        assertEquals("This image is already entered.", toast());
        assertNull(dialog());

        // Closing the preview and settling lets it leave before another result is opened.
        previewPage(activity).findViewById(R.id.button_cancel).performClick();
        settle();
        click(SearchJobTest.grid(activity), 0);
        contestButton().performClick();
        Dialog dialog = dialog();
        // The image is entered on the server after the dialog has opened, so the app's own check
        // has already passed and the server's refusal is what gets tested.
        Backend.Entry other = new Backend.Entry(); // someone else enters it first
        other.articleNo = 99;
        other.eventNo = Backend.state().events.current.eventNo;
        other.imageUrl = SLEEPY_CAT;
        other.createdAt = "2025-03-12T08:00:00+0000";
        // Changes to the Backend state are made under its lock, as everywhere in these tests.
        synchronized (Backend.state()) {
            Backend.state().entries.add(other);
        }
        int entries = Backend.state().entries.size();
        fill(dialog, "My cat", "Mina");
        // The dialog must still be up after 2000 ms, and the unchanged entry count shows nothing
        // was added.
        assertFalse(Host.waitFor(() -> dialog() == null, 2000));
        assertEquals(entries, Backend.state().entries.size());
    }
}
