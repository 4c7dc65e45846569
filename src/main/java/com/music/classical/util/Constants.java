/*
 * Holds app-wide string and int constants: API host bases, a default artwork address, a client ID,
 * the storage folder name and the action strings grouped in nested interfaces.
 */
package com.music.classical.util;

public class Constants {

    /**
     * Not final, so the ACTION strings are built from whatever value this holds when ACTION is
     * first initialized.
     */
    public static String packageName = "com.music.classical.white.noise";
    /**
     * TrackLocalManager uses this as a folder name under public external storage, where it looks
     * for .mp3 files.
     */
    public static String PATH_MP3 = "com.music.classical.white.noise";

    /**
     * Like the URL fields, this is a non-final public static, so any code can reassign it at run
     * time and later readers see the new value.
     */
    public static String client_id = "YOUR_CLIENT_ID";
    /**
     * Base URLs of the APIEndpoints hosts, read by BaseAPIRequest: BASE_URL for tracks, search and
     * playlists, BASE_URL_V2 for charts, BASE_URL_SC for the stream lookups (/tracks, /media) and
     * BASE_URL_TRAP for the featured lists and the app config. Each must end with "/".
     */
    public static String BASE_URL = "https://YOUR_API_HOST/";
    public static String BASE_URL_V2 = "https://YOUR_API_V2_HOST/";
    public static String BASE_URL_SC = "https://YOUR_STREAM_HOST/";
    public static String BASE_URL_TRAP = "https://YOUR_TRAP_API_HOST/";
    public static String artWorkDefault = "https://i.imgur.com/Bs0djrd.png";

    /**
     * Each entry is packageName plus a suffix; for example, PLAY_ACTION becomes
     * "com.music.classical.white.noise.action.play". Interface fields are implicitly public static
     * final.
     */
    public interface ACTION {
        public static String STARTFOREGROUND_ACTION = packageName + ".action.startforeground";
        public static String PREV_ACTION = packageName + ".action.prev";
        public static String PLAY_ACTION = packageName + ".action.play";
        public static String PLAY_NOTIFIFCATION_ACTION = packageName + ".action.playnotification";
        public static String NEXT_ACTION = packageName + ".action.next";
        public static String REPEAT_ACTION = packageName + ".action.repeat";
        public static String SHUFFLE_ACTION = packageName + ".action.shuffle";
        public static String STOPFOREGROUND_ACTION = packageName + ".action.stopforeground";
        public static String STATUS_ACTION = packageName + ".action.status";
        public static String ERROR_ACTION = packageName + ".action.error";
        public static String STREAMING_STATUS = packageName + ".action.streaming";
        public static String PLAYING_STATUS = packageName + ".action.playing";
        public static String INFO_ACTION = packageName + ".action.sendtitle";
        public static String PAUSE_STATUS = packageName + ".action.pause";
        public static String STOP_SERVICE_STATUS = packageName + ".action.stop_status";
        public static String DOWNLOADED_ACTION = packageName + ".action.downloaded";
        public static String DELETEFILE_ACTION = packageName + ".action.deletefile";
        public static String DELETE_PLAYLIST_ACTION = packageName + ".action.deleteplaylist";
        public static String STOP_SERVICE_ACTION = packageName + ".action.stop.service";
    }

    /**
     * Unlike ACTION, these strings are fixed literals that do not depend on packageName.
     */
    public interface ACTION_WHITE_NOISE {
        String STARTFOREGROUND_ACTION = "action.white.noise.startforeground";
        String PLAY_ACTION = "action.white.noise.play";
        String RESUME_ACTION = "action.white.noise.resume";
        String PAUSE_ACTION = "action.white.noise.pause";
        String STATUS_ACTION = "action.white.noise.status";
        String PLAYING_STATUS = "action.white.noise.playing";
        String PAUSE_STATUS = "action.white.noise.pause";
        String STOP_SERVICE_STATUS = "action.white.noise.stop_status";
    }

    /**
     * FOREGROUND_SERVICE is a compile-time constant, since interface fields are implicitly static
     * final.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }
}
