/*
 * Butter Knife view binding for TracksActivity: after the base class binds its views, each of the
 * six fields is looked up by id in the source view and assigned. unbind nulls those fields and
 * then calls the base unbind.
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

public class TracksActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TracksActivity target;

  @UiThread
  public TracksActivity_ViewBinding(TracksActivity target) {
    // Without an explicit root, views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TracksActivity_ViewBinding(TracksActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    target.layoutAdview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'layoutAdview'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TracksActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of touching the activity
    // again.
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
