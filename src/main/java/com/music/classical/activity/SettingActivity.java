/*
 * Settings screen with six switches that each mirror a boolean in PreferencesHelper, plus links to
 * an about page and to the store listing. Five of the switches have a companion "Default" flag
 * that records whether the first-run value was applied. While that flag is false the setting is
 * forced on and the flag is set; after that the stored value is shown. Each switch's listener is
 * attached after the initial state is set and writes every later toggle straight back to its
 * preference. The scroll view gets a 50dp bottom margin while music plays, both at start and
 * whenever a trackPlaying event arrives.
 */
package com.music.classical.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.classical.base.BaseActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.versionString)
    TextView version;
    @BindView(R.id.about)
    LinearLayout about;
    @BindView(R.id.vote)
    LinearLayout vote;
    /**
     * Helper bound to this activity's context in onCreate; every switch read and write goes
     * through it.
     */
    public PreferencesHelper preferencesHelper;

    @BindView(R.id.switch_setting_3)
    SwitchCompat switchSetting3;

    @BindView(R.id.switchSettingIncomingCallStopMusic)
    SwitchCompat switchSettingIncomingCallStopMusic;

    @BindView(R.id.switchSettingEndCallConinueMusicPlayback)
    SwitchCompat switchSettingEndCallConinueMusicPlayback;

    @BindView(R.id.switchSettingPauseOnFocusLost)
    SwitchCompat switchSettingPauseOnFocusLost;

    @BindView(R.id.switchSettingContinueWithHeadset)
    SwitchCompat switchSettingContinueWithHeadset;

    @BindView(R.id.switchSettingPauseWhenDrawingHeadset)
    SwitchCompat switchSettingPauseWhenDrawingHeadset;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    private String TAG = SettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before any switch is touched, and registering with the event bus is what
        // lets trackPlaying receive its events.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        preferencesHelper = PreferencesHelper.getInstance().init(context);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Setting");
        version.setText("1.0.6");
        // Reserves 50dp under the scroll view if playback is already running when the screen
        // opens.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupScrollView(Util.convertDPToPixels(context, 50));
        } else {
            setupScrollView(Util.convertDPToPixels(context, 0));
        }

        //Pause playback when headset is draw out
		if (!preferencesHelper.getSwitchSettingPauseWhenDrawingHeadsetDefault()) {
            // On the first visit the Default flag is still false, so the switch is turned on and
            // both the flag and the value are stored as true; on later visits the stored value
            // decides the switch.
            preferencesHelper.setSwitchSettingPauseWhenDrawingHeadsetDefault(true);
            switchSettingPauseWhenDrawingHeadset.setChecked(true);
            preferencesHelper.setSwitchSettingPauseWhenDrawingHeadset(true);
        } else {
            if (preferencesHelper.getSwitchSettingPauseWhenDrawingHeadset()) {
                switchSettingPauseWhenDrawingHeadset.setChecked(true);
            } else {
                switchSettingPauseWhenDrawingHeadset.setChecked(false);
            }
        }
        // The listener is attached only after the initial setChecked, so restoring the saved state
        // does not trigger a write; every user toggle stores the new checked value.
        switchSettingPauseWhenDrawingHeadset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingPauseWhenDrawingHeadset(true);
                } else {
                    preferencesHelper.setSwitchSettingPauseWhenDrawingHeadset(false);
                }
            }
        });

        //Continue play when headset is in
		if (!preferencesHelper.getSwitchSettingContinueWithHeadsetDefault()) {
            // The same first-run rule applies: the flag is set only once, so a user who later
            // turns this off still sees it off on the next visit.
            preferencesHelper.setSwitchSettingContinueWithHeadsetDefault(true);
            switchSettingContinueWithHeadset.setChecked(true);
            preferencesHelper.setSwitchSettingContinueWithHeadset(true);
        } else {
            if (preferencesHelper.getSwitchSettingContinueWithHeadset()) {
                switchSettingContinueWithHeadset.setChecked(true);
            } else {
                switchSettingContinueWithHeadset.setChecked(false);
            }
        }
        switchSettingContinueWithHeadset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingContinueWithHeadset(true);
                } else {
                    preferencesHelper.setSwitchSettingContinueWithHeadset(false);
                }
            }
        });

        //Shake to tranfer the song
        if (preferencesHelper.getSwitchSettingShakeToTranferTheSong()) {
            switchSetting3.setChecked(true);
        } else {
            switchSetting3.setChecked(false);
        }
        // Unlike the other switches, this one has no Default flag and is never forced on; it shows
        // whatever the getter returns, and this listener stores each change.
        switchSetting3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingShakeToTranferTheSong(true);
                } else {
                    preferencesHelper.setSwitchSettingShakeToTranferTheSong(false);
                }
            }
        });

        //Stop music when receiving an incoming call
        if (!preferencesHelper.getSwitchSettingIncomingCallStopMusicDefault()) {
            // A false Default flag means this setting has not been initialised yet, so it starts
            // on.
            preferencesHelper.setSwitchSettingIncomingCallStopMusicDefault(true);
            switchSettingIncomingCallStopMusic.setChecked(true);
            preferencesHelper.setSwitchSettingIncomingCallStopMusic(true);
        } else {
            if (preferencesHelper.getSwitchSettingIncomingCallStopMusic()) {
                switchSettingIncomingCallStopMusic.setChecked(true);
            } else {
                switchSettingIncomingCallStopMusic.setChecked(false);
            }
        }
        switchSettingIncomingCallStopMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingIncomingCallStopMusic(true);
                } else {
                    preferencesHelper.setSwitchSettingIncomingCallStopMusic(false);
                }
            }
        });

        //Continue music when the call is end
        if (!preferencesHelper.getSwitchSettingEndCallConinueMusicPlaybackDefault()) {
            preferencesHelper.setSwitchSettingEndCallConinueMusicPlaybackDefault(true);
            switchSettingEndCallConinueMusicPlayback.setChecked(true);
            preferencesHelper.setSwitchSettingEndCallConinueMusicPlayback(true);
        } else {
            if (preferencesHelper.getSwitchSettingEndCallConinueMusicPlayback()) {
                switchSettingEndCallConinueMusicPlayback.setChecked(true);
            } else {
                switchSettingEndCallConinueMusicPlayback.setChecked(false);
            }
        }
        switchSettingEndCallConinueMusicPlayback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingEndCallConinueMusicPlayback(true);
                } else {
                    preferencesHelper.setSwitchSettingEndCallConinueMusicPlayback(false);
                }
            }
        });

        //Pause playback when focus lost
        if (!preferencesHelper.getSwitchSettingPauseFocusLostDefault()) {
            preferencesHelper.setSwitchSettingPauseFocusLostDefault(true);
            switchSettingPauseOnFocusLost.setChecked(true);
            preferencesHelper.setSwitchSettingPauseFocusLost(true);
        } else {
            if (preferencesHelper.getSwitchSettingPauseFocusLost()) {
                switchSettingPauseOnFocusLost.setChecked(true);
            } else {
                switchSettingPauseOnFocusLost.setChecked(false);
            }
        }
        // As with every switch here, changes are saved at once, and there is no save step when
        // leaving the screen.
        switchSettingPauseOnFocusLost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferencesHelper.setSwitchSettingPauseFocusLost(true);
                } else {
                    preferencesHelper.setSwitchSettingPauseFocusLost(false);
                }
            }
        });
    }

    @Override
    public int initLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes back; this case runs to the end of the switch, and the item
                // still reaches the superclass.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.about)
    void onClickAbout() {
        // Opens the about-us address from string resources in whatever app handles ACTION_VIEW;
        // startActivity throws if no such app exists.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_about_us)));
        startActivity(i);
    }

    @OnClick(R.id.vote)
    void onClickVote() {
        // Opens the store-listing address from string resources the same way.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_google_play)));
        startActivity(i);
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void createPresenter() {

    }

    @Override
    public void createAdapter() {

    }

    @Override
    public void getExtraData() {

    }

    private void setupScrollView(int bottom) {
        // Sets only the bottom margin; the other three margins are reset to 0.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, bottom);
        scrollView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Applies the 50dp bottom margin on every trackPlaying event, whatever the value of isPlaying.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean isPlaying) {
        setupScrollView(Util.convertDPToPixels(context, 50));
    }
}
