package com.evviria.eski;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evviria.R;
import com.evviria.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class OldNotebookTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void addOldNotes(int count) {
        NotesDbAdapterold notes = new NotesDbAdapterold(app).open();
        for (int i = 0; i < count; i++) {
            notes.createNote("old " + i, "body " + i, "2019-01-0" + (i + 1));
        }
        notes.close();
    }

    private int oldNotesNow() {
        NotesDbAdapterold notes = new NotesDbAdapterold(app).open();
        int count = notes.numberOfNotes();
        notes.close();
        return count;
    }

    private static MyPreferencesActivityold open() {
        return Robolectric.buildActivity(MyPreferencesActivityold.class).setup().get();
    }

    private static MyPreferencesActivityold tap(String key) {
        MyPreferencesActivityold settings = open();
        Screens.tap(settings, key);
        return settings;
    }

    private void toastIs(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldListShowsOldTitlesAndMenuOpensOldSettings() {
        addOldNotes(1);
        NoteListold list = Robolectric.buildActivity(NoteListold.class).setup().get();
        ListAdapter rows = list.getListAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("old 0", ((TextView) rows.getView(0, null, list.getListView())).getText().toString());

        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.getItem(0));
        assertEquals(MyPreferencesActivityold.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldSettingsOpenStoreAndShareLinks() {
        assertEquals("market://details?id=com.evviria",
                shadowOf(tap("rate")).getNextStartedActivity().getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(tap("more_app")).getNextStartedActivity().getDataString());
        Intent chooser = shadowOf(tap("share_app")).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void oldExportAndImportThroughStorageRoot() {
        File backup = new File(Environment.getExternalStorageDirectory(), "MyNotebook");
        tap("exportdb");
        toastIs(R.string.toast_db_export_no_notes);
        assertFalse(backup.exists());

        addOldNotes(2);
        tap("exportdb");
        toastIs(R.string.toast_db_exported);
        assertTrue(backup.length() > 0);

        tap("importdb");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.diag_import_db_text_1) + " 2 " + app.getString(R.string.diag_import_db_text_2),
                ((TextView) dialog.findViewById(R.id.tvImportDBText)).getText().toString());
        press(R.id.dialog_button_cancel_import_db);
        assertFalse(dialog.isShowing());
        assertEquals(2, oldNotesNow());
        tap("importdb");
        press(R.id.dialog_button_ok_import_db);
        toastIs(R.string.toast_db_imported);
        assertEquals(4, oldNotesNow());
        NotesDbAdapterold notes = new NotesDbAdapterold(app).open();
        try (Cursor all = notes.fetchAllNotes()) {
            all.moveToLast();
            assertEquals("old 1", all.getString(all.getColumnIndexOrThrow("title")));
            assertEquals("2019-01-02", all.getString(all.getColumnIndexOrThrow("date")));
        }
        notes.close();

        app.deleteDatabase(DbExportImportold.DATABASE_NAME);
        tap("importdb");
        toastIs(R.string.toast_db_imported);
        assertEquals(2, oldNotesNow());
    }

    @Test
    public void oldImportRefusesAFileThatIsNoOldNotesDatabase() throws Exception {
        try (FileWriter text = new FileWriter(new File(Environment.getExternalStorageDirectory(), "MyNotebook"))) {
            text.write("not a database");
        }
        tap("importdb");
        toastIs(R.string.toast_db_import_error);
        assertEquals(0, oldNotesNow());

        DbExportImportold.IMPORT_FILE.getParentFile().mkdirs();
        Files.copy(new File(Environment.getExternalStorageDirectory(), "MyNotebook").toPath(),
                DbExportImportold.IMPORT_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertFalse(DbExportImportold.importIntoDb(app));
        assertFalse(DbExportImportold.restoreDb());
    }

    @Test
    public void oldSettingsAskForStorageAndBackOpensOldList() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MyPreferencesActivityold settings = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        settings.onRequestPermissionsResult(112, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(settings.isFinishing());
        assertEquals(MyPreferencesActivityold.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        settings = open();
        asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(settings).clearNextStartedActivities();
        settings.onRequestPermissionsResult(112, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings = open();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertEquals(NoteListold.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldBackupFolderCallsCopyAddAndRestore() throws Exception {
        addOldNotes(1);
        File deviceDb = new File(Environment.getDataDirectory(), "data/com.evviria/databases/data");
        deviceDb.getParentFile().mkdirs();
        Files.copy(app.getDatabasePath(DbExportImportold.DATABASE_NAME).toPath(), deviceDb.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        assertTrue(DbExportImportold.exportDb(app));
        assertTrue(DbExportImportold.importIntoDb(app));
        assertEquals(2, oldNotesNow());

        deviceDb.delete();
        assertTrue(DbExportImportold.restoreDb());
        assertTrue(DbExportImportold.checkDbIsValid(deviceDb));
    }
}
