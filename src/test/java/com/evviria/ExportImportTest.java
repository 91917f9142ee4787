package com.evviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File downloadsBackup =
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MyNotebookNew");

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloadsBackup.delete();
    }

    private void addNotes(int count) {
        NotesDbAdapter notes = new NotesDbAdapter(app).open();
        for (int i = 0; i < count; i++) {
            notes.createNote("title " + i, "body " + i, "category", "2026-12-1" + i);
        }
        notes.close();
    }

    private int notesNow() {
        NotesDbAdapter notes = new NotesDbAdapter(app).open();
        int count = notes.numberOfNotes();
        notes.close();
        return count;
    }

    private String lastNote() {
        NotesDbAdapter notes = new NotesDbAdapter(app).open();
        try (Cursor all = notes.fetchAllNotes()) {
            all.moveToLast();
            StringBuilder fields = new StringBuilder();
            for (String column : new String[]{"title", "body", "category", "date"}) {
                fields.append('|').append(all.getString(all.getColumnIndexOrThrow(column)));
            }
            return fields.toString();
        } finally {
            notes.close();
        }
    }

    private MyPreferencesActivity tap(String key) {
        MyPreferencesActivity settings = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        Screens.tap(settings, key);
        return settings;
    }

    private static void toastIs(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Answers the import dialog that shows when notes exist, after checking the count it names. */
    private void answerImportDialog(int notesShown, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tvImportDBText)).getText().toString();
        assertEquals(app.getString(R.string.diag_import_db_text_1) + " " + notesShown + " "
                + app.getString(R.string.diag_import_db_text_2), text);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private int backupsInMediaStore() {
        try (Cursor found = app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null,
                "relative_path=? AND _display_name=?", new String[]{"Download/MyNotebookFiles02/", "MyNotebookNew.txt"}, null)) {
            return found.getCount();
        }
    }

    @Test
    public void exportWithoutNotesOnlyTellsSo() {
        tap("exportdb");
        toastIs(R.string.toast_db_export_no_notes);
        assertEquals(0, backupsInMediaStore());
        assertFalse(downloadsBackup.exists());
    }

    @Test
    public void exportAndImportThroughMediaStoreAskFirstWhenNotesExist() throws Exception {
        addNotes(2);
        tap("exportdb");
        toastIs(R.string.toast_db_exported);
        assertEquals(1, backupsInMediaStore());
        ContentValues otherFile = new ContentValues();
        otherFile.put(MediaStore.MediaColumns.DISPLAY_NAME, "shopping");
        otherFile.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        otherFile.put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/MyNotebookFiles02/");
        try (OutputStream text = app.getContentResolver().openOutputStream(
                app.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, otherFile))) {
            text.write("milk, bread".getBytes());
        }

        tap("importdb");
        answerImportDialog(2, R.id.dialog_button_cancel_import_db);
        assertEquals(2, notesNow());

        tap("importdb");
        answerImportDialog(2, R.id.dialog_button_ok_import_db);
        toastIs(R.string.toast_db_imported);
        assertEquals(4, notesNow());
        assertEquals("|title 1|body 1|category|2026-12-11", lastNote());
    }

    @Test
    public void exportAndImportThroughDownloadsUpToApi28() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        addNotes(3);
        tap("exportdb");
        toastIs(R.string.toast_db_exported);
        assertTrue(downloadsBackup.length() > 0);

        tap("importdb");
        answerImportDialog(3, R.id.dialog_button_ok_import_db);
        toastIs(R.string.toast_db_imported);
        assertEquals(6, notesNow());

        app.deleteDatabase(DbExportImport.DATABASE_NAME);
        tap("importdb");
        toastIs(R.string.toast_db_imported);
        assertEquals(3, notesNow());
    }

    @Test
    public void oldBackupsImportFromDownloadsOnAnyApi() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        addNotes(1);
        tap("exportdb");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);

        tap("importdbold");
        answerImportDialog(1, R.id.dialog_button_ok_import_db);
        toastIs(R.string.toast_db_imported);
        assertEquals(2, notesNow());

        app.deleteDatabase(DbExportImport.DATABASE_NAME);
        tap("importdbold");
        toastIs(R.string.toast_db_imported);
        assertEquals(1, notesNow());
    }

    @Test
    public void aBackupThatIsNoNotesDatabaseIsRefused() throws Exception {
        tap("importdb");
        toastIs(R.string.toast_db_import_error);

        try (FileWriter text = new FileWriter(downloadsBackup)) {
            text.write("shopping list: milk, bread");
        }
        tap("importdbold");
        toastIs(R.string.toast_db_import_error);

        downloadsBackup.delete();
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(downloadsBackup, null);
        other.execSQL("create table notesnew (_id integer primary key, text text)");
        other.execSQL("insert into notesnew (text) values ('not a note')");
        other.close();
        tap("importdbold");
        toastIs(R.string.toast_db_import_error);
        assertEquals(0, notesNow());

        for (File backup : new File[]{DbExportImport.IMPORT_FILE, DbExportImportdMediaStore.IMPORT_FILE}) {
            backup.getParentFile().mkdirs();
            Files.copy(downloadsBackup.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertFalse(DbExportImport.importIntoDb(app));
        assertFalse(DbExportImport.restoreDb());
        assertFalse(DbExportImportdMediaStore.importIntoDb(app));
        assertFalse(DbExportImportdMediaStore.restoreDb());
        assertEquals(0, notesNow());
    }

    @Test
    public void backupFolderCallsCopyAddAndRestore() throws Exception {
        addNotes(2);
        File deviceDb = new File(Environment.getDataDirectory(), "data/com.evviria/databases/datanew");
        deviceDb.getParentFile().mkdirs();
        Files.copy(app.getDatabasePath(DbExportImport.DATABASE_NAME).toPath(), deviceDb.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        assertTrue(DbExportImport.exportDb(app));
        assertTrue(DbExportImport.importIntoDb(app));
        assertEquals(4, notesNow());
        assertTrue(DbExportImportdMediaStore.exportDb(app));
        assertTrue(DbExportImportdMediaStore.importIntoDb(app));
        assertEquals(6, notesNow());

        deviceDb.delete();
        assertTrue(DbExportImport.restoreDb());
        assertFalse(DbExportImport.checkDbIsInvalid(deviceDb));
        deviceDb.delete();
        assertTrue(DbExportImportdMediaStore.restoreDb());
        assertFalse(DbExportImportdMediaStore.checkDbIsInvalid(deviceDb));
    }
}
