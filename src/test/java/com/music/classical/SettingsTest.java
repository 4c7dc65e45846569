/*
 * Tests the settings screen reached from the navigation drawer: which switches start on at the
 * first open, that clicks are written to PreferencesHelper where the player reads them, and that a
 * later open shows the stored values. A second test checks that the about and vote items open
 * their links. setUp sets the backend down and keeps the PreferencesHelper returned by the app
 * reset for reading the stored values.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.google.android.material.navigation.NavigationView;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.SettingActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.white.noise.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings, opened from the drawer: switches stored in PreferencesHelper, which PlayerService reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These five switches must start checked at the first open; switch_setting_3 must start
     * unchecked.
     */
    private static final int[] DEFAULT_ON = {R.id.switchSettingPauseWhenDrawingHeadset, R.id.switchSettingContinueWithHeadset,
            R.id.switchSettingIncomingCallStopMusic, R.id.switchSettingEndCallConinueMusicPlayback, R.id.switchSettingPauseOnFocusLost};
    private PreferencesHelper prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.serverDown();
        prefs = TestSupport.freshApp();
    }

    /**
     * Selecting nav_setting in the drawer must start SettingActivity; the screen is then built
     * from that exact intent.
     */
    private SettingActivity openFromDrawer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_setting));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    private static boolean on(SettingActivity screen, int id) {
        // Reads a switch's checked state through CompoundButton.
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void switchesDefaultOnFirstOpenAndToggleIsStoredForThePlayer() {
        SettingActivity screen = openFromDrawer();
        for (int id : DEFAULT_ON) assertTrue(on(screen, id));
        assertFalse(on(screen, R.id.switch_setting_3));

        ((CompoundButton) screen.findViewById(R.id.switchSettingPauseOnFocusLost)).performClick();
        ((CompoundButton) screen.findViewById(R.id.switchSettingIncomingCallStopMusic)).performClick();
        ((CompoundButton) screen.findViewById(R.id.switch_setting_3)).performClick();
        // What PlayerService reads.
        assertFalse(prefs.getSwitchSettingPauseFocusLost());
        // Two switches clicked from on to off now read false; end call stays true because it was
        // not clicked.
        assertFalse(prefs.getSwitchSettingIncomingCallStopMusic());
        assertTrue(prefs.getSwitchSettingEndCallConinueMusicPlayback());
        // After its single click, switch_setting_3 makes getSwitchSettingShakeToTranferTheSong
        // read true.
        assertTrue(prefs.getSwitchSettingShakeToTranferTheSong());

        // A later open shows the stored values; the first-open defaults are not forced again.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(on(again, R.id.switchSettingPauseOnFocusLost));
        assertFalse(on(again, R.id.switchSettingIncomingCallStopMusic));
        assertTrue(on(again, R.id.switchSettingContinueWithHeadset));
        assertTrue(on(again, R.id.switch_setting_3));
    }

    @Test
    public void aboutAndVoteOpenTheirLinks() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The about item must start an ACTION_VIEW intent whose data equals the url_about_us
        // string resource.
        screen.findViewById(R.id.about).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(screen.getString(R.string.url_about_us), about.getDataString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets one click through per frame
        screen.findViewById(R.id.vote).performClick();
        // The vote item opens the url_google_play resource in the same way.
        assertEquals(screen.getString(R.string.url_google_play), shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
