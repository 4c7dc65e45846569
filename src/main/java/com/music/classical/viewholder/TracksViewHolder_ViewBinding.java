/*
 * Wires TracksViewHolder's eight view fields to the views in its row layout, and clears them on
 * unbind. The constructor looks each view up by id in source and checks its type. It fails with a
 * message naming the field when a view is missing or of another class. unbind nulls target first,
 * so a second call throws IllegalStateException.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

/**
 * Implements Unbinder so the caller can drop its references to the row's views.
 */
public class TracksViewHolder_ViewBinding implements Unbinder {
  private TracksViewHolder target;

  @UiThread
  public TracksViewHolder_ViewBinding(TracksViewHolder target, View source) {
    this.target = target;

    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toDayRank = Utils.findRequiredViewAsType(source, R.id.toDayRank, "field 'toDayRank'", TextView.class);
    target.playback_count = Utils.findRequiredViewAsType(source, R.id.playback_count, "field 'playback_count'", TextView.class);
    target.favorite_count = Utils.findRequiredViewAsType(source, R.id.favorite_count, "field 'favorite_count'", TextView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageButton.class);
    target.ranking = Utils.findRequiredViewAsType(source, R.id.ranking, "field 'ranking'", LinearLayout.class);
    target.card_view_inner = Utils.findRequiredViewAsType(source, R.id.card_view_inner, "field 'card_view_inner'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TracksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be garbage collected while the holder itself stays alive.
    target.artwork_url = null;
    target.title = null;
    target.toDayRank = null;
    target.playback_count = null;
    target.favorite_count = null;
    target.setting = null;
    target.ranking = null;
    target.card_view_inner = null;
  }
}
