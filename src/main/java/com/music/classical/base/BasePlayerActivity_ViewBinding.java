/*
 * Connects BasePlayerActivity's player widgets and button handlers to the views in its layout
 * through ButterKnife's lookup helpers. The constructor looks up twenty required views by id and
 * casts each one into a field of the activity. Nine of them are buttons, which also get a
 * debounced click listener that forwards to a handler method and keep a reference in this object.
 * unbind runs once. It nulls the twenty fields and then uses the nine kept references to detach
 * the listeners, so the layout no longer points back at the activity.
 */
package com.music.classical.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

public class BasePlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null to mark the bindings as
   * cleared and to reject a second call.
   */
  private BasePlayerActivity target;

  /**
   * These nine views are kept apart from the activity's fields because unbind clears those fields
   * before it removes the listeners and would otherwise have no way to reach the buttons.
   */
  private View btnPlayView;

  private View btnDownloadView;

  private View btnPlaylistView;

  private View btnNextView;

  private View btnPreviousView;

  private View btnRepeatView;

  private View btnFavoriteView;

  private View btnShuffleView;

  private View btnRemoveEffectView;

  @UiThread
  public BasePlayerActivity_ViewBinding(BasePlayerActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run, or
    // the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePlayerActivity_ViewBinding(final BasePlayerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, quoting this description, if the id is missing.
    // castView also throws if the view is not an ImageButton. The bindings are done in sequence,
    // so a failure partway leaves the fields assigned before it filled and the rest null, and no
    // binding object is returned.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onBtnPlay'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    btnPlayView = view;
    // The debouncing listener drops clicks that arrive before the main thread has processed the
    // previous one, so a double tap on play calls onBtnPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the activity directly; the handler must be reachable from this package, just as
        // the fields assigned above must be.
        target.onBtnPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onBtnDownload'");
    target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", ImageButton.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlaylist, "field 'btnPlaylist' and method 'onBtnPlaylist'");
    target.btnPlaylist = Utils.castView(view, R.id.btnPlaylist, "field 'btnPlaylist'", ImageButton.class);
    btnPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onBtnNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", ImageButton.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrevious, "field 'btnPrevious' and method 'onBtnPrevious'");
    target.btnPrevious = Utils.castView(view, R.id.btnPrevious, "field 'btnPrevious'", ImageButton.class);
    btnPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRepeat, "field 'btnRepeat' and method 'onBtnRepeat'");
    target.btnRepeat = Utils.castView(view, R.id.btnRepeat, "field 'btnRepeat'", ImageButton.class);
    btnRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShuffle, "field 'btnShuffle' and method 'onBtnShuffle'");
    target.btnShuffle = Utils.castView(view, R.id.btnShuffle, "field 'btnShuffle'", ImageButton.class);
    btnShuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShuffle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'onBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageButton.class);
    btnFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFavorite();
      }
    });
    // The id, field and handler are tied together only by these literals; the handler here is
    // onRemoveEffect.
    view = Utils.findRequiredView(source, R.id.btnRemoveEffect, "field 'btnRemoveEffect' and method 'onRemoveEffect'");
    target.btnRemoveEffect = Utils.castView(view, R.id.btnRemoveEffect, "field 'btnRemoveEffect'", ImageButton.class);
    btnRemoveEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveEffect();
      }
    });
    // Views that need no click handler are found and cast in one call and get no kept reference,
    // so unbind only nulls them.
    target.songProgressBar = Utils.findRequiredViewAsType(source, R.id.songProgressBar, "field 'songProgressBar'", SeekBar.class);
    target.tvTrackTitle = Utils.findRequiredViewAsType(source, R.id.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
    target.tvTrackCurrentDuration = Utils.findRequiredViewAsType(source, R.id.tvTrackCurrentDuration, "field 'tvTrackCurrentDuration'", TextView.class);
    target.tvTrackTotalDuration = Utils.findRequiredViewAsType(source, R.id.tvTrackTotalDuration, "field 'tvTrackTotalDuration'", TextView.class);
    // The same artworkUrl id is checked as an ImageView here, whereas BaseActivity's binding
    // requires a CircleImageView.
    target.artworkUrl = Utils.findRequiredViewAsType(source, R.id.artworkUrl, "field 'artworkUrl'", ImageView.class);
    target.progressBarPlayer = Utils.findRequiredViewAsType(source, R.id.progressBarPlayer, "field 'progressBarPlayer'", ProgressBar.class);
    target.layoutAdview = Utils.findRequiredViewAsType(source, R.id.layoutAdview, "field 'layoutAdview'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.playerControl = Utils.findRequiredViewAsType(source, R.id.playerControl, "field 'playerControl'", LinearLayout.class);
    target.playerLayout = Utils.findRequiredViewAsType(source, R.id.playerLayout, "field 'playerLayout'", LinearLayout.class);
    // Last lookup; only when it succeeds does the constructor finish.
    target.recyclerViewWhiteNoise = Utils.findRequiredViewAsType(source, R.id.recyclerViewWhiteNoise, "field 'recyclerViewWhiteNoise'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePlayerActivity target = this.target;
    // Calling unbind twice throws here rather than failing later on the already cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty fields the constructor filled are cleared, so the activity no longer points at
    // its old layout.
    target.btnPlay = null;
    target.btnDownload = null;
    target.btnPlaylist = null;
    target.btnNext = null;
    target.btnPrevious = null;
    target.btnRepeat = null;
    target.btnShuffle = null;
    target.btnFavorite = null;
    target.btnRemoveEffect = null;
    target.songProgressBar = null;
    target.tvTrackTitle = null;
    target.tvTrackCurrentDuration = null;
    target.tvTrackTotalDuration = null;
    target.artworkUrl = null;
    target.progressBarPlayer = null;
    target.layoutAdview = null;
    target.toolbar = null;
    target.playerControl = null;
    target.playerLayout = null;
    target.recyclerViewWhiteNoise = null;

    // Clearing each listener drops the anonymous class that captured the activity; then the kept
    // view reference is dropped too.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
    btnPlaylistView.setOnClickListener(null);
    btnPlaylistView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnPreviousView.setOnClickListener(null);
    btnPreviousView = null;
    btnRepeatView.setOnClickListener(null);
    btnRepeatView = null;
    btnShuffleView.setOnClickListener(null);
    btnShuffleView = null;
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    btnRemoveEffectView.setOnClickListener(null);
    btnRemoveEffectView = null;
  }
}
