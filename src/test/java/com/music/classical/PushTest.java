/*
 * Robolectric tests for push notifications and search suggestions. They cover remote pushes turned
 * into notifications, token logging, the daily local push alarm and what it does when it fires or
 * is turned off, and search queries that come back as suggestions. Each test instance holds the
 * application and shadows of its notification and alarm managers, so the assertions read what the
 * code under test posted or scheduled. The push helper feeds one data map to a freshly created
 * PushHandler and returns the first notification posted, or null when none was.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.music.classical.activity.MainActivity;
import com.music.classical.activity.SearchResultActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.service.PushHandler;
import com.music.classical.service.PushLocal;
import com.music.classical.service.PushRegister;
import com.music.classical.util.AlarmUtils;
import com.music.classical.util.Constants;
import com.music.classical.util.SuggestionsProvider;
import com.music.classical.white.noise.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import musicapi.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private Notification push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key/value pairs, so ("title", "A", "message", "B") gives {title=A,
        // message=B}; an odd count throws at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(PushHandler.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The shadow keeps every notification posted in the test, so a second call returns the
        // first notification again; the null case works only while nothing has been posted yet.
        return notifications.getAllNotifications().isEmpty() ? null : notifications.getAllNotifications().get(0);
    }

    @Test
    public void pushMessagePostsItsTitleAndTextAndOpensItsLink() {
        // The title mixes quotes, a colon and a comma, so the assertions check that the text
        // reaches the notification verbatim.
        Notification n = push("title", "Hello, world: new \"Bach\"!", "message", "Listen now, it's free.", "url", "https://example.com/news?id=1");
        assertEquals("Hello, world: new \"Bach\"!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now, it's free.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent; its shadow gives back the Intent it wraps, which must
        // view the pushed link.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/news?id=1"), opened.getData());
    }

    @Test
    public void pushWithoutLinkOpensHome() {
        Notification n = push("title", "New album", "message", "Out now");
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithImageUsesTheBigPicture() throws Exception {
        // A real 8x8 PNG is written to a temp file and passed by file URI, so the handler has an
        // image it can decode; EXTRA_PICTURE is present only when a big picture style was applied.
        File image = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Notification n = push("title", "New album", "message", "Out now", "image", image.toURI().toString());
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushWithoutTitleOrDataPostsNothing() {
        // A message with no title, and an empty data map, must both post nothing.
        assertNull(push("message", "no title"));
        assertNull(push());
    }

    @Test
    public void pushRegisterLogsTheToken() {
        // onTokenRefresh is called directly; the test passes if any log line under the tag
        // firebase_token equals the token FirebaseInstanceId returns.
        Robolectric.buildService(PushRegister.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("firebase_token").stream().anyMatch(log -> log.msg.equals(token)));
    }

    @Test
    public void launcherSchedulesTheLocalPushOnce() throws Exception {
        // storage granted: the home's Offline tab then starts no permission screen before the second home
        TestSupport.freshApp();
        TestSupport.server();
        LaunchTest.launchHome();
        // The next alarm must target the PushLocal receiver, repeat every INTERVAL_DAY and first
        // fire at hour 9 in the default time zone.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(PushLocal.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
        // A nonzero stored time records that the alarm was scheduled.
        long scheduled = PreferencesHelper.getInstance().init(app).getTimeMillisPushLocal();
        assertNotEquals(0, scheduled);

        // A second launch must leave the stored time unchanged, which shows the schedule is not
        // set up again.
        LaunchTest.launchHome();
        assertEquals(scheduled, PreferencesHelper.getInstance().init(app).getTimeMillisPushLocal());
    }

    @Test
    public void firedLocalPushShowsTheStoredTextAndOpensHome() throws Exception {
        TestSupport.server();
        PreferencesHelper preferences = PreferencesHelper.getInstance().init(app);
        preferences.setPushLocalTitle("Time for music");
        preferences.setPushLocalContent("New pieces, just for you.");
        // The broadcast goes straight to PushLocal without waiting for the alarm; waitFor polls
        // because the notification with id 101 is posted asynchronously.
        app.sendBroadcast(new Intent(app, PushLocal.class));
        TestSupport.waitFor(() -> notifications.getNotification(101) != null);

        Notification n = notifications.getNotification(101);
        assertEquals("Time for music", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New pieces, just for you.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localPushTurnedOffCancelsTheSchedule() throws Exception {
        TestSupport.freshPreferences();
        // The mock server is built from the on status and the off status; the rest of the test
        // expects the schedule to be cancelled.
        MusicApiServer off = TestSupport.serverWith("\"push_local_status\": \"on\"", "\"push_local_status\": \"off\"");
        try {
            Constants.BASE_URL_TRAP = off.httpUrl();
            // An alarm is scheduled first and a nonzero time is stored, so both the emptied alarm
            // list and the reset of the stored time to 0 can be observed.
            AlarmUtils.create(app);
            PreferencesHelper.getInstance().init(app).setTimeMillisPushLocal(12345);
            app.sendBroadcast(new Intent(app, PushLocal.class));
            TestSupport.waitFor(() -> alarms.getScheduledAlarms().isEmpty());
            assertEquals(0, PreferencesHelper.getInstance().init(app).getTimeMillisPushLocal());
            assertNull(notifications.getNotification(101));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            off.stop();
        }
    }

    /**
     * Queries the suggestions provider with the typed text as the first selection argument and
     * polls until the first row has a non-null suggest_text_1. The one-element array carries that
     * value out of the lambda, because a lambda cannot assign a local variable.
     */
    private String suggestion(String typed) {
        Uri uri = Uri.parse("content://" + SuggestionsProvider.AUTHORITY + "/search_suggest_query");
        String[] found = new String[1];
        TestSupport.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(uri, null, null, new String[]{typed}, null)) {
                // The assignment inside the condition both stores the text and tests it for null.
                return c.moveToFirst() && (found[0] = c.getString(c.getColumnIndexOrThrow("suggest_text_1"))) != null;
            }
        });
        return found[0];
    }

    @Test
    public void searchesFromHomeAndResultsAreSavedAndSuggested() throws Exception {
        TestSupport.serverDown();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialSearchView bar = home.findViewById(R.id.search_view);
        bar.openSearch();
        // The search text field is taken as the bar's first child.
        EditText text = (EditText) bar.getChildAt(0);
        text.setText("nocturne");
        // The search action on the keyboard submits the query; home then starts
        // SearchResultActivity, which is built from the captured intent.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Toolbar toolbar = results.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Gymnopedie", true);
        Robolectric.buildActivity(SearchResultActivity.class, shadowOf(results).getNextStartedActivity()).setup();

        // Lowercase prefixes must find the stored queries, which are returned in their original
        // case.
        assertEquals("nocturne", suggestion("noct"));
        assertEquals("Gymnopedie", suggestion("gymno"));
    }
}
