package com.evviria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notes database "datanew": table "notesnew" with _id, then title, body, category and date,
 * in the order DbExportImport and DbExportImportdMediaStore read them back from a backup.
 */
public class NotesDbAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_DATE = "date";

    public static final String[] ALL_COLUMN_KEYS = {KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_CATEGORY, KEY_DATE};

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_CREATE = "create table " + DbExportImport.DATABASE_TABLE
            + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_TITLE + " text, "
            + KEY_BODY + " text, " + KEY_CATEGORY + " text, " + KEY_DATE + " text);";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DbExportImport.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public NotesDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public NotesDbAdapter open() {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public long createNote(String title, String body, String category, String date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_DATE, date);
        return mDb.insert(DbExportImport.DATABASE_TABLE, null, initialValues);
    }

    public int numberOfNotes() {
        return (int) DatabaseUtils.queryNumEntries(mDb, DbExportImport.DATABASE_TABLE);
    }

    public Cursor fetchAllNotes() {
        return mDb.query(DbExportImport.DATABASE_TABLE, ALL_COLUMN_KEYS, null, null, null, null, null);
    }
}
