package com.evviria.eski;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The old notes database "data": table "notes" with _id, then title, body and date, in the order
 * DbExportImportold reads them back from a backup.
 */
public class NotesDbAdapterold {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_DATE = "date";

    public static final String[] ALL_COLUMN_KEYS = {KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE};

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_CREATE = "create table " + DbExportImportold.DATABASE_TABLE2
            + " (" + KEY_ROWID + " integer primary key autoincrement, " + KEY_TITLE + " text, "
            + KEY_BODY + " text, " + KEY_DATE + " text);";

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DbExportImportold.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public NotesDbAdapterold(Context ctx) {
        this.mCtx = ctx;
    }

    public NotesDbAdapterold open() {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    public long createNote(String title, String body, String date) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_DATE, date);
        return mDb.insert(DbExportImportold.DATABASE_TABLE2, null, initialValues);
    }

    public int numberOfNotes() {
        return (int) DatabaseUtils.queryNumEntries(mDb, DbExportImportold.DATABASE_TABLE2);
    }

    public Cursor fetchAllNotes() {
        return mDb.query(DbExportImportold.DATABASE_TABLE2, ALL_COLUMN_KEYS, null, null, null, null, null);
    }
}
