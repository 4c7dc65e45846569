/*
 * Connects BaseActivity's widget fields and click handlers to the views in its layout, using
 * ButterKnife's lookup helpers. The constructor finds each required view by id and casts it into a
 * field of the activity. For five of those views it also attaches a debounced click listener that
 * calls a handler on the activity, and keeps its own reference to the view. unbind reverses this
 * once: it clears the activity's ten fields, then detaches the five listeners through the kept
 * references.
 */
package com.music.classical.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity only between construction and unbind; a null target means the bindings are
 * cleared, and unbind checks for that.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * The clickable views are stored here as well as in the activity's fields because unbind nulls
   * those fields first and still needs these views to remove their listeners.
   */
  private View btnPlayView;

  private View btnPrevView;

  private View btnNextView;

  private View infoView;

  private View effectView;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Searches from the window's decor view, so the content layout must already be set when this
    // runs, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this field and method text when the id is
    // absent. castView then throws if the view is not an ImageButton. A failure here stops the
    // constructor, and any fields assigned before it stay set.
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'onBtnPlay'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", ImageButton.class);
    btnPlayView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the pending
    // one, so a quick double tap calls onBtnPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrevious, "field 'btnPrev' and method 'onBtnPrevious'");
    target.btnPrev = Utils.castView(view, R.id.btnPrevious, "field 'btnPrev'", ImageButton.class);
    btnPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPrevious();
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
    // Views without a handler are found and type-checked in one call and get no kept reference.
    target.playerBottomSheet = Utils.findRequiredViewAsType(source, R.id.playerBottomSheet, "field 'playerBottomSheet'", NestedScrollView.class);
    target.tvTrackTitle = Utils.findRequiredViewAsType(source, R.id.tvTrackTitle, "field 'tvTrackTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playerBottomInfo, "field 'playerBottomInfo' and method 'onBtnPlayerBottomSheet'");
    target.playerBottomInfo = Utils.castView(view, R.id.playerBottomInfo, "field 'playerBottomInfo'", LinearLayout.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPlayerBottomSheet();
      }
    });
    target.progressBarPlayer = Utils.findRequiredViewAsType(source, R.id.progressBarPlayer, "field 'progressBarPlayer'", ProgressBar.class);
    // For this binding the artwork view must be a CircleImageView.
    target.artworkUrl = Utils.findRequiredViewAsType(source, R.id.artworkUrl, "field 'artworkUrl'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.btnEffect, "field 'btnEffect' and method 'onBtnEffectPlayerBottomSheet'");
    target.btnEffect = Utils.castView(view, R.id.btnEffect, "field 'btnEffect'", ImageButton.class);
    effectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnEffectPlayerBottomSheet();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlay = null;
    target.btnPrev = null;
    target.btnNext = null;
    target.playerBottomSheet = null;
    target.tvTrackTitle = null;
    target.playerBottomInfo = null;
    target.progressBarPlayer = null;
    target.artworkUrl = null;
    target.btnEffect = null;
    target.toolbar = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // it reachable.
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnPrevView.setOnClickListener(null);
    btnPrevView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    effectView.setOnClickListener(null);
    effectView = null;
  }
}
