/*
 * Connects PlaylistActivity's view fields to views found by id and clears them again, extending
 * the bindings that BaseActivity_ViewBinding handles. The one-argument constructor searches the
 * window's decor view. unbind works only once, then hands over to the superclass.
 */
package com.music.classical.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.music.classical.base.BaseActivity_ViewBinding;
import com.music.classical.white.noise.R;

import tr.xip.errorview.ErrorView;

public class PlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlaylistActivity target;

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the message
    // quotes the field name.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    target.layoutAdview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'layoutAdview'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlaylistActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.errorView = null;
    target.layoutAdview = null;
    target.contentLayout = null;

    super.unbind();
  }
}
