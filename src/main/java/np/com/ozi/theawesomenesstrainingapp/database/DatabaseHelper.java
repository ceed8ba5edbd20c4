/*
 * Stores journal entries in a single SQLite table, user_data, where a free-text type column
 * ('gratitude' or 'affirmation') tells the two kinds apart. Each read builds a raw query, walks
 * the cursor copying id, title, description, date, time and featured_image into a new Entry,
 * closes the cursor and returns the result. Writes go through ContentValues for insert and update,
 * or through execSQL for delete. The fragments call close() after each batch of queries, and the
 * next getWritableDatabase() call reopens the file.
 */
package np.com.ozi.theawesomenesstrainingapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;

/**
 * SQLiteOpenHelper opens the database lazily on the first getWritableDatabase() call and runs
 * onCreate only when the file does not yet exist.
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context c) {
        // Opens the database file "TATDB" with the default cursor factory (null) at schema version
        // 1. onCreate runs only for a new file, so a schema change there does not reach installs
        // that already have the table.
        super(c, "TATDB", null, 1);
    }

    /**
     * Returns every gratitude row, newest first, because AUTOINCREMENT ids grow with each insert.
     * It returns an empty list, never null, when there are none.
     */
    public ArrayList<Entry> getGratitudeEntries() {
        ArrayList<Entry> gratitudeEntries = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM user_data WHERE type = 'gratitude' ORDER BY id DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        // The cursor starts before the first row, so moveToNext visits each row once; with zero
        // rows the loop body never runs.
        while (c.moveToNext()) {
            Entry e = new Entry();
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            gratitudeEntries.add(e);
        }
        // The cursor is closed before returning; the Entry objects hold the values already read
        // from it.
        c.close();
        return gratitudeEntries;
    }

    /**
     * Returns null rather than an empty Entry when no row has this id, so callers must check for
     * null.
     */
    public Entry getEntryById(int id) {
        //Give SQL using concatenation method
        String selectQuery = "SELECT * FROM user_data WHERE id =" + id;
        //Verify SQL statement by printing
        System.out.println(selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Entry e = new Entry();
        // moveToFirst is false on an empty result. That takes the else branch, which still closes
        // the cursor before returning null.
        if (c != null && c.moveToFirst()) {
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            c.close();
        } else {
            c.close();
            e = null;
        }

        return e;
    }

    /**
     * Changes only title, description and featured_image; date, time and type keep their stored
     * values. title and description are trimmed, so neither may be null. If no row has the id,
     * nothing changes and nothing is reported.
     */
    public void updateEntry(int id, String title, String description, String featured_image) {
        ContentValues c = new ContentValues();
        c.put("title", title.trim());
        c.put("description", description.trim());
        c.put("featured_image", featured_image);
        SQLiteDatabase db = this.getWritableDatabase();
        db.update("user_data", c, "`id`=" + id, null);
    }

    /**
     * Values are stored exactly as given, with no trimming, unlike updateEntry. The id comes from
     * AUTOINCREMENT. A row is returned by the typed queries only if type is 'gratitude' or
     * 'affirmation'.
     */
    public void insertEntry(String title, String description, String date, String time, String featuredImage, String type) {
        ContentValues c = new ContentValues();
        c.put("title", title);
        c.put("description", description);
        c.put("date", date);
        c.put("time", time);
        c.put("featured_image", featuredImage);
        c.put("type", type);
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, for
        // example a null title against NOT NULL. That result is ignored here.
        db.insert("user_data", null, c);

    }

    /**
     * Same row mapping as getGratitudeEntries but filtered to type 'affirmation'. It returns an
     * empty list when there are none.
     */
    public ArrayList<Entry> getAffirmationEntries() {
        ArrayList<Entry> affirmationEntries = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM user_data WHERE type = 'affirmation' ORDER BY id DESC";
        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            Entry e = new Entry();
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            affirmationEntries.add(e);
        }
        c.close();
        return affirmationEntries;
    }

    /**
     * Deleting an id that does not exist removes nothing and raises no error.
     */
    public void deleteEntry(int id) {
        String deleteQuery = "DELETE FROM user_data WHERE id =" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(deleteQuery);
    }

    public ArrayList<Entry> getTodayGratitudeEntries() {
        ArrayList<Entry> todayGratitudeEntries = new ArrayList<>();
        // Matches the stored date text exactly, so it only finds rows whose date was saved in the
        // same format as DateUtils.getCurrentDate().
        String selectQuery = "SELECT * FROM user_data WHERE type = 'gratitude' AND date = '" + DateUtils.getCurrentDate() + "' ORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            Entry e = new Entry();
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            todayGratitudeEntries.add(e);
        }
        c.close();
        return todayGratitudeEntries;
    }

    /**
     * Filters on the date column only, comparing it as text with DateUtils.getAlternateDate(); the
     * time column plays no part in the match.
     */
    public ArrayList<Entry> getGratitudeEntriesForCurrentTime() {
        ArrayList<Entry> gratitudeTimeEntries = new ArrayList<>();
        String selectQuery = "SELECT * FROM user_data WHERE type = 'gratitude' AND date = '" + DateUtils.getAlternateDate() + "' ORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            Entry e = new Entry();
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            gratitudeTimeEntries.add(e);
        }
        c.close();
        return gratitudeTimeEntries;
    }

    /**
     * Picks one row of any type: ORDER BY RANDOM() shuffles all rows and LIMIT 1 keeps the first.
     * It returns null when the table is empty.
     */
    public Entry getRandomEntry() {
        String selectQuery = "SELECT * FROM user_data ORDER BY RANDOM() LIMIT 1;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Entry e = new Entry();
        if (c.moveToNext()) {
            e.setId(c.getInt(c.getColumnIndex("id")));
            e.setTitle(c.getString(c.getColumnIndex("title")));
            e.setDescription(c.getString(c.getColumnIndex("description")));
            e.setDate(c.getString(c.getColumnIndex("date")));
            e.setTime(c.getString(c.getColumnIndex("time")));
            e.setFeaturedImage(c.getString(c.getColumnIndex("featured_image")));
            c.close();
        } else {
            c.close();
            e = null;
        }
        return e;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so ids of deleted rows are not reused. title is the only NOT NULL
        // column, and type is unconstrained text. Backticks quote the names, and the \t characters
        // are plain whitespace.
        db.execSQL("CREATE TABLE `user_data` (" +
                "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT," +
                "`title` TEXT NOT NULL," +
                "`description` TEXT," +
                "`date` TEXT," +
                "`time` TEXT, " +
                "`featured_image` TEXT," +
                "`type`\tTEXT" +
                ");");
    }

    /**
     * Empty, and the version passed to super stays 1, so this is not called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
