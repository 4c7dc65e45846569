/*
 * Connects SettingActivity to its layout. Each field is looked up by id in the given root view and
 * cast to its declared type, and the About and Vote rows get click listeners that call back into
 * the activity. The two clickable views are kept so that unbind can detach their listeners. The
 * binding is single-use: construct it once and unbind it once.
 */
package com.music.classical.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.classical.base.BaseActivity_ViewBinding;
import com.music.classical.white.noise.R;

/**
 * Binds SettingActivity's view fields and its About and Vote clicks. unbind() clears them again.
 */
public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private SettingActivity target;

  private View aboutView;

  private View voteView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException that quotes its description string when the id
    // is missing, and the AsType form also fails when the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.versionString, "field 'version'", TextView.class);
    // The view is fetched once and serves both as the field and as the click source, hence the
    // combined description.
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onClickAbout'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", LinearLayout.class);
    aboutView = view;
    // The debouncing listener ignores rapid repeat clicks, so a fast double tap calls onClickAbout
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.vote, "field 'vote' and method 'onClickVote'");
    target.vote = Utils.castView(view, R.id.vote, "field 'vote'", LinearLayout.class);
    voteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVote();
      }
    });
    target.switchSetting3 = Utils.findRequiredViewAsType(source, R.id.switch_setting_3, "field 'switchSetting3'", SwitchCompat.class);
    target.switchSettingIncomingCallStopMusic = Utils.findRequiredViewAsType(source, R.id.switchSettingIncomingCallStopMusic, "field 'switchSettingIncomingCallStopMusic'", SwitchCompat.class);
    target.switchSettingEndCallConinueMusicPlayback = Utils.findRequiredViewAsType(source, R.id.switchSettingEndCallConinueMusicPlayback, "field 'switchSettingEndCallConinueMusicPlayback'", SwitchCompat.class);
    target.switchSettingPauseOnFocusLost = Utils.findRequiredViewAsType(source, R.id.switchSettingPauseOnFocusLost, "field 'switchSettingPauseOnFocusLost'", SwitchCompat.class);
    target.switchSettingContinueWithHeadset = Utils.findRequiredViewAsType(source, R.id.switchSettingContinueWithHeadset, "field 'switchSettingContinueWithHeadset'", SwitchCompat.class);
    target.switchSettingPauseWhenDrawingHeadset = Utils.findRequiredViewAsType(source, R.id.switchSettingPauseWhenDrawingHeadset, "field 'switchSettingPauseWhenDrawingHeadset'", SwitchCompat.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.version = null;
    target.about = null;
    target.vote = null;
    target.switchSetting3 = null;
    target.switchSettingIncomingCallStopMusic = null;
    target.switchSettingEndCallConinueMusicPlayback = null;
    target.switchSettingPauseOnFocusLost = null;
    target.switchSettingContinueWithHeadset = null;
    target.switchSettingPauseWhenDrawingHeadset = null;
    target.scrollView = null;

    // Listeners are removed through the stored views, not through target.about, which was just set
    // to null.
    aboutView.setOnClickListener(null);
    aboutView = null;
    voteView.setOnClickListener(null);
    voteView = null;

    // Called last, so the base binding clears its own fields after this class has cleared its own.
    super.unbind();
  }
}
