/*
 * Connects a RecentViewHolder to its row: the constructor finds the artwork, title, genre and
 * playback count views by id and assigns them to the holder's fields, and unbind sets them back to
 * null.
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

public class RecentViewHolder_ViewBinding implements Unbinder {
  private RecentViewHolder target;

  @UiThread
  public RecentViewHolder_ViewBinding(RecentViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw with the field's name in the
    // message, so the layout and the holder must agree.
    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", TextView.class);
    target.playback_count = Utils.findRequiredViewAsType(source, R.id.playback_count, "field 'playback_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artwork_url = null;
    target.title = null;
    target.genre = null;
    target.playback_count = null;
  }
}
