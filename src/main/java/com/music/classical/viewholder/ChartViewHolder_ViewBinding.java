/*
 * Binder for ChartViewHolder: the constructor finds the six row views by id and assigns them to
 * the holder's fields, and unbind nulls them. Views are looked up once per holder, so bindTo only
 * writes to references already bound here.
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

public class ChartViewHolder_ViewBinding implements Unbinder {
    private ChartViewHolder target;

    @UiThread
    public ChartViewHolder_ViewBinding(ChartViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id, or a view of another type, makes binding throw
        // instead of leaving a null field.
        target.artwork_url = Utils.findRequiredViewAsType(source, R.id.artwork_url, "field 'artwork_url'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.playback_count = Utils.findRequiredViewAsType(source, R.id.playback_count, "field 'playback_count'", TextView.class);
        target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChartViewHolder target = this.target;
        // Clearing target on the first unbind makes any later call throw, so each binder can be
        // unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.artwork_url = null;
        target.title = null;
        target.genre = null;
        target.duration = null;
        target.playback_count = null;
        target.setting = null;
    }
}
