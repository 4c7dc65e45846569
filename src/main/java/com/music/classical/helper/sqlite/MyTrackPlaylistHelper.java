/*
 * Holds playlist entries as full copies of track data, one row per track per playlist, in the
 * track_playlist table of its own database file. The playlist_id column ties each row to a
 * playlist, so one track_id may appear in several playlists; isTrackExist, update and getTracks
 * all filter on it, and deletePlaylist clears one playlist's rows at once. create adds a row
 * unconditionally, so isTrackExist is what keeps a track from being listed twice in one playlist.
 */
package com.music.classical.helper.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.classical.model.Track;

import java.util.ArrayList;

public class MyTrackPlaylistHelper extends SQLiteOpenHelper {

    private final static String TAG = "MyTrackPlaylistHelper";

    private static final String DATABASE_NAME = "com.wmoapp.freemusic4",
            TABLE_NAME = "track_playlist";

    /**
     * field_playlist_id sits second here, but in the CREATE TABLE it is the last column, index 12;
     * the indices in getTracks follow the table, not this list.
     */
    private static final String field_id = "id",
            field_track_id = "track_id",
            field_playlist_id = "playlist_id",
            field_title = "title",
            field_waveform_url = "waveform_ur",
            field_artwork_url = "artwork_url",
            field_genre = "genre",
            field_duration = "duration",
            field_likes_count = "likes_count",
            field_playback_count = "playback_count",
            field_favorite_count = "favorite_count",
            field_uri = "uri",
            field_time = "time";


    private static final int DATABASE_VERSION = 1;

    /**
     * Raising the version drops every playlist entry.
     */
    public MyTrackPlaylistHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With playlist_id last, columns 0 to 11 have the same order as in the favorite and recent
        // tables, and getTracks reads them with the same indices.
        String CREATE_TRACK_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY,"
                + "track_id INTEGER,"
                + "title TEXT,"
                + "waveform_ur TEXT,"
                + "artwork_url TEXT,"
                + "genre TEXT,"
                + "duration INTEGER,"
                + "likes_count INTEGER,"
                + "playback_count INTEGER,"
                + "favorite_count INTEGER,"
                + "uri TEXT,"
                + "time INTEGER,"
                + "playlist_id INTEGER"
                + ")";
        db.execSQL(CREATE_TRACK_TABLE);
    }

    /**
     * The playlists in MyPlaylistHelper's database are not touched here, so after an upgrade they
     * remain but this table holds no tracks for them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    /**
     * Both ids must match: a track stored only in another playlist gives false here. The cursor is
     * closed before either return.
     */
    public Boolean isTrackExist(int track_id, int playlist_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{field_id,
                        field_track_id}, field_track_id + "=? AND " + field_playlist_id + "=?",
                new String[]{String.valueOf(track_id), String.valueOf(playlist_id)}, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * playlist_id comes from the argument, not from the Track, and is stored with the copied track
     * fields in one new row.
     */
    public void create(Track track, int playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(field_track_id, track.getTrack_id());
        values.put(field_title, track.getTitle());
        values.put(field_waveform_url, track.getWaveform_url());
        values.put(field_artwork_url, track.getArtwork_url());
        values.put(field_genre, track.getGenre());
        values.put(field_duration, track.getDuration());
        values.put(field_likes_count, track.getLikes_count());
        values.put(field_playback_count, track.getPlayback_count());
        values.put(field_favorite_count, track.getFavoritings_count());
        values.put(field_uri, track.getUri());
        values.put(field_time, track.getTime());
        values.put(field_playlist_id, playlist_id);
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Rewrites the track's row in this playlist only; its rows in other playlists stay.
     */
    public void update(Track track, int playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(field_track_id, track.getTrack_id());
        values.put(field_title, track.getTitle());
        values.put(field_waveform_url, track.getWaveform_url());
        values.put(field_artwork_url, track.getArtwork_url());
        values.put(field_genre, track.getGenre());
        values.put(field_duration, track.getDuration());
        values.put(field_likes_count, track.getLikes_count());
        values.put(field_playback_count, track.getPlayback_count());
        values.put(field_favorite_count, track.getFavoritings_count());
        values.put(field_uri, track.getUri());
        values.put(field_time, track.getTime());
        values.put(field_playlist_id, playlist_id);
        // Updating the row of the track in this playlist
        db.update(TABLE_NAME, values, field_track_id + "=? AND " + field_playlist_id + "=?",
                new String[]{String.valueOf(track.getTrack_id()), String.valueOf(playlist_id)});
        db.close();
    }

    /**
     * playlist_id, offset and limit are ints concatenated into the SQL; with playlist_id 3, offset
     * 0 and limit 20 the query returns up to the 20 entries of playlist 3 with the largest time,
     * and an empty list when it has none.
     */
    public ArrayList<Track> getTracks(int offset, int limit, int playlist_id) {
        ArrayList<Track> trackList = new ArrayList<Track>();
        // Select one page of the playlist, newest first
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + field_playlist_id + " = " + playlist_id + " ORDER BY time DESC LIMIT " + offset + "," + limit;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                // Indices 1 to 11 follow the CREATE TABLE order; column 0, the row id, and column
                // 12, playlist_id, are not read, so the returned tracks do not carry their
                // playlist.
                track.setId(cursor.getInt(1));
                track.setTrack_id(cursor.getInt(1));
                track.setTitle(cursor.getString(2));
                track.setWaveform_url(cursor.getString(3));
                track.setArtwork_url(cursor.getString(4));
                track.setGenre(cursor.getString(5));
                track.setDuration(cursor.getInt(6));
                track.setLikes_count(cursor.getInt(7));
                track.setPlayback_count(cursor.getInt(8));
                track.setFavoritings_count(cursor.getInt(9));
                track.setUri(cursor.getString(10));
                track.setTime(cursor.getInt(11));
                // Adding track to list
                trackList.add(track);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return track list
        return trackList;
    }

    /**
     * Removes every track row of this playlist, so a later playlist given the same id starts empty.
     */
    public void deletePlaylist(int playlist_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is passed as a bound argument; rows of other playlists are untouched, and when no
        // row matches the table is left unchanged.
        db.delete(TABLE_NAME, field_playlist_id + "=?", new String[]{String.valueOf(playlist_id)});
        db.close();
    }
}
