/*
 * Shows a list of WhiteNoiseModel entries as circular image buttons and tracks which one is
 * selected. The selection is held in two places: the selected flag on each model, which
 * onBindViewHolder turns into an accent or white border, and the index saved under "position" in
 * the private "person" preferences, which setSelected uses to find and clear the previous choice.
 * The list is kept by reference, so the caller sees the flag changes.
 */
package com.music.classical.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.music.classical.model.WhiteNoiseModel;
import com.music.classical.white.noise.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WhiteNoiseAdapter extends RecyclerView.Adapter<WhiteNoiseAdapter.WhiteNoiseViewHolder> {

    private List<WhiteNoiseModel> whiteNoiseModelList;
    private Context context;
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;


    public WhiteNoiseAdapter(Context context, List<WhiteNoiseModel> whiteNoiseModels) {
        this.context = context;
        this.whiteNoiseModelList = whiteNoiseModels;
        mPref = context.getSharedPreferences("person", Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    @Override
    public WhiteNoiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.white_noise_item, parent, false);
        return new WhiteNoiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WhiteNoiseViewHolder holder, int position) {


        WhiteNoiseModel whiteNoiseModel = whiteNoiseModelList.get(position);
        // The model names its image as a drawable resource name, which is resolved to an id at run
        // time in this app's package.
        holder.btnWhiteNoise.setImageResource(context.getResources().getIdentifier(whiteNoiseModel.getDrawableImage(), "drawable", context.getPackageName()));

        if (whiteNoiseModelList.get(position).isSelected()) {
            holder.btnWhiteNoise.setBorderColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.btnWhiteNoise.setBorderColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    public void setSelected(int position) {

        try {
            // With one entry or none, nothing is cleared or stored; only the given position is
            // marked.
            if (whiteNoiseModelList.size() > 1) {
                int pos = mPref.getInt("position", 0);
                // Example: with 2 stored, setSelected(5) clears entry 2, stores 5 and marks entry
                // 5. If the stored index is past the end of the list, get throws, the catch prints
                // it, and nothing changes.
                whiteNoiseModelList.get(pos).setSelected(false);

                mEditor.putInt("position", position);
                // commit writes before returning, so the new index is saved before the next call
                // reads it.
                mEditor.commit();
            }
            whiteNoiseModelList.get(position).setSelected(true);

            // Rebinds every row so that both the old border and the new one are redrawn.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return whiteNoiseModelList.size();
    }

    public class WhiteNoiseViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView btnWhiteNoise;

        public WhiteNoiseViewHolder(View view) {
            super(view);
            btnWhiteNoise = view.findViewById(R.id.btnWhiteNoise);
        }
    }
}
