/*
 * Runs a settings screen built from a preferences XML, where each entry triggers an action:
 * opening store pages, sharing a link, exporting or importing the notes database, or opening the
 * PDF screen. onCreate opens a note database adapter, asks for storage permission on older API
 * levels and attaches the click listeners. The adapter's note count decides whether export goes
 * ahead and whether an import first needs confirmation. Export and import use DbExportImport on
 * API 28 and lower and DbExportImportdMediaStore on 29 and up, and each reports success or failure
 * by toast. A granted permission restarts the activity, and back navigation returns to NoteList.
 */
package com.evviria;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MyPreferencesActivity extends PreferenceActivity {

    /**
     * Between onCreate and onDestroy this adapter is only asked for numberOfNotes, and it must not
     * be used after onDestroy closes it.
     */
    public NotesDbAdapter mDbHelper;
    /**
     * Holds the activity so the anonymous listeners below can pass it as a Context to toasts and
     * to the export and import routines, where a bare this would be the listener.
     */
    Context context = this;

    /**
     * Silences the deprecation warnings raised by the PreferenceActivity calls used here, such as
     * addPreferencesFromResource and findPreference.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in this resource: findPreference returns null for
        // an unknown key, and the listener call after it would then throw.
        addPreferencesFromResource(R.xml.preferences);

        mDbHelper = new NotesDbAdapter(this);
        // The adapter is opened here and used by the export and import listeners only to count
        // notes. onDestroy closes it.
        mDbHelper.open();


        /*
         * write permission
         * */
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
            // Write access is requested only on API 28 and lower, and only when not yet granted.
            // The answer arrives later in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
        }

        /*
         * read permission
         * */
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q) {
            // API 29 alone asks for read access instead, under the same request code, so its
            // answer takes the same path in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            }
        }


        Preference button_rate = findPreference("rate");
        button_rate.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The market scheme opens the app's own store listing; startActivity throws
                // ActivityNotFoundException if nothing installed handles this URI.
                Uri uri = Uri.parse("market://details?id=com.evviria");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });

        Preference button_moreapp = findPreference("more_app");
        button_moreapp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the developer's store page through any app that handles https links.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });


        Preference button_shareapp = findPreference("share_app");
        button_shareapp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Builds a plain-text share containing the store link. Wrapping it in
                // createChooser below shows the app picker every time instead of a remembered
                // default.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Subject here");
                share.putExtra(Intent.EXTRA_TEXT, "Check it out NoteBook. https://play.google.com/store/apps/details?id=com.evviria");

                MyPreferencesActivity.this.startActivity(Intent.createChooser(share, "Shearing Option"));

                return true;
            }
        });


        Preference button_exportdb = findPreference("exportdb");
        button_exportdb.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                //check if there are any notes in the DB. if none, show info
                if (mDbHelper.numberOfNotes() > 0) {
                    //check sdk versions of mobile and export db
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                        // API 28 and lower: DbExportImport writes the export, and its boolean
                        // result picks the success or error toast.
                        if (DbExportImport.exportDb_sdk28alti(context)) {
                            Toast.makeText(context, R.string.toast_db_exported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.toast_db_export_error, Toast.LENGTH_LONG).show();
                        }
                    }
                    //sdk 29 and above
                    // android q + and above
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // The two version checks are disjoint and together cover every API level,
                        // so exactly one export runs; on API 30, for example, only this branch
                        // does.
                        if (DbExportImportdMediaStore.exportDb_sdk29vesonrasi(context)) {
                            Toast.makeText(context, R.string.toast_db_exported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.toast_db_export_error, Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    // An empty database is not exported at all; the user only sees this notice.
                    Toast.makeText(context, R.string.toast_db_export_no_notes, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });


        Preference button_importdb = findPreference("importdb");
        button_importdb.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Counted once and reused by both version branches. A count above zero routes
                // through a confirmation dialog that displays it, while zero imports at once with
                // no prompt.
                int db_count = mDbHelper.numberOfNotes();
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                    if (db_count > 0) {
                        showImportDbCustomDialog(db_count);
                    } else {
                        if (DbExportImport.importDb_sdk28alti(context)) {
                            Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                        }
                    }

                }
                //sdk 29 ve üzeri
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                    if (db_count > 0) {
                        // The MediaStore dialog's OK button calls the same import routine as the
                        // else branch here.
                        showImportDbCustomDialog_MediaStore(db_count);
                    } else {
                        if (DbExportImportdMediaStore.importDb_sdk29vesonrasi(context)) {
                            Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                        }
                    }

                }
                return true;
            }
        });

        Preference button_importdb_old = findPreference("importdbold");
        button_importdb_old.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                int db_count = mDbHelper.numberOfNotes();

                // Unlike importdb, this path ignores the API level: both the dialog and the direct
                // import use DbExportImport.importDb_sdk28alti.
                if (db_count > 0) {
                    showImportDbCustomDialog_MediaStore_eski_yedekler(db_count);
                } else {
                    if (DbExportImport.importDb_sdk28alti(context)) {
                        Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                    }
                }

                return true;
            }
        });

        Preference button_import_openpdf = findPreference("importOpenPdf");
        button_import_openpdf.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Starts NoteEditPdf directly. Unlike the other listeners it returns false, so the
                // click is not reported as handled.
                Intent intent = new Intent(MyPreferencesActivity.this, NoteEditPdf.class);
                startActivity(intent);
                return false;
            }
        });

    }// ./onCreate


    /**
     * Shared by both permission requests in onCreate; onRequestPermissionsResult ignores any other
     * request code.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults array, as from an interrupted request, counts as refusal.
                // On grant, finishing and restarting with the same intent rebuilds the screen with
                // access in place; on refusal the screen just closes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //reload my activity with permission granted or use the features what required the permission
                    finish();
                    startActivity(getIntent());
                } else {
                    finish();
                }
            }
        }
    }


    //intent kullandım
    @Override
    public void onBackPressed() {
        // super finishes the activity by default. NoteList is then started explicitly, so back
        // lands on the note list.
        super.onBackPressed();
        startActivity(new Intent(this, NoteList.class));
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the open call in onCreate, after which no listener here can reach the
        // adapter.
        mDbHelper.close();
        super.onDestroy();
    }


    /**
     * Confirmation dialog for the API 28-and-lower import, shown when the database already holds
     * notes. db_count is only displayed and is not checked again.
     */
    public void showImportDbCustomDialog(int db_count) {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.prompts_import_db);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes the dialog to 80% of screen width and 60% of height, truncated to whole pixels: a
        // 1080 x 1920 display gives 864 x 1152.
        double x = dm.widthPixels;
        x = x * 0.80;
        double y = dm.heightPixels;
        y = y * 0.60;
        dialog.getWindow().setLayout((int) x, (int) y);
        dialog.getWindow().setAttributes(lp);

        TextView tv_importdb = dialog.findViewById(R.id.tvImportDBText);
        // The message joins text_1, the count and text_2 with single spaces; with 5 notes it reads
        // "text_1 5 text_2" in the current locale's strings.
        tv_importdb.setText(getString(R.string.diag_import_db_text_1) + " " + db_count + " " + getString(R.string.diag_import_db_text_2));


        // The buttons are looked up after show, on the content view that setContentView already
        // inflated.
        dialog.show();

        Button ok_button = dialog.findViewById(R.id.dialog_button_ok_import_db);
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (DbExportImport.importDb_sdk28alti(context)) {
                    Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                }
                // Dismissed whether the import succeeded or failed; the toast alone reports the
                // outcome.
                dialog.dismiss();//close the diag

            }
        });
        Button cancel_button = dialog.findViewById(R.id.dialog_button_cancel_import_db);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only closes the dialog, and no import runs.
                dialog.dismiss();
            }
        });


    }

    /**
     * Same layout, sizing and message as showImportDbCustomDialog. Only the OK action differs: it
     * calls the MediaStore import used on API 29 and up.
     */
    public void showImportDbCustomDialog_MediaStore(int db_count) {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.prompts_import_db);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels;
        x = x * 0.80;
        double y = dm.heightPixels;
        y = y * 0.60;
        dialog.getWindow().setLayout((int) x, (int) y);
        dialog.getWindow().setAttributes(lp);

        TextView tv_importdb = dialog.findViewById(R.id.tvImportDBText);
        tv_importdb.setText(getString(R.string.diag_import_db_text_1) + " " + db_count + " " + getString(R.string.diag_import_db_text_2));

        dialog.show();

        Button ok_button = dialog.findViewById(R.id.dialog_button_ok_import_db);
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The import runs synchronously inside the click handler, so the dialog stays up
                // until it returns.
                if (DbExportImportdMediaStore.importDb_sdk29vesonrasi(context)) {
                    Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();//close the diag

            }
        });
        Button cancel_button = dialog.findViewById(R.id.dialog_button_cancel_import_db);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Matches showImportDbCustomDialog, including the DbExportImport import on OK, and serves the
     * importdbold preference on every API level.
     */
    public void showImportDbCustomDialog_MediaStore_eski_yedekler(int db_count) {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.prompts_import_db);

        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels;
        x = x * 0.80;
        double y = dm.heightPixels;
        y = y * 0.60;
        dialog.getWindow().setLayout((int) x, (int) y);
        dialog.getWindow().setAttributes(lp);

        TextView tv_importdb = dialog.findViewById(R.id.tvImportDBText);
        tv_importdb.setText(getString(R.string.diag_import_db_text_1) + " " + db_count + " " + getString(R.string.diag_import_db_text_2));

        dialog.show();

        Button ok_button = dialog.findViewById(R.id.dialog_button_ok_import_db);
        ok_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // As in the other dialogs, the toast choice follows the boolean the import routine
                // returns.
                if (DbExportImport.importDb_sdk28alti(context)) {
                    Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                }
                // Closing happens only after the import call returns, so a slow import keeps the
                // dialog visible.
                dialog.dismiss();//close the diag

            }
        });
        Button cancel_button = dialog.findViewById(R.id.dialog_button_cancel_import_db);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

} //./MyPreferenceActivity
