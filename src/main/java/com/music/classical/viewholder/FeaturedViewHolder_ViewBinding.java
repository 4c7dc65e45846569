/*
 * Connects a FeaturedViewHolder to its row. The constructor stores the holder and looks up the
 * artwork, title, genre and track-count views by id with a type check. unbind drops the holder and
 * nulls each of those fields, so the layout must contain all four ids.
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

public class FeaturedViewHolder_ViewBinding implements Unbinder {
  private FeaturedViewHolder target;

  @UiThread
  public FeaturedViewHolder_ViewBinding(FeaturedViewHolder target, View source) {
    this.target = target;

    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", TextView.class);
    target.numberTrack = Utils.findRequiredViewAsType(source, R.id.numberTrack, "field 'numberTrack'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedViewHolder target = this.target;
    // Calling unbind twice fails here, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artwork_url = null;
    target.title = null;
    target.genre = null;
    target.numberTrack = null;
  }
}
