/*
 * Copies the notes SQLite database between app storage and external storage, and merges notes from
 * a backup file into the live database. exportDb and exportDb_new copy the database file byte for
 * byte: the first to NotesBackupDirectory/BackUp/MyNotebook, the second to MyNotebook at the
 * storage root. restoreDb overwrites the database file with the backup, while the import methods
 * read every row of the backup's notes table and add it through NotesDbAdapterold. Restore and
 * import first call SdIsPresent and checkDbIsValid, and all public entry points report failure as
 * false instead of throwing.
 */
package com.evviria.eski;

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

public class DbExportImportold {


    public static final String DATABASE_NAME = "data";
    public static final String DATABASE_TABLE2 = "notes";
    public static final String PACKAGE_NAME = "com.evviria";

    /**
     * Memory card/SDCard dir for the DB to import or export.
     */
    protected static final File DATABASE_DIRECTORY = new File(Environment
            .getExternalStorageDirectory(), "NotesBackupDirectory/BackUp");
    /**
     * Memory card/SDCard filename for import.
     */
    protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY,
            "MyNotebook");

    /**
     * Path to the DB on the device that we want to export.
     */
    private static final File DATA_DIRECTORY_DATABASE = new File(
            Environment.getDataDirectory() + "/data/" + PACKAGE_NAME
                    + "/databases/" + DATABASE_NAME);

    public static final String TAG = "com.evviria.eski.DbExportImportold";

    /**
     * Export the database to the MyNotebook file in DATABASE_DIRECTORY.
     * @return true if db is exported
     */
    protected static boolean exportDb(Context context) {

        if (!SdIsPresent()) {
            return false;
        }

        File sd = DATABASE_DIRECTORY;
        File data = DATA_DIRECTORY_DATABASE;
        File exportedFile = new File(sd, "MyNotebook");

        // A missing backup folder is created together with its parents and passed to the media
        // scanner so the media store records it.
        if(!sd.exists())
        {
            sd.mkdirs();
            MediaScannerConnection.scanFile(context, new String[] {sd.toString()}, null, null);
        }

        try {
            // Any IOException from creating or copying the file is printed and turned into a false
            // result.
            exportedFile.createNewFile();
            copyFile(data, exportedFile);
            return true;

        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean exportDb_new(Context context) {

        // The source path comes from the context's own database location, not from the fixed
        // DATA_DIRECTORY_DATABASE path.
        String inFileName = context.getDatabasePath(DATABASE_NAME).getPath();

        Log.d("THL", "exportDb_new databasePath: inFileName =  " + inFileName + ":" + inFileName );

        try{

            FileInputStream fis = new FileInputStream(new File(inFileName));
            // The output goes to the storage root, which is the same path importIntoDb_new reads
            // back.
            String outFileName = Environment.getExternalStorageDirectory() + "/MyNotebook";

            FileOutputStream fos = new FileOutputStream(outFileName);

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // The copy runs in 1024-byte chunks until read returns -1; a 2500-byte database takes
            // reads of 1024, 1024 and 452 bytes.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }

            // Close and clear the streams
            fos.flush();
            fos.close();
            fis.close();
            // Scanning the new file lets media-store clients see it; any exception along the way
            // is logged and yields false.
            MediaScannerConnection.scanFile(context, new String[] {outFileName}, null, null);
        }
        catch (Exception e)
        {
            Log.d("THL", "Err exportDb_new: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Import database from the IMPORT_FILE file.
     *
     * @return true if db is imported
     */
    protected static boolean restoreDb() {

        // Without mounted external storage nothing is touched and the call reports false.
        if (!SdIsPresent()) {
            return false;
        }

        File data = DATA_DIRECTORY_DATABASE;
        File sd = IMPORT_FILE;

        // Make sure it's a valid database before overwriting the existing one!
        if (!checkDbIsValid(sd)) {
            return false;
        }

        // Import selected file into the database.
        if (sd.exists()) {
            try {

                // This replaces the whole database file, so the existing notes are replaced,
                // unlike importIntoDb, which only inserts.
                data.createNewFile();
                copyFile(sd, data);

                return true;
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            Log.d("com.evviria.eski.DbExportImportold",  "File does not exist");
            return false;
        }
    }

    protected static boolean importIntoDb(Context context) {

        if (!SdIsPresent()) {
            return false;
        }

        File sd = IMPORT_FILE;

        // Make sure it's a valid database before import
        if (!checkDbIsValid(sd)) {
            return false;
        }

        // Rows are passed to createNote one at a time, and nothing is deleted from the live
        // database here.
        try {
            SQLiteDatabase DbOld =
                    SQLiteDatabase.openDatabase(sd.getPath(), null,
                            SQLiteDatabase.OPEN_READONLY);

            // read all lines from DbOld
            Cursor cursor = DbOld.query(true, DATABASE_TABLE2, null, null, null, null, null, null, null);
            NotesDbAdapterold mDbNew = new NotesDbAdapterold(context);
            mDbNew.open();

            // moveToPosition(-1) places the cursor before the first row, so the while loop visits
            // row 0 first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Columns 1 to 3 of each row are passed on and column 0 is skipped, so the column
                // order of the backup's table matters, not only the names that checkDbIsValid
                // confirms.
                mDbNew.createNote(cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }

            DbOld.close();
            cursor.close();
            mDbNew.close();

            return true;

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected static boolean importIntoDb_new(Context context) {

        if (!SdIsPresent()) {
            return false;
        }

        // This works like importIntoDb except that the source is MyNotebook at the storage root,
        // the file exportDb_new writes.
        File sd = new File(Environment.getExternalStorageDirectory(), "MyNotebook");

        // Make sure it's a valid database before import
        if (!checkDbIsValid(sd)) {
            return false;
        }

        try {
            SQLiteDatabase DbOld =
                    SQLiteDatabase.openDatabase(sd.getPath(), null,
                            SQLiteDatabase.OPEN_READONLY);

            // read all lines from DbOld
            Cursor cursor = DbOld.query(true, DATABASE_TABLE2, null, null, null, null, null, null, null);
            NotesDbAdapterold mDbNew = new NotesDbAdapterold(context);
            mDbNew.open();

            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                mDbNew.createNote(cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }

            DbOld.close();
            cursor.close();
            mDbNew.close();

            return true;

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Files are valid SQLite3 DB files that have the proper column names that
     * we are using in NotesDbAdapterold
     *
     * @param db DB File to check
     * @return true if SQLite3 DB and has Cols of NotesDbAdapterold
     */
    protected static boolean checkDbIsValid(File db) {

        try {
            // A read-only open throws SQLiteException when the file is missing or is not a SQLite
            // database, which lands in the second catch.
            SQLiteDatabase mydb = SQLiteDatabase.openDatabase(db.getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = mydb.query(true, DATABASE_TABLE2, null, null, null,
                    null, null, null, null);

            // Throws a IllegalArgumentException if the column can not be found
            for (String table_column_key : NotesDbAdapterold.ALL_COLUMN_KEYS) {
                cursor.getColumnIndexOrThrow(table_column_key);
            }
            mydb.close();
            cursor.close();

            return true;
        }
        catch (IllegalArgumentException ex)
        {
            Log.d("com.evviria.eski.DbExportImportold", "Database valid but not the right type");
            ex.printStackTrace();
        }
        catch (SQLiteException ex)
        {
            Log.d("com.evviria.eski.DbExportImportold", "Database file is invalid.");
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            Log.d("com.evviria.eski.DbExportImportold", "checkDbIsValid encountered an exception");
            ex.printStackTrace();
        }
        // This is reached only after one of the catch blocks has logged the failure.
        return false;
    }

    /**
     * Copy the src file to the dest file.
     *
     * @param src Copy from
     * @param dest Copy to
     * @throws IOException if the copy fails
     */
    private static void copyFile(File src, File dest) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dest).getChannel();
            // A single transferTo call copies from offset 0 for the source's full size; opening
            // the output stream truncates dest first, so a shorter source leaves no stale tail.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Check if external storage is mounted.
     *
     * @return true if SD is present and readable/writable
     */
    public static boolean SdIsPresent() {
        // check if SD is available
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // SD card not available
            return false;
        }
        else {
            // SD card available
            return true;
        }
    }
}
