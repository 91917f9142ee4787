/*
 * Performs the same backup operations as DbExportImport on the same "datanew" database and
 * "notesnew" table, and adds a pair that goes through MediaStore's Downloads collection.
 * exportDb_sdk29vesonrasi writes the database into Downloads/MyNotebookFiles02/ through a content
 * URI, reusing an existing entry named MyNotebookNew.txt when one exists. importDb_sdk29vesonrasi
 * finds that entry by the same relative path and name, takes its file path from the DATA column,
 * and validates it with checkDbIsInvalid. It then appends the backup's rows through
 * NotesDbAdapter.createNote. The legacy-folder methods are guarded by SdIsNotPresent, which is the
 * inverse of DbExportImport.SdIsPresent.
 */
package com.evviria;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DbExportImportdMediaStore {
    public static final String DATABASE_TABLE = "notesnew";
    public static final String PACKAGE_NAME = "com.evviria";
    public static final String DATABASE_NAME = "datanew";

    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "NotesBackupDirectory/BackUp");
    protected static final File IMPORT_FILE = new File(DATABASE_DIRECTORY, "MyNotebookNew");
    private static final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory() + "/data/" + PACKAGE_NAME + "/databases/" + DATABASE_NAME);

    public static final String TAG = "com.evviria.DbExportImportdMediaStore";

    protected static boolean exportDb(Context appContext) {
        /* if no SD, return failure */
        if (SdIsNotPresent()) return false;

        // Same path as IMPORT_FILE, so the export is exactly the file that restoreDb and
        // importIntoDb read.
        File exportFile = new File(DATABASE_DIRECTORY, "MyNotebookNew");

        // check folder exists create
        if (!DATABASE_DIRECTORY.exists()) {
            // The result of mkdirs is unchecked; a folder that can't be made surfaces as an
            // IOException from createNewFile and a false result.
            DATABASE_DIRECTORY.mkdirs();
            MediaScannerConnection.scanFile(appContext, new String[]{DATABASE_DIRECTORY.toString()}, null, null);
        }
        try {
            // An existing backup is kept by createNewFile but truncated by copyFile's
            // FileOutputStream, so the export replaces it entirely.
            exportFile.createNewFile();
            copyFile(DATA_DIRECTORY_DATABASE, exportFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /*
     * Writes the app database into Downloads/MyNotebookFiles02/ through MediaStore.
     */
    public static boolean exportDb_sdk29vesonrasi(Context appContext) {

        // Get the internal app's database path
        String inFileName =    appContext.getDatabasePath(DbExportImportdMediaStore.DATABASE_NAME).getPath();
        Log.d("THL", "exportDb_sdk29vesonrasi databasePath: inFileName =  "+ inFileName +":"+ inFileName);
        try {
            FileInputStream fis = new FileInputStream(new File(inFileName));
            // The lookup below and importDb_sdk29vesonrasi both search for this name with ".txt"
            // appended, so those strings must change together with this one.
            String outputFileName = "MyNotebookNew";

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            // The trailing slash here matches the relative_path values compared below and in
            // importDb_sdk29vesonrasi, which must be the exact same string.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,  Environment.DIRECTORY_DOWNLOADS + "/MyNotebookFiles02/" );
            // An earlier backup is overwritten ("rwt") instead of getting a copy beside it
            Cursor earlier = appContext.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, "relative_path=? AND _display_name=?",
                    new String[]{Environment.DIRECTORY_DOWNLOADS + "/MyNotebookFiles02/", outputFileName + ".txt"}, null);
            // If an entry already exists, its _ID becomes the target URI; otherwise insert creates
            // a new entry, so DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH only take effect on that
            // insert path.
            Uri outputUri = earlier.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, earlier.getLong(earlier.getColumnIndex(MediaStore.MediaColumns._ID)))
                    : appContext.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);// yaratmak için kullanilan uri
            earlier.close();
            // "rwt" truncates before writing, so a smaller database leaves no old bytes behind;
            // for example, rewriting an 8192-byte backup with 4096 bytes would otherwise keep the
            // old last 4096 bytes after the new data.
            OutputStream ous = appContext.getContentResolver().openOutputStream(outputUri, "rwt");
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KiB chunks until read returns -1; the last chunk may be shorter, and
            // only length bytes of it are written.
            while ((length = fis.read(buffer)) > 0) {
                ous.write(buffer, 0, length);
            }
            ous.flush();
            ous.close();
            fis.close();
            MediaScannerConnection.scanFile(appContext, new String[]{outputUri.toString()}, null, null);
        } catch (Exception e) {
            // Any failure is only logged; the caller just sees false, and an entry created by
            // insert may already exist at that point.
            Log.d("THL", "Err exportDb_sdk29vesonrasi: " + e.getMessage());
            return false;
        }
        return true;
    }
        protected static boolean restoreDb() {
        if (SdIsNotPresent()) return false;

        File data = DATA_DIRECTORY_DATABASE;
        File backupDb = IMPORT_FILE;
        // Validation happens before the live file is overwritten, so a corrupt or foreign backup
        // leaves the database untouched.
        if (checkDbIsInvalid(backupDb)) {
            return false;    // database is invalid!
        } else if (!backupDb.exists()) {
            Log.d(TAG, "File does not exist");
            return false;
        }
        try {
            data.createNewFile();
            // copyFile overwrites the live database file in place with the backup's bytes.
            copyFile(backupDb, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    //import existing db into current db
    protected static boolean importIntoDb(Context context) {
        if (SdIsNotPresent()) return false;

        SQLiteDatabase myNotesDb = null;
        File backupDb = IMPORT_FILE;
        if (checkDbIsInvalid(backupDb)) {
            return false;    // database is invalid!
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
            // Rewinds to before the first row so the loop visits every row, starting with the
            // first.
            allRows.moveToPosition(-1);

            while (allRows.moveToNext()) {
                // With a null column list, columns come in declared order; positions 1 to 4 map to
                // title, body, category and date, and position 0 is skipped.
                title = allRows.getString(1);
                body = allRows.getString(2);
                category = allRows.getString(3);
                date = allRows.getString(4);
                // Rows are passed to createNote one by one with no check against notes already in
                // the live database.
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
     * Looks up the backup in Downloads/MyNotebookFiles02/ through MediaStore
     * and imports its notes into the current database.
     */
    protected static boolean importDb_sdk29vesonrasi(Context context) {
        if (SdIsNotPresent()) return false;

        String file_indir_yolu=null;
        Uri medyaYolu = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] deger = {Environment.DIRECTORY_DOWNLOADS + "/MyNotebookFiles02/" };
        // Lists every Downloads entry in that folder; the display name is matched in the loop
        // below rather than in the query.
        Cursor cursor = context.getContentResolver().query(medyaYolu, null, "relative_path=?", deger, null);
        // An empty folder means there is no backup to import, so the method stops with false.
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }else{
            // Every row is scanned; if several entries carry the backup name, the path from the
            // last one wins.
            while(cursor.moveToNext()) {
                String isim = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                if (isim.equals("MyNotebookNew" + ".txt")) {
                    // DATA holds a filesystem path, so the backup is opened below as a plain File
                    // rather than through its content URI.
                    file_indir_yolu = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            }
        }
        cursor.close();
        // Entries exist in the folder, but none has the backup name, so there is nothing to
        // import.
        if (file_indir_yolu == null) {
            return false;
        }
        File backupDb;
        backupDb=new File(file_indir_yolu);
        // Validation of the located file comes before any row is read or inserted.
        if (checkDbIsInvalid(backupDb)) {
            return false;	// database is invalid!
        }
        try {
            // Get the sqlite database in the backup file
            SQLiteDatabase myNotesDb = SQLiteDatabase.openDatabase(backupDb.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);

            // Get all the notes from the backup file
            Cursor allRows = myNotesDb.query(true, DATABASE_TABLE, null, null, null,
                    null, null, null, null);

            NotesDbAdapter dbHelper = new NotesDbAdapter(context);
            dbHelper.open();
            String title, body, category, date;
            // The row mapping is the same as in importIntoDb: positions 1 to 4 become title, body,
            // category and date.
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
        // Opening read-only, querying DATA_TABLE and checking each required column name are the
        // three tests; any exception along the way, including a missing file, yields true.
        try {
            // Check if it's a valid database file
            SQLiteDatabase myNotesDb = SQLiteDatabase.openDatabase(db.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);

            // Check if the database has the correct table
            Cursor table = myNotesDb.query(true, DATABASE_TABLE, null, null, null,
                    null, null, null, null);
            // An absent column makes getColumnIndexOrThrow throw IllegalArgumentException, which
            // is handled by the first catch.
            for (String column : NotesDbAdapter.ALL_COLUMN_KEYS) {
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
        // The whole source size is requested in a single transferTo call, and both channels are
        // closed in finally even if the transfer throws.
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
     * Checks if the SD Card is NOT mounted.
     *
     * @return True if it is not mounted, False otherwise.
     */
    public static boolean SdIsNotPresent() {
        // A card mounted read-only does not equal MEDIA_MOUNTED, so it is treated as absent and
        // the guarded methods return false.
        return !android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
}
