package com.music.classical;

import static com.music.classical.PlayerServiceTest.click;
import static com.music.classical.PlayerScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.service.PlayerService;
import com.music.classical.service.WhiteNoiseService;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WhiteNoiseTest {
    private RecyclerView effects;

    @After
    public void tearDown() {
        PlayerServiceTest.release();
    }

    @Before
    public void setUp() throws Exception {
        PlayerServiceTest.reset();
    }

    private PlayerActivity openPlayer() {
        PlayerActivity a = PlayerScreenTest.openTracks(0);
        effects = a.findViewById(R.id.recyclerViewWhiteNoise);
        return a;
    }

    /** A finger tap on the row's item at that position. */
    private void tap(int position) {
        View item = effects.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        effects.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        effects.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int border(int position) {
        View item = effects.getLayoutManager().findViewByPosition(position);
        return ((CircleImageView) item.findViewById(R.id.btnWhiteNoise)).getBorderColor();
    }

    /** Delivers the requests sent to WhiteNoiseService since the last call, as the host would. */
    private static ServiceController<WhiteNoiseService> serve(ServiceController<WhiteNoiseService> w) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(WhiteNoiseService.class.getName())) {
                w = w == null ? Robolectric.buildService(WhiteNoiseService.class, i).create().startCommand(0, 1)
                        : w.withIntent(i).startCommand(0, 2);
            }
        }
        return w;
    }

    @Test
    public void playerListsTheEffectsAndATapLoopsOneTheBarShowsAndASecondTapToggles() {
        DownloadedActivity screen = BottomBarTest.screen();
        PlayerActivity a = openPlayer();
        assertEquals(6, effects.getAdapter().getItemCount());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        tap(5);
        assertEquals("white_noise_6", started(WhiteNoiseService.class).getStringExtra("rawFile"));
        ServiceController<WhiteNoiseService> w = serve(null);
        assertTrue(WhiteNoiseService.mp.isPlaying());
        assertTrue(WhiteNoiseService.mp.isLooping());
        assertEquals(R.raw.white_noise_6, shadowOf(WhiteNoiseService.mp).getSourceResId());
        int accent = a.getColor(R.color.colorAccent);
        int white = a.getColor(R.color.colorWhite);
        assertEquals(accent, border(5));
        assertEquals(R.drawable.icon_whitenoise_6, BottomBarTest.icon(screen, R.id.btnEffect));

        tap(5);
        serve(w);
        assertFalse(WhiteNoiseService.mp.isPlaying());
        assertEquals(white, border(5));
        tap(5);
        serve(w);
        assertTrue(WhiteNoiseService.mp.isPlaying());
        assertEquals(accent, border(5));
        // the player opened again marks the effect that plays
        openPlayer();
        assertEquals(accent, border(5));
    }

    @Test
    public void theEffectPausesAndResumesWithTheMusicAndRemoveEffectPausesIt() {
        PlayerActivity a = openPlayer();
        // opening the player starts the stored effect
        ServiceController<PlayerService> c = PlayerServiceTest.run(started(PlayerService.class));
        ServiceController<WhiteNoiseService> w = serve(null);
        assertTrue(WhiteNoiseService.mp.isPlaying());
        assertEquals(R.raw.white_noise_1, shadowOf(WhiteNoiseService.mp).getSourceResId());
        PlayerServiceTest.running(PlayerService.class, WhiteNoiseService.class);

        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        serve(w);
        assertFalse(WhiteNoiseService.mp.isPlaying());
        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        serve(w);
        assertTrue(WhiteNoiseService.mp.isPlaying());

        click(a.findViewById(R.id.btnRemoveEffect));
        serve(w);
        assertFalse(WhiteNoiseService.mp.isPlaying());
        assertTrue(PlayerService.mp.isPlaying());
        assertEquals(a.getColor(R.color.colorWhite), border(0));
    }

    @Test
    public void inANarrowWindowTheMusicPausesAndPlaysWithTheLastEffectOutOfView() throws Exception {
        RuntimeEnvironment.setQualifiers("w240dp");
        PlayerServiceTest.reset().setCurrentWhiteNoiseIndex(5);
        openPlayer();
        assertNull(effects.getLayoutManager().findViewByPosition(5));
        ServiceController<PlayerService> c = PlayerServiceTest.run(started(PlayerService.class));
        ServiceController<WhiteNoiseService> w = serve(null);
        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        serve(w);
        assertTrue(WhiteNoiseService.mp.isPlaying());
        assertEquals(R.raw.white_noise_6, shadowOf(WhiteNoiseService.mp).getSourceResId());
    }

    @Test
    public void aNewEffectReleasesThePlayerBeforeAndOneThatCannotBeOpenedStopsNothing() {
        ServiceController<WhiteNoiseService> w = Robolectric.buildService(WhiteNoiseService.class).create();
        MediaPlayer before = WhiteNoiseService.mp;
        Intent effect = new Intent(RuntimeEnvironment.getApplication(), WhiteNoiseService.class).setAction("action.white.noise.startforeground");
        w.withIntent(effect.putExtra("rawFile", "white_noise_2")).startCommand(0, 1);
        MediaPlayer second = WhiteNoiseService.mp;
        w.withIntent(effect.putExtra("rawFile", "white_noise_3")).startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertTrue(WhiteNoiseService.mp.isPlaying());

        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        w.withIntent(effect.putExtra("rawFile", "white_noise_4")).startCommand(0, 3);
        assertNull(WhiteNoiseService.mp);
    }
}
