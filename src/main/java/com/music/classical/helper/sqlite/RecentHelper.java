/*
 * Keeps track rows in the track_recent table of its own database, with the same columns as the
 * favorite table. isTrackExist looks a track up by track_id, create inserts a row without
 * checking, update rewrites all rows with that track_id, and getTracks returns pages ordered by
 * the time column, newest first. Keeping one row per track relies on checking isTrackExist before
 * choosing between create and update.
 */
package com.music.classical.helper.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.classical.model.Track;

import java.util.ArrayList;

public class RecentHelper extends SQLiteOpenHelper {

    private final static String TAG = "RecentHelper";
    /**
     * This file name differs from those of the other helpers, so this table keeps its own version
     * and upgrade path.
     */
    private static final String DATABASE_NAME = "com.wmoapp.freemusic",
            TABLE_NAME = "track_recent";
    /**
     * waveform_ur is the actual column name in onCreate, so this constant must stay as written to
     * match it.
     */
    private static final String field_id = "id",
            field_track_id = "track_id",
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
     * A higher version triggers onUpgrade.
     */
    public RecentHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite assigns id on insert because it is an INTEGER PRIMARY KEY; no other column has a
        // constraint, so repeated track ids are accepted.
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
                + "time INTEGER"
                + ")";
        db.execSQL(CREATE_TRACK_TABLE);
    }

    /**
     * All rows are lost; the table comes back empty from onCreate with the current column list.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    /**
     * moveToFirst returns false for an empty result, which maps to false here; one matching row is
     * enough for true.
     */
    public Boolean isTrackExist(int track_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{field_id,
                        field_track_id}, field_track_id + "=?",
                new String[]{String.valueOf(track_id)}, null, null, null, null);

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
     * time is stored as the Track gives it, and getTracks orders by it, so list order follows that
     * value and not insertion order.
     */
    public void create(Track track) {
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
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Changes all rows with this track_id and no others; setting a newer time here moves the track
     * up in getTracks order without adding a row.
     */
    public void update(Track track) {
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
        // Updating rows matching the track id
        db.update(TABLE_NAME, values, field_track_id + "=?", new String[]{String.valueOf(track.getTrack_id())});
        db.close();
    }

    /**
     * With offset 0 and limit 10 this returns the ten rows with the largest time, and the next
     * page is offset 10; rows with equal time have no defined order between them.
     */
    public ArrayList<Track> getTracks(int offset, int limit) {
        ArrayList<Track> trackList = new ArrayList<Track>();
        // Select one page, newest first
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY time DESC LIMIT " + offset + "," + limit;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Track track = new Track();
                // SELECT * yields columns in CREATE TABLE order, so indices 1 through 11 are
                // track_id through time; a schema change must update these indices too.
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

}
