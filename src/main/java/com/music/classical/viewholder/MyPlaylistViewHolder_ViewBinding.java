/*
 * Connects a MyPlaylistViewHolder to its row. The constructor stores the holder and fills its
 * artwork, setting-button, title and track-count fields by id with a type check. unbind drops the
 * holder and nulls the same four fields, after which the holder's views must not be touched.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

public class MyPlaylistViewHolder_ViewBinding implements Unbinder {
  private MyPlaylistViewHolder target;

  @UiThread
  public MyPlaylistViewHolder_ViewBinding(MyPlaylistViewHolder target, View source) {
    this.target = target;

    target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageButton.class);
    target.numberTrack = Utils.findRequiredViewAsType(source, R.id.numberTrack, "field 'numberTrack'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlaylistViewHolder target = this.target;
    // A null target shows unbind already ran, so the second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artwork_url = null;
    target.title = null;
    target.setting = null;
    target.numberTrack = null;
  }
}
