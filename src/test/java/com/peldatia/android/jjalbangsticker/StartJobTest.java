package com.peldatia.android.jjalbangsticker;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class StartJobTest extends AppTestBase {

    private static List<String> tabs(MainActivity activity) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++)
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        return titles;
    }

    private static int storedUserNo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(Prefs.userNo.KEY, -1);
    }

    @Test
    public void firstStartShowsTabsOnSearchAndRegisters() {
        MainActivity activity = start();
        assertEquals(List.of("Gallery", "Search", "Favorites"), tabs(activity));
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_holder)).getChildCount());
        waitFor("registration", () -> storedUserNo(activity) > 0);
        assertEquals(Backend.state().users.size(), storedUserNo(activity));
        assertEquals(0, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanDeviceAlsoShowsContest() {
        MainActivity activity = start();
        assertEquals(4, tabs(activity).size());
        assertEquals("Contest", tabs(activity).get(3));
    }

    @Test
    public void restartLogsInAsTheSameUserOnTheLastTab() {
        MainActivity first = start();
        waitFor("registration", () -> storedUserNo(first) > 0);
        int userNo = storedUserNo(first);
        tapTab(first, "Favorites");
        int users = Backend.state().users.size();

        MainActivity.sUUID = null; // a new process
        MainActivity.sUserNo = -1;
        MainActivity second = start();
        waitFor("login", () -> MainActivity.sUserNo > 0);
        assertEquals(userNo, MainActivity.sUserNo);
        assertEquals(users, Backend.state().users.size());
        assertEquals(2, second.getViewPager().getCurrentItem());
    }

    @Test
    public void knownUuidWithoutStoredUserLogsInAfterRefusedRegistration() throws Exception {
        MainActivity activity = startAs("seeduser2");
        assertEquals(2, storedUserNo(activity));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("seeduser2", prefs.getString(Prefs.UUID.KEY, null));
    }
}
