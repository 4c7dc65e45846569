/*
 * Connects an OfflineViewHolder to its row. The constructor stores the holder and assigns each
 * field from the source view by id after checking the widget type. unbind drops the holder and
 * nulls the same fields.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

/**
 * Looks up the title, artist and artwork views of an OfflineViewHolder.
 */
public class OfflineViewHolder_ViewBinding implements Unbinder {
  private OfflineViewHolder target;

  @UiThread
  public OfflineViewHolder_ViewBinding(OfflineViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineViewHolder target = this.target;
    // The target is null once unbind has run, so a repeated call throws here rather than clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.artist = null;
    target.artwork_url = null;
  }
}
