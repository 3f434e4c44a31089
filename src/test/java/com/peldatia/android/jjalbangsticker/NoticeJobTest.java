/*
 * Tests the Contest tab under the ko qualifier. contestAs starts as a seeded user or as a new one
 * and returns the tab's view. text reads a TextView from a view or from a dialog's decor view.
 * tapResult waits for the previous event's title, taps it and checks the EventNoticeDialog that
 * opens. Event titles, prizes and winners come from Backend.state(), which a test may edit before
 * starting.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.dialog.EventNoticeDialog;
import com.peldatia.android.jjalbangsticker.dialog.WinnerNoticeDialog;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Contest tab's event notices, the winner check and the prize SMS. */
@Config(qualifiers = "ko")
public class NoticeJobTest extends AppTestBase {

    /** Starts as the seeded user with that uuid (a new user when null): the Contest tab's view. */
    private View contestAs(String uuid) throws Exception {
        MainActivity activity = startAs(uuid);
        tapTab(activity, "Contest");
        return page(activity, ContestFragment.class).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Goes through the dialog's decor view so the View overload does the lookup.
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Taps the result line once it shows the previous event: its notice dialog shows. */
    private static void tapResult(View contest) {
        // The line fills in only after the event data loads, so it is polled before being tapped.
        waitFor("result line", () -> text(contest, R.id.textView_result).equals("Summer picture contest"));
        contest.findViewById(R.id.textView_result).performClick();
        Dialog notice = dialog();
        assertTrue(notice instanceof EventNoticeDialog);
        assertEquals("Summer picture contest", text(notice, R.id.eventTitle));
    }

    @Test
    public void noticeLineShowsTheCurrentEventAndSharesIt() throws Exception {
        // Waits for the current event's title, opens its notice and checks the prize text. Share
        // must then start a plain-text ACTION_SEND whose text joins the app name, the event title
        // and an install line with newlines.
        View contest = contestAs(null);
        waitFor("notice line", () -> text(contest, R.id.textView_notice).equals("Spring picture contest"));
        contest.findViewById(R.id.textView_notice).performClick();
        Dialog notice = dialog();
        assertTrue(notice instanceof EventNoticeDialog);
        assertEquals("Spring picture contest", text(notice, R.id.eventTitle));
        assertEquals("1st: gift card, 2nd: coffee voucher", text(notice, R.id.prizeText));

        notice.findViewById(R.id.button_share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Sticker Picker\nSpring picture contest\nGet the app:\nhttp://app.example/install",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void winnerOfThePreviousEventGetsThePrizeBySms() throws Exception {
        // This seeded user won the previous event, so after the notice the winner dialog appears
        // once the winner check answers. Its prize button starts an ACTION_VIEW to the SMS app
        // with address and sms_body extras.
        tapResult(contestAs("seeduser1")); // Alice: most likes in the previous event
        waitFor("winner dialog", () -> dialog() instanceof WinnerNoticeDialog);
        Dialog winner = dialog();
        assertEquals("Summer picture contest", text(winner, R.id.eventTitle));
        assertEquals("Gift card", text(winner, R.id.eventDesc));

        winner.findViewById(R.id.get_prize).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("555-0101", sms.getStringExtra("address"));
        assertEquals("Congratulations! You won a gift card. 1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void nonWinnerSeesNoWinnerDialog() throws Exception {
        tapResult(contestAs(null));
        settle(); // the winner check answers DATA_NOT_FOUND
        // For a new user only the notice dialog was ever shown, so the count of shown dialogs
        // stays 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog() instanceof EventNoticeDialog);
    }

    @Test
    public void withoutPreviousEventTheResultLineIsHidden() throws Exception {
        // With no previous event the notice line still fills in, but the result line is GONE. Both
        // are checked in one wait, since they may update separately.
        Backend.state().events.previous = null;
        View contest = contestAs(null);
        waitFor("both lines", () -> text(contest, R.id.textView_notice).equals("Spring picture contest")
                && contest.findViewById(R.id.textView_result).getVisibility() == View.GONE);
    }
}
