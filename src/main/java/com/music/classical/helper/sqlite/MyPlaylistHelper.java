/*
 * Keeps user playlists as rows of title, artwork URL, playback count and time in the my_playlist
 * table of a separate database file. Rows are looked up by title for existence checks and single
 * reads, but updated and deleted by their generated id, and getPlaylists lists them all ordered by
 * time, newest first. MyTrackPlaylistHelper, in another database, stores track rows under a
 * playlist_id and removes them only through its own deletePlaylist.
 */
package com.music.classical.helper.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.music.classical.model.MyPlaylist;

import java.util.ArrayList;

public class MyPlaylistHelper extends SQLiteOpenHelper {

    private final static String TAG = "MyPlaylistHelper";

    private static final String DATABASE_NAME = "com.wmoapp.freemusic3",
            TABLE_NAME = "my_playlist";

    private static final String field_id = "id",
            field_title = "title",
            field_artwork_url = "artwork_url",
            field_playback_count = "playback_count",
            field_time = "time";

    private static final int DATABASE_VERSION = 1;

    /**
     * A higher version drops the table in onUpgrade and loses every playlist.
     */
    public MyPlaylistHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY that SQLite assigns on insert; no other column in the table
        // is unique.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY,"
                + "title TEXT,"
                + "artwork_url TEXT,"
                + "playback_count INTEGER,"
                + "time INTEGER"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    /**
     * Matches the exact title string; true when any row has it, and the cursor is closed before
     * either return.
     */
    public Boolean isPlaylistExist(String title) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{field_id, field_title, field_artwork_url, field_playback_count}, field_title + "=?",
                new String[]{title}, null, null, null, null);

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
     * When no row has the title, the placeholder built below comes back with id 0 and empty
     * strings, so callers test the id rather than null; when several rows share the title, the
     * cursor's first row wins.
     */
    public MyPlaylist getPlaylist(String title) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{field_id, field_title, field_artwork_url, field_playback_count}, field_title + "=?",
                new String[]{title}, null, null, null, null);

        MyPlaylist myPlaylist = new MyPlaylist(0, "", "", 0);

        if (cursor != null && cursor.moveToFirst()) {
            cursor.moveToFirst();

            // Indices follow the projection order id, title, artwork_url, playback_count; time is
            // not selected, so it keeps whatever value the constructor gives it.
            myPlaylist = new MyPlaylist(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getInt(3));

        }

        cursor.close();

        return myPlaylist;
    }

    /**
     * title has no unique constraint, so callers that want one playlist per title must check
     * isPlaylistExist first.
     */
    public void create(MyPlaylist myPlaylist) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(field_title, myPlaylist.getTitle());
        values.put(field_artwork_url, myPlaylist.getArtwork_url());
        values.put(field_playback_count, myPlaylist.getPlayback_count());
        values.put(field_time, myPlaylist.getTime());
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Matches on id, not title, so a renamed playlist keeps its row; the id must come from a
     * stored row, since an id with no match updates nothing.
     */
    public void update(MyPlaylist myPlaylist) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(field_title, myPlaylist.getTitle());
        values.put(field_artwork_url, myPlaylist.getArtwork_url());
        values.put(field_playback_count, myPlaylist.getPlayback_count());
        values.put(field_time, myPlaylist.getTime());
        // Updating Row
        db.update(TABLE_NAME, values, field_id + "=?", new String[]{String.valueOf(myPlaylist.getId())});
        db.close();
    }

    public ArrayList<MyPlaylist> getPlaylists() {
        ArrayList<MyPlaylist> playlistList = new ArrayList<MyPlaylist>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY time DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MyPlaylist myPlaylist = new MyPlaylist();
                // SELECT * returns columns in CREATE TABLE order, which gives indices 0 for id
                // through 4 for time.
                myPlaylist.setId(cursor.getInt(0));
                myPlaylist.setTitle(cursor.getString(1));
                myPlaylist.setArtwork_url(cursor.getString(2));
                myPlaylist.setPlayback_count(cursor.getInt(3));
                myPlaylist.setTime(cursor.getInt(4));
                // Adding playlist to list
                playlistList.add(myPlaylist);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return playlist list
        return playlistList;
    }

    /**
     * The id is an int concatenated into the SQL; only the playlist row goes, and its track rows
     * in MyTrackPlaylistHelper stay until that helper's deletePlaylist removes them.
     */
    public void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + field_id + " = " + id);
        db.close();
    }
}
