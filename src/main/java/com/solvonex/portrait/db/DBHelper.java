/*
 * Keeps the favorites in a single SQLite table through one shared SQLiteOpenHelper, opened with
 * the Context that AppData stores. The table is created on first open; each getter reads one
 * column of every row in id order, so lists read one after another line up by index.
 * AppData.onCreate must have run before getInstance is first called.
 */
package com.solvonex.portrait.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvonex.portrait.singleton.AppData;

import java.util.ArrayList;

/**
 * The app's database: one row a favorite picture, its medium and its original URL.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TABLE_FAVORITES = "favorites";
    /**
     * Lazily created and then reused for the life of the process.
     */
    private static DBHelper instance;

    private DBHelper() {
        // Version 1 of "portrait.db"; the helper opens it only on the first getReadableDatabase or
        // getWritableDatabase call.
        super(AppData.context, "portrait.db", null, 1);
    }

    /**
     * synchronized, so two threads calling at once still get a single helper.
     */
    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so ordering by id keeps insertion order even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " medium TEXT NOT NULL, original TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getAllFavoriteItems() {
        return getAll("medium");
    }

    public ArrayList<String> getAllFavoriteOriginal() {
        return getAll("original");
    }

    // Both lists are read in id order, so index i of each is the same favorite.
    private ArrayList<String> getAll(String column) {
        ArrayList<String> list = new ArrayList<>();
        // Only the one requested column is selected, so each row's value sits at cursor index 0.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, new String[]{column},
                null, null, null, null, "id");
        // The finally block closes the cursor even if reading a row throws; an empty table returns
        // an empty list.
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
