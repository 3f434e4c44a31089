/*
 * Tests notice polling under a Korean locale by running the polling service the way its alarm
 * would, then reading what the shadow notification manager holds. poll() copies BaseRequest's
 * static set of pending handlers before and after creating the service. The difference is the set
 * of requests that service sent, and poll() waits for exactly those to be answered. The tests
 * change Backend.state()'s banner between polls, so each check depends on the polls made before it
 * in the same test. The alarm test instead starts the activity and inspects the shadow alarm
 * manager.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.polling.PollingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notice polling on a Korean device. */
@Config(qualifiers = "ko")
public class PollingJobTest extends AppTestBase {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs a poll as the alarm does and waits until its request is answered: until the handlers
     * it added to BaseRequest's pending set have left it (an answer may come during create()).
     */
    private static List<Notification> poll() throws Exception {
        // The private static field is read by reflection, so renaming it in BaseRequest makes
        // every poll here throw NoSuchFieldException.
        Field field = BaseRequest.class.getDeclaredField("sPendingHandlers");
        field.setAccessible(true);
        Set<?> pending = (Set<?>) field.get(null);
        Set<Object> before = new HashSet<>(pending);
        Robolectric.buildService(PollingService.class).create();
        // After minus before leaves only the handlers this poll added; if none remain, sent is
        // empty and the wait below ends at once.
        Set<Object> sent = new HashSet<>(pending);
        sent.removeAll(before);
        // Disjoint becomes true once every handler this poll added has left the live set, even if
        // unrelated handlers are still pending.
        waitFor("the poll's answer", () -> Collections.disjoint(pending, sent));
        // Returns every notification still posted, not only this poll's, so callers cancel earlier
        // ones before expecting an empty list.
        return shadowOf(notifications()).getAllNotifications();
    }

    @Test
    public void pollNotifiesAndTheNotificationOpensThePreviousNotice() throws Exception {
        List<Notification> shown = poll();
        assertEquals(1, shown.size());
        assertEquals(Backend.state().banner.title, shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Backend.state().banner.description, shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starts MainActivity with the intent saved in the notification's PendingIntent, as
        // tapping the notification would.
        MainActivity activity = start(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        ViewPagerAdapter tabs = (ViewPagerAdapter) activity.getViewPager().getAdapter();
        assertTrue(tabs.getItem(activity.getViewPager().getCurrentItem()) instanceof ContestFragment);
        // The notice dialog appears asynchronously, so the test waits until it exists and contains
        // the event title view.
        waitFor("the previous event's notice", () -> dialog() != null && dialog().findViewById(R.id.eventTitle) != null);
        Dialog notice = dialog();
        assertEquals("Summer picture contest", ((TextView) notice.findViewById(R.id.eventTitle)).getText().toString());
    }

    @Test
    public void startRegistersDailyPoll() {
        start();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Starting the activity must register exactly one repeating alarm, firing daily, whose
        // PendingIntent targets PollingService.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        assertEquals(PollingService.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bannerIsNotifiedOnceAndOnlyInsideItsWindow() throws Exception {
        // After cancelAll the same banner must not be notified again, so the app has to remember
        // which banner it already showed.
        assertEquals(1, poll().size());
        notifications().cancelAll();
        assertTrue("same banner again", poll().isEmpty());

        // A window that has already ended suppresses the notification even though the title is
        // new.
        Backend.state().banner.title = "Old notice";
        Backend.state().banner.displayStart = "2020-01-01 00:00";
        Backend.state().banner.displayEnd = "2020-01-31 23:59";
        assertTrue("banner out of its window", poll().isEmpty());

        Backend.state().banner.title = "Coming notice";
        // With no end, only displayStart bounds the window.
        Backend.state().banner.displayEnd = null; // open-ended
        TimeZone zone = TimeZone.getDefault();
        try {
            // The start string is formatted as local time in GMT-12 plus one hour, so the poll in
            // that zone falls before the window.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            Backend.state().banner.displayStart = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 3600000);
            assertTrue("banner before its window", poll().isEmpty());
            // The same start string is now read in GMT+14: local now has moved 26 hours while the
            // start was 1 hour ahead, so the start lies 25 hours in the past and the banner is
            // notified.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00")); // the device's clock is 26 hours on
            assertEquals("the same banner once its window has begun", 1, poll().size());
        } finally {
            // Restores the JVM-wide default zone even when an assertion fails, since later tests
            // run in the same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
