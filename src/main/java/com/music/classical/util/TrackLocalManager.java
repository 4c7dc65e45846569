/*
 * Builds the list of local tracks by scanning the public external storage folder named by
 * Constants.PATH_MP3 for files ending in .mp3 or .MP3. For each file, a MediaMetadataRetriever
 * reads the title, artist and album tags into a new TrackDownloaded whose audio link is the file
 * path.
 */
package com.music.classical.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.music.classical.model.TrackDownloaded;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class TrackLocalManager {


    final String MEDIA_PATH = Constants.PATH_MP3;


    public ArrayList<TrackDownloaded> getPlayList() {
        ArrayList<TrackDownloaded> songs = new ArrayList<>();
        File home = new File(Environment.getExternalStoragePublicDirectory(MEDIA_PATH) + "");

        // listFiles returns null when the folder is missing or unreadable, and in that case an
        // empty list comes back.
        if (home.listFiles(new FileExtensionFilter()) != null && home.listFiles(new FileExtensionFilter()).length > 0) {
            int index = 0;
            for (File file : home.listFiles(new FileExtensionFilter())) {
                try {

                    metaRetriver = new MediaMetadataRetriever();
                    metaRetriver.setDataSource(file.getPath());
                    TrackDownloaded localsong = new TrackDownloaded();
                    localsong.setId(index);
                    localsong.setStory_id(0);
                    // Fall back to the file name without the ".mp3" extension when there is no title tag
                    if (metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) == null) {
                        // Example: "Bach_Air.mp3" has 12 characters, so substring(0, 8) gives
                        // "Bach_Air".
                        localsong.setTitle(file.getName().substring(0, file.getName().length() - 4));
                    } else {
                        localsong.setTitle(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    }

                    localsong.setArtist(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                    localsong.setAlbum(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                    metaRetriver.release();
                    localsong.setLink_file_audio(file.getPath());
                    localsong.setDescription("Free music");
                    songs.add(localsong);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Incremented outside the try, so ids follow listing position and skip numbers for
                // files that failed.
                index++;
            }
        }
        return songs;
    }


    MediaMetadataRetriever metaRetriver;




    class FileExtensionFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            // Only these two exact cases match; a name ending in ".Mp3" is left out.
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }
}
