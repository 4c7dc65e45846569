/*
 * Recycler row for a downloaded file, showing its title and artist. The settings button opens a
 * bottom sheet built from menu_support. Its delete entry removes the file at the item's
 * link_file_audio path and, on success, broadcasts DELETEFILE_ACTION. The constructor casts the
 * Context to Activity, so the holder must be built with an Activity.
 */
package com.music.classical.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.io.File;

public class DownloadedViewHolder extends DiverseRecyclerAdapter.ViewHolder<TrackDownloaded> {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.artist)
    TextView artist;

    @BindView(R.id.setting)
    ImageButton setting;

    Context context;
    /**
     * Elapsed-realtime milliseconds of the last accepted menu tap; it guards only this row's
     * sheet.
     */
    private long mLastClickTime = 0;

    Activity mActivity;

    public DownloadedViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        mActivity = ((Activity)context);

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bindTo(final TrackDownloaded item) {

        //get Title
        title.setText(item.getTitle());

        // An empty or null artist shows the literal "Trap Nation", so a recycled row never keeps
        // an earlier artist.
        if (!TextUtils.isEmpty(item.getArtist())) {
            artist.setText(item.getArtist());
        } else {
            artist.setText("Trap Nation");
        }

        //get Setting
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelp(item.getTitle(), item.getLink_file_audio());
            }
        });
    }

    /**
     * Opens the sheet titled with the track name. The one-second guard drops repeat taps: an
     * accepted tap at 3000 ms blocks taps until 4000. Only the delete item has an action.
     */
    private void showHelp(String trackTitle, final String path_file) {
        new BottomSheet.Builder((Activity) context).title(trackTitle).sheet(R.menu.menu_support).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (which == R.id.delete){
                    // The "deleted" toast and broadcast follow only when File.delete succeeded.
                    File file = new File(path_file);
                    if (file.delete()) {
                        Toast.makeText(context, "File Deleted!", Toast.LENGTH_SHORT).show();
                        sendBroadCastDeleteFile();
                    } else {
                        Toast.makeText(context, "File not deleted!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).show();
    }

    /**
     * The broadcast carries only the action string, with no extras naming the file, and is sent
     * through the holder's context.
     */
    private void sendBroadCastDeleteFile() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION.DELETEFILE_ACTION);
        context.sendBroadcast(intent);
    }
}
