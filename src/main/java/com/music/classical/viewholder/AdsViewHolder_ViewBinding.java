/*
 * Binder for AdsViewHolder: the constructor looks up ln_adview by id and assigns it to the holder,
 * and unbind clears that reference. The binder holds the holder in target until unbind.
 */
package com.music.classical.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.classical.white.noise.R;

public class AdsViewHolder_ViewBinding implements Unbinder {
    private AdsViewHolder target;

    @UiThread
    public AdsViewHolder_ViewBinding(AdsViewHolder target, View source) {
        this.target = target;

        // A required lookup: the row layout must contain R.id.ln_adview as a LinearLayout, or
        // binding throws.
        target.ln_adview = Utils.findRequiredViewAsType(source, R.id.ln_adview, "field 'ln_adview'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ln_adview = null;
    }
}
