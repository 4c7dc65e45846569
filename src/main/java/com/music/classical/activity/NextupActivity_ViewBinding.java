/*
 * Looks up NextupActivity's six required views by id when constructed and assigns them to its
 * fields. Each lookup throws if its view is absent or has another class. On unbind it nulls those
 * fields and then hands over to the base binding. A second unbind throws, because the first one
 * drops the target reference.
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

public class NextupActivity_ViewBinding extends BaseActivity_ViewBinding {
  private NextupActivity target;

  @UiThread
  public NextupActivity_ViewBinding(NextupActivity target) {
    // The one-argument form searches from the activity's decor view, so every view of the content
    // layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NextupActivity_ViewBinding(NextupActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ErrorView.class);
    target.layoutAdview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'layoutAdview'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NextupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before the fields are nulled is what makes the check above reject a
    // repeated unbind.
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.errorView = null;
    target.layoutAdview = null;
    target.contentLayout = null;

    // Base binding fields are released only after this class's own fields are cleared.
    super.unbind();
  }
}
