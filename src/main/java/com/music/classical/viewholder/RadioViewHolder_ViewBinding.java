/*
 * Connects a RadioViewHolder to its row: the constructor finds the artwork, title and favorite
 * count views by id and stores them in the holder, and unbind clears them; unbind may run only
 * once.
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

public class RadioViewHolder_ViewBinding implements Unbinder {
  private RadioViewHolder target;

  @UiThread
  public RadioViewHolder_ViewBinding(RadioViewHolder target, View source) {
    this.target = target;

    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.favorite_count = Utils.findRequiredViewAsType(source, R.id.favorite_count, "field 'favorite_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw here instead of running twice;
    // after unbind, bindTo would meet null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artwork_url = null;
    target.title = null;
    target.favorite_count = null;
  }
}
