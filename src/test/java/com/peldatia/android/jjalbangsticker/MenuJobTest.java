/*
 * Drives the options menu under Robolectric: menu item 1 opens the user name dialog and item 2
 * e-mails the app's log. A saved name is checked both in MainActivity.sUserName and in the default
 * shared preferences under Prefs.UserName.KEY. Clearing the static and starting again shows the
 * name is reloaded from preferences.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options menu's user name dialog and log e-mail. */
public class MenuJobTest extends AppTestBase {

    /** Opens the user name dialog from the menu, types the name and taps save. */
    private static void saveName(MainActivity activity, String name) {
        // Menu item id 1 opens the user name dialog.
        shadowOf(activity).clickMenuItem(1);
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.editText_userName)).setText(name);
        dialog.findViewById(R.id.button_save).performClick();
    }

    @Test
    public void menuSavesUserNameKeptOverRestart() {
        MainActivity activity = start();
        saveName(activity, "Mina");
        assertEquals("Mina", MainActivity.sUserName);
        assertEquals("Mina", PreferenceManager.getDefaultSharedPreferences(activity).getString(Prefs.UserName.KEY, null));

        // Preferences survive while the static is cleared, so the second start must reload the
        // name from them and prefill the dialog.
        MainActivity.sUserName = null; // a new process
        MainActivity again = start();
        assertEquals("Mina", MainActivity.sUserName);
        shadowOf(again).clickMenuItem(1);
        assertEquals("Mina", ((EditText) dialog().findViewById(R.id.editText_userName)).getText().toString());
    }

    @Test
    public void emptyUserNameIsRefused() {
        MainActivity activity = start();
        // An empty name shows a toast and leaves both the static and the preference unset.
        saveName(activity, "");
        assertEquals("Please enter a user name.", toast());
        assertNull(MainActivity.sUserName);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(Prefs.UserName.KEY));
    }

    /** The app logs under "showme" in getUserNo, which the previous event's winner check (ko) calls. */
    @Test
    @Config(qualifiers = "ko")
    public void menuSendsLogToDeveloper() throws Exception {
        // Starts as a new user and opens the previous event's result line so the log gains a
        // getUserNo entry. Menu item 2 must then start an ACTION_SEND mail to the developer. Its
        // text must contain that line with the current sUserNo and a newline.
        MainActivity activity = startAs(null);
        tapTab(activity, "Contest");
        TextView result = (TextView) page(activity, ContestFragment.class).getView().findViewById(R.id.textView_result);
        waitFor("result line", () -> result.getText().toString().equals("Summer picture contest"));
        result.performClick();
        shadowOf(activity).clickMenuItem(2);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail text is the assertion message, so a failure prints the whole log.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT),
                mail.getStringExtra(Intent.EXTRA_TEXT).contains("showme: getUserNo " + MainActivity.sUserNo + "\n"));
    }
}
