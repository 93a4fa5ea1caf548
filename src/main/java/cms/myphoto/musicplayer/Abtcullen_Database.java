package cms.myphoto.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Database class to handle all database operation
 */

public class Abtcullen_Database extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private static final String DATABASE_NAME = "Abtcullen_MusicPlayer";
    private Context context;

    private final String COL_FAVOURITE_SONG_ID = "id";
    private final String TABLE_FAVOURITE = "FAVOURITE";

    private static final String TABLE_IMAGE = "IMAGE";
    private static final String COL_IMAGE_PATH = "path";


    public Abtcullen_Database(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.d("onCreateSqlite", "yes");
            db.execSQL("create table " + TABLE_IMAGE + "("
                    + COL_IMAGE_PATH + " text)");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * It will open database
     */
    public void open() {
        // Every other method uses this field, so open() must run before any of them, and close()
        // needs a prior open().
        database = getWritableDatabase();
        // onCreate only builds IMAGE, so FAVOURITE is created on every open; IF NOT EXISTS makes
        // repeated opens harmless.
        database.execSQL("create table IF NOT EXISTS " + TABLE_FAVOURITE + "("
                + COL_FAVOURITE_SONG_ID + " text)");

    }

    /**
     * It will close database
     */
    @Override
    public void close() {
        database.close();
    }

    /**
     * Replace the stored image path
     *
     * @param path image path
     */
    public void addPath(String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_IMAGE_PATH, path);

        try {
            // Deleting all rows before inserting keeps IMAGE at one row at most, which is the row
            // getPath reads.
            database.delete(TABLE_IMAGE, null, null);
            database.insert(TABLE_IMAGE, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add Song id into  database thos song are set to favourite for user
     *
     * @param id id of the song added to favourite
     */
    public void addFavourite(String id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_FAVOURITE_SONG_ID, id);

        try {
            // The id column has no unique constraint, so adding the same id twice stores two rows;
            // removeFavourite then deletes every matching row.
            database.insert(TABLE_FAVOURITE, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove Song id from  database thos song are set to remove from favourite
     *
     * @param id id of the song added to remove from favourite
     */
    public void removeFavourite(String id) {
        try {
            database.delete(TABLE_FAVOURITE, COL_FAVOURITE_SONG_ID + " = ?",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To get stored image path
     *
     * @return image path
     */
    public String getPath() {
        String imagePath = null;
        Cursor cursor = database.query(TABLE_IMAGE, null, null, null, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // Returns null when IMAGE has no row.
        if (cursor != null && cursor.getCount() > 0) {
            imagePath = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return imagePath;
    }

    /* to get all favourite Song */
    public ArrayList<String> getFavourite() {
        ArrayList<String> listOfFavouriteSong = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_FAVOURITE, null, null, null, null,
                null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Walks from the last row back to the first, so the list is in reverse query order.
            // With no rows the loop is skipped and an empty list is returned.
            cursor.moveToLast();
            do {
                String id = cursor.getString(cursor
                        .getColumnIndex(COL_FAVOURITE_SONG_ID));
                listOfFavouriteSong.add(id);
            } while (cursor.moveToPrevious());
        }
        if (cursor != null) {
            cursor.close();
        }
        return listOfFavouriteSong;
    }

    /**
     * Check if a song id is present in database
     *
     * @param id to check if it is present in database
     */
    public boolean getFavouriteForId(String id) {
        Cursor cursor = database.query(TABLE_FAVOURITE, null,
                COL_FAVOURITE_SONG_ID + " = ? ", new String[]{id}, null,
                null, null);
        // True as soon as at least one row matches, duplicates included.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;

        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }


}
