/*
 * Tests the contest tabs and an entry's preview. Each test logs in with contestAs or startAs and
 * taps the Contest tab. It then reads the newest or best list through list, loaded and row, and
 * opens an entry with open. Backend data is changed under its lock to make the server gain
 * entries, fail, lose an entry or gain a comment. The assertions then check rows as text, preview
 * counts, toasts and the Backend's records.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inContestTab.BestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inContestTab.NewestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contest lists, and an entry's preview with likes and comments. */
@Config(qualifiers = "ko")
public class ContestJobTest extends AppTestBase {
    /**
     * The text colour a like button takes on when liking is not allowed.
     */
    private static final int GREYED = 0x33000000;

    /** Starts as the seeded user with that uuid (a new user when null), on the Contest tab. */
    private MainActivity contestAs(String uuid) throws Exception {
        // startAs waits for login, so the tab is tapped only once the user exists.
        MainActivity activity = startAs(uuid);
        tapTab(activity, "Contest");
        return activity;
    }

    private static ListView list(MainActivity activity, Class<?> tab) {
        ViewPager pager = (ViewPager) page(activity, ContestFragment.class).getView().findViewById(R.id.pager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        // Only a return ends the loop; a tab class that the adapter lacks makes getItem throw
        // IndexOutOfBoundsException once i passes the count.
        for (int i = 0; ; i++) {
            if (tab.isInstance(adapter.getItem(i)))
                return (ListView) adapter.getItem(i).getView().findViewById(R.id.listView);
        }
    }

    private static ListView loaded(ListView list, int rows) {
        // Waits for an exact count, header rows included, within waitFor's 15000 ms.
        waitFor(rows + " rows", () -> list.getCount() == rows);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** An entry row as shown: "title | nickname | likes / views". */
    private static String row(ListView list, int position) {
        // Builds a fresh row view with no convertView, so rows scrolled off screen can be read
        // too.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.textView_Title) + " | " + text(row, R.id.textView_UserName) + " | " + text(row, R.id.textView_Count);
    }

    private static String comment(ListView comments, int position) {
        return text(comments.getAdapter().getView(position, null, comments), R.id.textView_Comment);
    }

    /** Taps the entry at that list position: its preview page. */
    private static View open(MainActivity activity, ListView list, int position) {
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted from the list position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        settle();
        return previewPage(activity);
    }

    private static ListView comments(View page) {
        return (ListView) page.findViewById(R.id.listView);
    }

    private static void addEntry(int articleNo, String title, String createdAt) {
        // The new entry borrows the image and thumbnail URLs of the entry at index 15 of the
        // Backend's list, and belongs to event 6 and user 2.
        Backend.Entry entry = new Backend.Entry(), seed = Backend.state().entries.get(15);
        entry.articleNo = articleNo;
        entry.eventNo = 6;
        entry.userNo = 2;
        entry.nickname = "Bob";
        entry.articleTitle = title;
        entry.createdAt = createdAt;
        entry.imageUrl = seed.imageUrl;
        entry.thumbnailUrl = seed.thumbnailUrl;
        synchronized (Backend.state()) {
            Backend.state().entries.add(entry);
        }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the view's horizontal centre; the DOWN at 5, MOVE to 400 and
        // UP at 400 used below make a 395 px pull downwards.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void newestListsEntriesPageByPageUntilTheEnd() throws Exception {
        // 11 rows: the refresh header and the first page of 10 entries.
        ListView newest = loaded(list(contestAs(null), NewestFragment.class), 11); // the refresh header and 10 entries
        assertEquals("Party time [12] | Dave | 2 / 58", row(newest, 1));
        assertEquals("Do not disturb [2] | Carol | 1 / 55", row(newest, 2));
        assertEquals("Snack time | Bob | 3 / 52", row(newest, 3));

        // Selecting the last row is what triggers loading the next page.
        newest.setSelection(newest.getCount() - 1);
        // The second page adds 2 entries, making 13 rows.
        loaded(newest, 13);
        assertEquals("Tiny paws | Alice | 2 / 25", row(newest, 12));
        newest.setSelection(newest.getCount() - 1);
        settle(); // the empty third page answers DATA_NOT_FOUND: the end
        // Entries added after the end was reached are not fetched by scrolling again: the count
        // stays 13, so the list remembers that it reached the end.
        for (int i = 0; i < 20; i++)
            addEntry(200 + i, "Late " + i, "2024-01-01T08:00:00+0000");
        newest.setSelection(newest.getCount() - 1);
        settle();
        assertEquals(13, newest.getCount());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        ListView newest = loaded(list(contestAs(null), NewestFragment.class), 11);
        List<Backend.Entry> entries = Backend.state().entries;
        synchronized (Backend.state()) {
            // With its entries set to null the server fails the next page request.
            Backend.state().entries = null; // the server fails for a moment
        }
        newest.setSelection(newest.getCount() - 1);
        settle();
        // The failed request adds no rows, and scrolling again once the entries are back retries
        // the same page.
        assertEquals(11, newest.getCount());
        synchronized (Backend.state()) {
            Backend.state().entries = entries;
        }
        newest.setSelection(newest.getCount() - 1);
        loaded(newest, 13);
        assertEquals("Tiny paws | Alice | 2 / 25", row(newest, 12));
    }

    @Test
    public void bestListsTheTabsOwnEventByLikes() throws Exception {
        // The server's current event is moved on before the app starts, yet the best tab must
        // still list the entries of its own event.
        Backend.state().events.current.eventNo = 7; // a later event has begun on the server
        ListView best = loaded(list(contestAs(null), BestFragment.class), 11);
        assertEquals("Snack time | Bob | 3 / 52", row(best, 1));
        int likes = Integer.MAX_VALUE;
        for (int i = 1; i < best.getCount(); i++) {
            // Pulls the likes figure out of the row text: "x | y | 3 / 52" gives 3.
            int rowLikes = Integer.parseInt(row(best, i).replaceAll(".* \\| (\\d+) / \\d+$", "$1"));
            // Each row's likes must be no more than the row above it, so the list is in descending
            // order of likes.
            assertTrue(row(best, i), rowLikes <= likes);
            likes = rowLikes;
        }
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        ListView newest = loaded(list(contestAs(null), NewestFragment.class), 11);
        // An entry newer than all the seeded ones.
        addEntry(100, "Fresh one", "2026-01-01T08:00:00+0000");
        touch(newest, MotionEvent.ACTION_DOWN, 5);
        touch(newest, MotionEvent.ACTION_MOVE, 400);
        touch(newest, MotionEvent.ACTION_UP, 400);
        // The reload replaces the list rather than adding to it: still 11 rows, with the new entry
        // first and the former first entry pushed to row 2.
        waitFor("reload", () -> newest.getCount() == 11 && row(newest, 1).startsWith("Fresh one |"));
        assertEquals("Party time [12] | Dave | 2 / 58", row(newest, 2));
    }

    @Test
    public void leavingDuringTheRefreshDelayIsHarmless() throws Exception {
        // Built without start, so no services are drained, and the controller is kept so the
        // activity can be torn down.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        tapTab(app.get(), "Contest");
        ListView newest = loaded(list(app.get(), NewestFragment.class), 11);
        touch(newest, MotionEvent.ACTION_DOWN, 5);
        touch(newest, MotionEvent.ACTION_MOVE, 400);
        touch(newest, MotionEvent.ACTION_UP, 400);
        // The activity is destroyed while the pull's refresh delay is pending; the two settles run
        // what was left pending, and the test passes only if nothing throws.
        app.pause().stop().destroy();
        settle();
        settle();
    }

    @Test
    public void entryPreviewCountsTheViewAndLikesOnce() throws Exception {
        MainActivity activity = contestAs(null);
        ListView newest = loaded(list(activity, NewestFragment.class), 11);
        // Opening the first entry, which is index 15 in the Backend's list, counts a view, taking
        // it from 58 to 59.
        View page = open(activity, newest, 1);
        assertEquals("Party time", text(page, R.id.textView_Title));
        waitFor("view counted", () -> text(page, R.id.textView_ViewCount).equals("59"));
        assertEquals("2", text(page, R.id.textView_LikeCount));
        assertEquals("12", text(page, R.id.textView_commentCount));
        assertEquals(59, Backend.state().entries.get(15).viewCount);

        // A like raises the count to 3, greys the button, records the user in the Backend and
        // shows in the list row as well.
        page.findViewById(R.id.button_like).performClick();
        waitFor("like", () -> "You like this entry.".equals(toast()));
        assertEquals("3", text(page, R.id.textView_LikeCount));
        assertEquals(GREYED, ((TextView) page.findViewById(R.id.button_like)).getCurrentTextColor());
        assertTrue(Backend.state().entries.get(15).likes.contains(MainActivity.sUserNo));
        assertEquals("Party time [12] | Dave | 3 / 59", row(newest, 1));
        // A second like is refused by the app, and the Backend's likes stay at 3.
        page.findViewById(R.id.button_like).performClick();
        assertEquals("You already like this entry.", toast());
        assertEquals(3, Backend.state().entries.get(15).likes.size());
    }

    @Test
    public void ownAndVanishedEntriesCannotBeLiked() throws Exception {
        // seeduser4 is the author of the first entry in the newest list.
        MainActivity activity = contestAs("seeduser4"); // Dave, the author of "Party time"
        ListView newest = loaded(list(activity, NewestFragment.class), 11);
        View own = open(activity, newest, 1);
        // The button greys only once the app has the like answer, so the wait comes before the
        // click.
        waitFor("like answer", () -> ((TextView) own.findViewById(R.id.button_like)).getCurrentTextColor() == GREYED);
        own.findViewById(R.id.button_like).performClick();
        assertEquals("You can't like your own entry.", toast());
        // The page still shows 58 views.
        assertEquals("58", text(own, R.id.textView_ViewCount));

        own.findViewById(R.id.button_cancel).performClick();
        settle();
        synchronized (Backend.state()) {
            // Removes article 15, the entry at list position 2, from the server while the list
            // still shows it.
            Backend.state().entries.removeIf(entry -> entry.articleNo == 15);
        }
        View gone = open(activity, newest, 2);
        assertEquals("Do not disturb", text(gone, R.id.textView_Title));
        waitFor("like answer", () -> ((TextView) gone.findViewById(R.id.button_like)).getCurrentTextColor() == GREYED);
        gone.findViewById(R.id.button_like).performClick();
        assertEquals("The entry was not found.", toast());
    }

    @Test
    public void commentsLoadByPageAndOnlyOwnOnesCanBeDeleted() throws Exception {
        // seeduser1 wrote some of the first entry's comments, the fourth row among them.
        MainActivity activity = contestAs("seeduser1"); // Alice
        View page = open(activity, loaded(list(activity, NewestFragment.class), 11), 1);
        // 11 rows: the entry's header and the first page of 10 comments.
        ListView comments = loaded(comments(page), 11); // the entry's header and 10 comments
        assertEquals("Good luck!", comment(comments, 1));
        comments.setSelection(comments.getCount() - 1);
        loaded(comments, 13);
        assertEquals("So cute!", comment(comments, 12));

        // Long-pressing another user's comment is not consumed and opens no dialog.
        assertFalse(comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0)); // Dave's
        assertNull(dialog());
        assertEquals("Adorable", comment(comments, 4)); // Alice's
        // Long-pressing one's own comment is consumed and offers Delete as its first choice.
        assertTrue(comments.getOnItemLongClickListener().onItemLongClick(comments, null, 4, 0));
        ListView choices = ((AlertDialog) dialog()).getListView();
        assertEquals("Delete", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // After the deletion the rows below move up by one, and the page's comment count drops to
        // 11.
        waitFor("deletion", () -> comments.getCount() == 12);
        assertEquals("Brilliant", comment(comments, 3));
        assertEquals("Perfect", comment(comments, 4));
        assertEquals("11", text(page, R.id.textView_commentCount));
        // Comment 9 is the one deleted through the dialog.
        assertTrue(Backend.state().comments.stream().noneMatch(c -> c.commentNo == 9));
    }

    @Test
    public void aCommentMadeAtNoonWhereItWasWrittenIsJustNow() throws Exception {
        // Picks the offset at which it is now noon-something: a UTC hour of 3 gives +12 - 3 =
        // +09:00, and 20 gives -08:00. Hours 0 to 23 give offsets from +12 to -11, all valid.
        ZoneOffset noon = ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).getHour());
        Backend.Comment comment = new Backend.Comment();
        comment.commentNo = 100;
        comment.articleNo = 16;
        comment.nickname = "Bob";
        comment.commentText = "Just now";
        // The Z pattern writes the offset as, for example, +0900, in the same form as the
        // Backend's other timestamps.
        comment.createdAt = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").format(OffsetDateTime.now(noon));
        synchronized (Backend.state()) {
            Backend.state().comments.add(comment);
        }
        MainActivity activity = contestAs(null);
        ListView comments = loaded(comments(open(activity, loaded(list(activity, NewestFragment.class), 11), 1)), 11);
        assertEquals("Just now", comment(comments, 1));
        // The comment written at the current moment, in its own offset, gets the Korean "just now"
        // label.
        assertEquals("방금 전", text(comments.getAdapter().getView(1, null, comments), R.id.textView_registerdTime));
    }

    @Test
    public void writingACommentNeedsANameAndATextAndPutsItOnTop() throws Exception {
        MainActivity activity = contestAs(null);
        ListView newest = loaded(list(activity, NewestFragment.class), 11);
        View page = open(activity, newest, 1);
        ListView comments = loaded(comments(page), 11);
        // Scrolling to the end loads the second page first, so the new comment's place is tested
        // on a two-page list.
        comments.setSelection(10); // read down to the end
        loaded(comments, 13);
        TextView name = (TextView) page.findViewById(R.id.editText_userName);
        TextView text = (TextView) page.findViewById(R.id.editText_comment);
        text.setText("Nice");
        // A missing name is checked before the text, and neither refusal adds a row.
        page.findViewById(R.id.button_add_comment).performClick();
        assertEquals("Please enter a user name.", toast());
        name.setText("Eve");
        text.setText("");
        page.findViewById(R.id.button_add_comment).performClick();
        assertEquals("Please enter a comment.", toast());
        assertEquals(13, comments.getCount());

        text.setText("Nice");
        page.findViewById(R.id.button_add_comment).performClick();
        // The new comment goes in at row 1 under the header, not at the end, and the count changes
        // in the page, the header and the newest list's row.
        waitFor("the new comment", () -> comments.getCount() == 14);
        assertEquals("Nice", comment(comments, 1));
        assertEquals("Eve", text(comments.getAdapter().getView(1, null, comments), R.id.textView_username));
        assertEquals("13", text(page, R.id.textView_commentCount));
        assertEquals("13 comments", text(comments.getAdapter().getView(0, null, comments), R.id.textView_commentCount_Header));
        assertEquals("Party time [13] | Dave | 2 / 59", row(newest, 1));
        // The typed name is kept as the app's user name.
        assertEquals("Eve", MainActivity.sUserName);
        assertEquals(13, Backend.state().comments.stream().filter(c -> c.articleNo == 16).count());
    }

    @Test
    public void nameTypedOnAnotherEntryIsKept() throws Exception {
        MainActivity activity = contestAs(null);
        open(activity, loaded(list(activity, NewestFragment.class), 11), 1);
        ((ViewPager) preview(activity).getView().findViewById(R.id.viewPager_preview)).setCurrentItem(1); // swipe on
        View page = previewPage(activity);
        assertEquals("Do not disturb", text(page, R.id.textView_Title));
        // 3 rows: the entry's header and its 2 comments.
        loaded(comments(page), 3);
        ((TextView) page.findViewById(R.id.editText_userName)).setText("Eve");
        ((TextView) page.findViewById(R.id.editText_comment)).setText("Nice");
        page.findViewById(R.id.button_add_comment).performClick();
        waitFor("the new comment", () -> comments(page).getCount() == 4);
        // A name typed on this second entry, not on the one first opened, still becomes the user
        // name.
        assertEquals("Eve", MainActivity.sUserName);
    }
}
