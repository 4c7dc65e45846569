/*
 * Tests PlayerService directly and holds the helpers the player screen tests share. reset and
 * release put the preferences and the services' static fields back to a known state. tracks and
 * playerIntent build the lists and intents a screen would send, and run and deliver hand them to
 * the service and wait for the shadow MediaPlayer to settle. Statuses are read back from the
 * broadcasts the service sends on STATUS_ACTION. Data sources are compared with direct, which
 * builds the stream URL from a track id and CLIENT. The tests cover stream URL resolution,
 * notification actions, media buttons, headset, focus and call handling, and player errors.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Radio;
import com.music.classical.model.Track;
import com.music.classical.service.PlayerService;
import com.music.classical.service.WhiteNoiseService;
import com.music.classical.util.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Client id saved by reset. direct builds the expected URLs with it, and the player screen's
     * error test waits for it to come back.
     */
    static final String CLIENT = "stub-client-7f3a9c";
    private PreferencesHelper prefs;

    /** The server, the audio device's stand-in, no player left over, every setting off. */
    static PreferencesHelper reset() throws Exception {
        TestSupport.server();
        // Every source gets 200000 ms of duration and no preparation delay, so a track can play as
        // soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        release();
        PreferencesHelper p = PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        p.setClientID(CLIENT);
        // With this setting empty, the service sets the direct URL at once, as
        // otherwiseTheDirectUrlIsSetAtOnce shows. With "off", it resolves the stream through the
        // server.
        p.setSCOldStreamUrl("");
        p.setPlayerRepeat(false);
        p.setPlayerShuffle(false);
        p.setPlayerTitle("");
        p.setCurrentEffectIcon("");
        p.setCurrentWhiteNoiseIndex(0);
        // All five headset, focus and call switches start off, so such events leave the player
        // alone unless a test turns them on.
        switches(p, false);
        return p;
    }

    /** Leaves no player behind for the next test (the services' fields are static). */
    static void release() {
        // Clearing the player means that reads of PlayerService.mp see only the player the test's
        // own run creates.
        PlayerService.mp = null;
        PlayerService.isStreaming = false;
        PlayerService.currentSongIndex = 0;
        WhiteNoiseService.mp = null;
        WhiteNoiseService.currentWhiteNoiseIndex = -1;
    }

    static void switches(PreferencesHelper p, boolean on) {
        p.setSwitchSettingPauseWhenDrawingHeadset(on);
        p.setSwitchSettingContinueWithHeadset(on);
        p.setSwitchSettingPauseFocusLost(on);
        p.setSwitchSettingIncomingCallStopMusic(on);
        p.setSwitchSettingEndCallConinueMusicPlayback(on);
    }

    /** Tracks of the catalogue, ids 1001 on. */
    static ArrayList<Track> tracks(int count) {
        ArrayList<Track> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Track t = new Track();
            // Ids run from 1001, so index i holds track 1001 + i, whose expected source is
            // direct(1001 + i).
            t.setId(1001 + i);
            t.setTitle("Track " + (1001 + i));
            list.add(t);
        }
        return list;
    }

    /** The intent a list screen opens the player with. */
    static Intent playerIntent(Class<?> target, String mode, ArrayList<? extends Parcelable> list, int index) {
        // The list goes under the mode's own key, which is also the playTrackMode value. Only
        // trackDownloadeds counts as offline.
        return new Intent(RuntimeEnvironment.getApplication(), target).putParcelableArrayListExtra(mode, list)
                .putExtra("playTrackOpen", "new").putExtra("playTrackMode", mode)
                .putExtra("playTrackType", mode.equals("trackDownloadeds") ? "offline" : "online")
                .putExtra("currentSongIndex", index);
    }

    static Intent startIntent(int count, int index) {
        // The same intent aimed at the service with the start action, as the activity sends it.
        return playerIntent(PlayerService.class, "tracks", tracks(count), index).setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
    }

    /** Runs the service as the host would with the intent a screen sent, until it plays. */
    static ServiceController<PlayerService> run(Intent intent) {
        // Start id 1 runs onStartCommand once, and the wait lasts until the prepared player is
        // playing.
        ServiceController<PlayerService> c = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> PlayerService.mp.isPlaying());
        return c;
    }

    /** Delivers a request to the running service and waits until it plays or pauses. */
    static void deliver(ServiceController<PlayerService> c, Intent intent) {
        // Later requests use start id 2. The wait accepts playing or paused, because a request may
        // leave the player in either state.
        c.withIntent(intent).startCommand(0, 2);
        TestSupport.waitFor(() -> PlayerService.mp.isPlaying() || shadowOf(PlayerService.mp).getState() == ShadowMediaPlayer.State.PAUSED);
    }

    static void command(ServiceController<PlayerService> c, String action) {
        deliver(c, new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(action));
    }

    static DataSource source() {
        return shadowOf(PlayerService.mp).getDataSource();
    }

    static DataSource direct(int trackId) {
        // For example, track 1002 gives BASE_URL_SC followed by tracks/1002/stream?client_id= and
        // CLIENT.
        return DataSource.toDataSource(Constants.BASE_URL_SC + "tracks/" + trackId + "/stream?client_id=" + CLIENT);
    }

    static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /** The "status" extras broadcast so far, in order. */
    static List<String> statuses() {
        List<String> out = new ArrayList<>();
        for (Intent i : broadcasts()) {
            // Only STATUS_ACTION broadcasts count; INFO_ACTION and ERROR_ACTION ones are skipped.
            if (Constants.ACTION.STATUS_ACTION.equals(i.getAction())) {
                out.add(i.getStringExtra("status"));
            }
        }
        return out;
    }

    static String lastStatus() {
        List<String> s = statuses();
        // Throws if no status has been broadcast yet.
        return s.get(s.size() - 1);
    }

    /** Makes Util.isServiceRunning see these services. */
    static void running(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> s : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), s);
            list.add(info);
        }
        // Each call replaces the whole list, so services named in an earlier call drop out.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap; Butter Knife takes the next one only after the main thread has run. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        PlayerServiceTest.release();
    }

    @Before
    public void setUp() throws Exception {
        prefs = reset();
    }

    @Test
    public void oldUrlOffResolvesTheStreamThroughTwoRequests() throws Exception {
        // With the old URL setting off, the service first asks the server. Right after start there
        // is therefore no data source and only the streaming status.
        prefs.setSCOldStreamUrl("off");
        ServiceController<PlayerService> c = Robolectric.buildService(PlayerService.class, startIntent(3, 1)).create().startCommand(0, 1);
        assertNull(source());
        assertEquals(List.of(Constants.ACTION.STREAMING_STATUS), statuses());

        TestSupport.waitFor(() -> PlayerService.mp.isPlaying());
        // the progressive URL the server answered
        assertEquals(DataSource.toDataSource(TestSupport.server().httpsUrl() + "tracks/1002/stream?client_id=" + CLIENT), source());
        assertEquals(Constants.ACTION.PLAYING_STATUS, lastStatus());
        // The last broadcast is the info for the screens: index 1 of the 3 tracks.
        Intent info = broadcasts().get(broadcasts().size() - 1);
        assertEquals(Constants.ACTION.INFO_ACTION, info.getAction());
        assertEquals(1, info.getIntExtra("currentSongIndex", -1));
        assertEquals(3, info.getParcelableArrayListExtra("tracks").size());

        // a radio plays its own stream
        String stream = Constants.BASE_URL_SC + "tracks/1004/stream?client_id=" + CLIENT;
        // The radio's stream_url has the direct format for track 1004, and the service is expected
        // to play it unchanged.
        ArrayList<Radio> radios = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{\"id\":7,\"title\":\"Radio\",\"stream_url\":\"" + stream + "\"}]", Radio[].class)));
        deliver(c, playerIntent(PlayerService.class, "radios", radios, 0).setAction(Constants.ACTION.STARTFOREGROUND_ACTION));
        assertEquals(direct(1004), source());
    }

    @Test
    public void otherwiseTheDirectUrlIsSetAtOnce() {
        // With the server down and the old URL setting empty, the source is already set on start:
        // direct(1003) for index 2.
        TestSupport.serverDown();
        Robolectric.buildService(PlayerService.class, startIntent(3, 2)).create().startCommand(0, 1);
        assertEquals(direct(1003), source());
        TestSupport.waitFor(() -> PlayerService.mp.isPlaying());
        assertEquals(List.of(Constants.ACTION.STREAMING_STATUS, Constants.ACTION.PLAYING_STATUS), statuses());
    }

    @Test
    public void notificationShowsTheTitleAndItsActionsReachTheService() {
        ServiceController<PlayerService> c = run(startIntent(3, 1));
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("Track 1002", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Actions 0, 1 and 2 are Prev, Pause and Next.
        assertEquals("Prev Pause Next", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);

        // Each step pairs an action with the expected index. Next from index 1 gives 2, Prev goes
        // back to 1, and Pause keeps 1 but leaves the player paused, which turns action 1 into
        // Play.
        int[][] steps = {{2, 2}, {0, 1}, {1, 1}};
        for (int[] s : steps) {
            PendingIntent pi = shadowOf(c.get()).getLastForegroundNotification().actions[s[0]].actionIntent;
            assertTrue(shadowOf(pi).isService());
            assertEquals(PlayerService.class.getName(), shadowOf(pi).getSavedIntent().getComponent().getClassName());
            deliver(c, shadowOf(pi).getSavedIntent());
            assertEquals(s[1], PlayerService.currentSongIndex);
        }
        assertFalse(PlayerService.mp.isPlaying());
        assertEquals("Play", shadowOf(c.get()).getLastForegroundNotification().actions[1].title.toString());

        // a shorter list started at 0 shows its own first title
        deliver(c, startIntent(1, 0));
        assertEquals("Track 1001", shadowOf(c.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void mediaButtonsActAndASecondHookPressWithin800msSkips() throws Exception {
        ServiceController<PlayerService> c = run(startIntent(3, 0));
        // Event times are in ms. The first hook press pauses. The second, 900 ms later, is outside
        // the 800 ms window and plays again. The third, 500 ms after that, is inside the window
        // and skips to index 1.
        press(c, KeyEvent.KEYCODE_HEADSETHOOK, 100000);
        assertFalse(PlayerService.mp.isPlaying());
        press(c, KeyEvent.KEYCODE_HEADSETHOOK, 100900);
        assertTrue(PlayerService.mp.isPlaying());
        assertEquals(0, PlayerService.currentSongIndex);
        press(c, KeyEvent.KEYCODE_HEADSETHOOK, 101400);
        assertEquals(1, PlayerService.currentSongIndex);
        // a third quick press starts a new pair
        press(c, KeyEvent.KEYCODE_HEADSETHOOK, 101500);
        assertFalse(PlayerService.mp.isPlaying());
        assertEquals(1, PlayerService.currentSongIndex);

        // Play, pause, next and previous keys act directly. Next moves from 1 to 2 and previous
        // back to 1, whose source is track 1002.
        press(c, KeyEvent.KEYCODE_MEDIA_PLAY, 110000);
        assertTrue(PlayerService.mp.isPlaying());
        press(c, KeyEvent.KEYCODE_MEDIA_PAUSE, 120000);
        assertFalse(PlayerService.mp.isPlaying());
        press(c, KeyEvent.KEYCODE_MEDIA_NEXT, 130000);
        assertEquals(2, PlayerService.currentSongIndex);
        press(c, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 140000);
        assertEquals(1, PlayerService.currentSongIndex);
        assertEquals(direct(1002), source());
    }

    /** Hands a key press to the service's media session as the system does. */
    private static void press(ServiceController<PlayerService> c, int keyCode, long eventTime) throws Exception {
        // mediaSession is private, so it is read by reflection and unwrapped to the platform
        // session.
        Field f = PlayerService.class.getDeclaredField("mediaSession");
        f.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) f.get(c.get())).getMediaSession();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0));
        // dispatchMediaButton is hidden platform API, called through ReflectionHelpers with a
        // RemoteUserInfo for the android package as the caller.
        ReflectionHelpers.callInstanceMethod(session, "dispatchMediaButton",
                ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo("android", 0, 1000)),
                ClassParameter.from(Intent.class, button));
        shadowOf(Looper.getMainLooper()).idle();
        // Next and previous start preparing a new track, so the wait lasts until preparation ends.
        TestSupport.waitFor(() -> shadowOf(PlayerService.mp).getState() != ShadowMediaPlayer.State.PREPARING);
    }

    @Test
    public void headsetFocusAndCallsPauseAndResumeOnlyAsTheSwitchesSay() {
        ServiceController<PlayerService> c = run(startIntent(3, 0));
        // The focus listener is taken from the last audio focus request the service made, so the
        // test can call it directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        TelephonyManager phone = (TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE);
        // With every switch off, an unplug, a focus loss and a ringing call all leave the player
        // playing.
        headset(1);
        headset(0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(PlayerService.mp.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // With every switch on, each event pauses the player and its counterpart (plug, focus
        // gain, call idle) resumes it.
        switches(prefs, true);
        headset(1);
        headset(0);
        assertFalse(PlayerService.mp.isPlaying());
        headset(1);
        assertTrue(PlayerService.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayerService.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.mp.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(PlayerService.mp.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(PlayerService.mp.isPlaying());

        // Becoming noisy pauses as well.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayerService.mp.isPlaying());

        // a call after the service is gone reaches only the one started next
        c.destroy();
        // After the first service is destroyed, a ringing call pauses the second one, whose
        // notification action 1 turns to Play.
        ServiceController<PlayerService> next = run(startIntent(3, 0));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("Play", shadowOf(next.get()).getLastForegroundNotification().actions[1].title.toString());
    }

    @Test
    public void theHeadsetStateFoundAtStartNeitherPlaysNorPauses() {
        switches(prefs, true);
        // A 1000 ms preparation delay keeps the track preparing while the receiver gets the event.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 1000));
        ServiceController<PlayerService> c = Robolectric.buildService(PlayerService.class, startIntent(3, 0)).create().startCommand(0, 1);
        // while the track prepares, the platform hands the sticky state to the receiver
        Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        BroadcastReceiver headset = ReflectionHelpers.getField(c.get(), "headsetReceiver");
        // createSticky makes isInitialStickyBroadcast true for this delivery. Only the streaming
        // status may be broadcast after it.
        headset.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "createSticky", ClassParameter.from(Intent.class, unplugged)));
        headset.onReceive(c.get(), unplugged);
        assertEquals(List.of(Constants.ACTION.STREAMING_STATUS), statuses());
    }

    private static void headset(int state) {
        // Sent through the application and then idled, so the service's registered receiver gets
        // it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTimeoutRetriesTheTrackAndAnIoErrorIsReported() {
        run(startIntent(3, 1));
        // Error extra -110, the timeout of the test's name, puts the player back to preparing the
        // same track, which then plays from direct(1002).
        shadowOf(PlayerService.mp).invokeErrorListener(1, -110);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(PlayerService.mp).getState());
        TestSupport.waitFor(() -> PlayerService.mp.isPlaying());
        assertEquals(direct(1002), source());

        // Extra -1005 is not retried, and the service's last broadcast is ERROR_ACTION.
        shadowOf(PlayerService.mp).invokeErrorListener(1, -1005);
        assertEquals(Constants.ACTION.ERROR_ACTION, broadcasts().get(broadcasts().size() - 1).getAction());
    }
}
