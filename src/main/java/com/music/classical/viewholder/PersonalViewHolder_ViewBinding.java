/*
 * Connects a PersonalViewHolder to its row. The constructor assigns the view fields by id and
 * routes clicks on the track, playlist and favorite entries through DebouncingOnClickListener to
 * onMenuTrack, onMenuPlaylist and onMenuFavorite. The clicked views are also kept here, because
 * unbind must remove their listeners as well as null the holder's fields. The favorite entry has
 * no holder field, so this binding is the only place its view is kept.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

public class PersonalViewHolder_ViewBinding implements Unbinder {
  private PersonalViewHolder target;

  private View menuTrackView;
  private View menuPlaylistView;
  private View menuFavoriteView;

  @UiThread
  public PersonalViewHolder_ViewBinding(final PersonalViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.menuTrack, "field 'menuTrack' and method 'onMenuTrack'");
    target.menuTrack = Utils.castView(view, R.id.menuTrack, "field 'menuTrack'", LinearLayout.class);
    menuTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuTrack();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuPlaylist, "field 'menuPlaylist' and method 'onMenuPlaylist'");
    target.menuPlaylist = Utils.castView(view, R.id.menuPlaylist, "field 'menuPlaylist'", LinearLayout.class);
    menuPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPlaylist();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.noData, "field 'noData'", TextView.class);
    target.layoutAdview = Utils.findRequiredViewAsType(source, R.id.layoutAdview, "field 'layoutAdview'", LinearLayout.class);
    // menuFavorite is looked up only for its click; a layout without this id fails the bind with
    // an exception.
    view = Utils.findRequiredView(source, R.id.menuFavorite, "method 'onMenuFavorite'");
    menuFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuFavorite();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalViewHolder target = this.target;
    // A second unbind throws here, before any listener is cleared again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuTrack = null;
    target.menuPlaylist = null;
    target.recyclerView = null;
    target.noData = null;
    target.layoutAdview = null;

    // Listeners are removed so the row views no longer call into the released holder.
    menuTrackView.setOnClickListener(null);
    menuTrackView = null;
    menuPlaylistView.setOnClickListener(null);
    menuPlaylistView = null;
    menuFavoriteView.setOnClickListener(null);
    menuFavoriteView = null;
  }
}
