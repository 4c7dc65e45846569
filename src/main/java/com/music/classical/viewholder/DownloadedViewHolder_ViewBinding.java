/*
 * Connects a DownloadedViewHolder to the views of its row. The constructor stores the holder and
 * assigns each field from the source view by resource id, checking the widget type. unbind later
 * drops the holder and nulls those same fields so the row views can be let go.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

/**
 * Binds the title, artist and setting views of a DownloadedViewHolder.
 */
public class DownloadedViewHolder_ViewBinding implements Unbinder {
  private DownloadedViewHolder target;

  @UiThread
  public DownloadedViewHolder_ViewBinding(DownloadedViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.artist = null;
    target.setting = null;
  }
}
