/*
 * Follows the real launch path: the activity the manifest marks as launcher is started, the test
 * waits until it starts its next activity, checks that it is MainActivity and builds that screen.
 * One test runs with the server up and checks the stored client id, the tabs, the drawer menu, the
 * hidden player sheet and the loaded trending rows. The other test runs with the server down and
 * checks that home still opens.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.music.classical.activity.MainActivity;
import com.music.classical.fragment.TrendingFragment;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.white.noise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher and follows it to the screen it opens. */
    static MainActivity launchHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so the test follows whatever activity
        // is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        // Polls until the launcher has started something, because it may do so only after its
        // config request ends.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void launcherStoresConfigAndOpensHome() throws Exception {
        TestSupport.server();
        MainActivity home = launchHome();

        assertEquals("stub-client-7f3a9c", PreferencesHelper.getInstance().init(home).getClientID());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Four tabs, and position 1 is titled "Trending".
        assertEquals(4, tabs.getTabCount());
        assertEquals("Trending", tabs.getTabAt(1).getText().toString());
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        // No track has been played, so the player sheet stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.playerBottomSheet).getVisibility());
        // The server answers charts only for the client id the launcher stored.
        RecyclerView trending = TestSupport.rows(home, TrendingFragment.class);
        TestSupport.waitFor(() -> trending.getAdapter().getItemCount() > 0);
    }

    @Test
    public void homeOpensWhenConfigFails() throws Exception {
        TestSupport.serverDown();
        // A found view pager shows that the home layout was inflated even though the config
        // request failed.
        assertNotNull(launchHome().findViewById(R.id.view_pager));
    }
}
