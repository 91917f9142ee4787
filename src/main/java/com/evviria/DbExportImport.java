/*
 * Copies the app's notes database "datanew" between private storage and shared storage, and reads
 * notes out of a backup copy into the live database. Export and restore copy the whole file byte
 * for byte through copyFile. The import methods instead open the backup read-only and pass each
 * row of table "notesnew" to NotesDbAdapter.createNote, so notes already in the live database stay
 * where they are. Every restore or import first runs checkDbIsInvalid on the backup, and the
 * methods using the legacy external-storage folder first require SdIsPresent. The two *_sdk28alti
 * methods use the public Downloads folder instead of NotesBackupDirectory/BackUp.
 */
package com.evviria;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DbExportImport {
    public static final String DATABASE_TABLE = "notesnew";
    public static final String PACKAGE_NAME = "com.evviria";
    public static final String DATABASE_NAME = "datanew";

    /**
     * Legacy backup folder on external storage; exportDb creates it when absent, and IMPORT_FILE
     * inside it is the single file that export writes and that restore and import read.
     */
    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "NotesBackupDirectory/BackUp");
    protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, "MyNotebookNew");
    /**
     * Path of the live database file, built from the data directory, PACKAGE_NAME and
     * DATABASE_NAME; it is the source for exportDb and the target that restoreDb overwrites.
     */
    private static final File DATA_DIRECTORY_DATABASE =
            new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/" + DbExportImport.DATABASE_NAME);

    public static final String TAG = "com.evviria.DbExportImport";

    protected static boolean exportDb(Context appContext) {
        /* if no SD, return failure */
        if (!SdIsPresent()) return false;

        // Same path as IMPORT_FILE, so an export is exactly the file that restoreDb and
        // importIntoDb later read.
        File exportFile = new File(DATABASE_DIRECTORY, "MyNotebookNew");

        // check folder exists create
        if (!DATABASE_DIRECTORY.exists()) {
            // The result of mkdirs is not checked; if the folder can't be made, createNewFile
            // below throws IOException and the method returns false.
            DATABASE_DIRECTORY.mkdirs();
            // Asks the media scanner to index the new folder so it becomes visible to other apps.
            MediaScannerConnection.scanFile(appContext, new String[]{DATABASE_DIRECTORY.toString()}, null, null);
        }

        try {
            // createNewFile does nothing when the file already exists; copyFile's FileOutputStream
            // truncates it, so a new export fully replaces the previous backup.
            exportFile.createNewFile();
            copyFile(DATA_DIRECTORY_DATABASE, exportFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * Copies the app database into the public Downloads directory as "MyNotebookNew".
     */
    public static boolean exportDb_sdk28alti(Context appContext) {

        // Get the internal app's database path
        String inFileName =    appContext.getDatabasePath(DbExportImport.DATABASE_NAME).getPath();
        Log.d("THL", "exportDb_new databasePath: inFileName =  "+ inFileName +":"+ inFileName);
        try {
            FileInputStream fis = new FileInputStream(new File(inFileName));
            // erişilen alan
            String folderDestination=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/MyNotebookNew";
            // FileOutputStream truncates any earlier Downloads/MyNotebookNew, so each export
            // replaces the last one rather than adding a copy.
            FileOutputStream yeni = new FileOutputStream(folderDestination);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KiB chunks until read returns -1; for example, a 2500-byte database is
            // written as 1024, 1024 and then 452 bytes.
            while ((length = fis.read(buffer)) > 0) {
                yeni.write(buffer, 0, length);
            }
            yeni.flush();
            yeni.close();
            fis.close();
            // Indexes the written file so it shows up in Downloads for other apps.
            MediaScannerConnection.scanFile(appContext, new String[]{folderDestination}, null, null);
        } catch (Exception e) {
            // Any failure, such as a missing database, missing permission or full storage, is only
            // logged, and the caller just sees false.
            Log.d("THL", "Err exportDb_new: " + e.getMessage());
            return false;
        }
        return true;
    }

    protected static boolean restoreDb() {
        if (!SdIsPresent()) return false;

        File data = DATA_DIRECTORY_DATABASE;
        File backupDb = IMPORT_FILE;

        // The backup is validated before the live file is touched, so a corrupt or foreign file
        // never overwrites the database.
        if (checkDbIsInvalid(backupDb)) {
            return false;	// database is invalid!
        }
        else if (!backupDb.exists()){
            Log.d(TAG, "File does not exist");
            return false;
        }

        try {
            // copyFile then overwrites the live database file in place with the backup's bytes.
            data.createNewFile();
            copyFile(backupDb, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //import existing db into current db
    protected static boolean importIntoDb(Context context) {
        if (!SdIsPresent()) return false;

        SQLiteDatabase myNotesDb = null;
        File backupDb = IMPORT_FILE;

        // Validation runs before anything is opened for writing, so an unusable backup adds no
        // notes.
        if (checkDbIsInvalid(backupDb)) {
            return false;	// database is invalid!
        }

        try {
            // Get the sqlite database in the backup file
            myNotesDb = SQLiteDatabase.openDatabase(backupDb.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);

            // Get all the notes from the backup file
            Cursor allRows = myNotesDb.query(true, DATABASE_TABLE, null, null, null,
                    null, null, null, null);

            // Get ready to insert into the actual database
            NotesDbAdapter dbHelper = new NotesDbAdapter(context);
            dbHelper.open();

            // Add all the rows to the actual database
            String title, body, category, date;
            // Rewinds to before the first row so the moveToNext loop starts at row one.
            allRows.moveToPosition(-1);

            while (allRows.moveToNext()) {
                // With a null column list the query returns the table's columns in declared order;
                // positions 1 to 4 become title, body, category and date, and position 0 is never
                // read.
                title = allRows.getString(1);
                body = allRows.getString(2);
                category = allRows.getString(3);
                date = allRows.getString(4);
                // Each backup row goes to createNote; nothing here compares against notes already
                // in the live database.
                dbHelper.createNote(title, body, category, date);
            }

            myNotesDb.close();
            allRows.close();
            dbHelper.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

/*
 * Imports the notes from Downloads/MyNotebookNew into the current database.
 */
public static boolean importDb_sdk28alti(Context context) {
    if (!SdIsPresent()) return false;

    SQLiteDatabase myNotesDb = null;
    File backupDb;
    // Same Downloads path that exportDb_sdk28alti writes.
    backupDb=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"MyNotebookNew");
    if (checkDbIsInvalid(backupDb)) {
        return false;	// database is invalid!
    }
    try {
        // Get the sqlite database in the backup file
        myNotesDb = SQLiteDatabase.openDatabase(backupDb.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);

        // Get all the notes from the backup file
        Cursor allRows = myNotesDb.query(true, DATABASE_TABLE, null, null, null,
                null, null, null, null);

        NotesDbAdapter dbHelper = new NotesDbAdapter(context);
        dbHelper.open();
        String title, body, category, date;
        allRows.moveToPosition(-1);
        while (allRows.moveToNext()) {
            title = allRows.getString(1);
            body = allRows.getString(2);
            category = allRows.getString(3);
            date = allRows.getString(4);
            dbHelper.createNote(title, body, category, date);
        }
        myNotesDb.close();
        allRows.close();
        dbHelper.close();
        return true;
    } catch (Exception e) {
        e.printStackTrace();
    }
    return false;
}
    // Returns true if the file is NOT a usable notes database
    protected static boolean checkDbIsInvalid(File db) {
        // Valid means the file opens as SQLite, has table DATABASE_TABLE, and its result columns
        // include every name in NotesDbAdapter.ALL_COLUMN_KEYS; a missing file fails at
        // openDatabase and therefore counts as invalid.
        try {
            // Check if it's a valid database file
            SQLiteDatabase myNotesDb = SQLiteDatabase.openDatabase(db.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            // Check if the database has the correct table
            Cursor table = myNotesDb.query(true, DATABASE_TABLE, null, null, null,
                    null, null, null, null);
            for (String column : NotesDbAdapter.ALL_COLUMN_KEYS) {
                // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                // which lands in the first catch below and marks the file invalid.
                table.getColumnIndexOrThrow(column);
            }
            // Database is valid
            myNotesDb.close();
            table.close();
            return false;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Database valid but not the right type");
            e.printStackTrace();
            return true;
        } catch (SQLiteException e) {
            Log.d(TAG, "Database file is invalid.");
            e.printStackTrace();
            return true;
        } catch (Exception e) {
            Log.d(TAG, "checkDbIsInvalid encountered an exception");
            e.printStackTrace();
            return true;
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        // The whole source size is requested in a single transferTo call; both channels are closed
        // in finally even when the transfer throws.
        FileChannel src = new FileInputStream(source).getChannel();
        FileChannel dst = null;
        try {
            dst = new FileOutputStream(destination).getChannel();
            src.transferTo(0, src.size(), dst);
        }
        finally {
            if (src != null) src.close();
            if (dst != null) dst.close();
        }
    }

    /**
     * Checks if the SD Card is mounted.
     *
     * @return True if it is, False otherwise.
     */
    public static boolean SdIsPresent() {
        // A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY, so it counts as absent and
        // every method guarded by this check returns false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
}
