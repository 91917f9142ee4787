/*
 * Settings screen for the notes app that loads the preference list, keeps a NotesDbAdapterold open
 * for the life of the activity, asks for storage permission on older releases, and wires up the
 * rate, more-apps, share, export and import entries. Export and import go through the _new methods
 * of DbExportImportold and are guarded by the live note count; importing over existing notes first
 * asks for confirmation in a custom dialog. A granted permission restarts the screen, a denied one
 * closes it, and Back returns to NoteListold.
 */
package com.evviria.eski;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evviria.R;

@SuppressWarnings("deprecation")
public class MyPreferencesActivityold extends PreferenceActivity {

    /**
     * This holds the outer activity reference for the anonymous listeners, where this would mean
     * the listener.
     */
    Context context = this;

    /**
     * It is opened in onCreate and closed in onDestroy; the listeners use it to count notes.
     */
    public NotesDbAdapterold mDbHelper;


    /**
     * One request code serves both the write and the read permission prompts and is matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        mDbHelper = new NotesDbAdapterold(this);
        mDbHelper.open();

        // Up to P the screen asks for write access to external storage, on Q exactly it asks for
        // read access instead, and above Q it asks for nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this, new String[]
                            {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this, new String[]
                            {android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }


        // rate us
        final Preference rateus = findPreference("rate");
        // findPreference returns null when the key is absent from R.xml.preferences, so each key
        // looked up here must exist there.
        rateus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Opens the app's store page through the market scheme; the handler returns true
                // to mark the click as handled.
                Uri uri = Uri.parse("market://details?id=com.evviria");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);

                return true;
            }
        });

        // more apps
        final  Preference moreapps = findPreference("more_app");
        moreapps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);

                return true;
            }
        });

        // share the app
        final  Preference share = findPreference("share_app");
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Check it out NoteBook. https://play.google.com/store/apps/details?id=com.evviria";
                // Subject and body travel as extras, and createChooser lets the user pick the
                // receiving app each time.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));

                return true;
            }
        });


        // export database
        final  Preference export = findPreference("exportdb");
        export.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // Export is refused when the live database has no notes, so an empty database is
                // not written out from this screen.
                if(mDbHelper.numberOfNotes() > 0) {

                    if (DbExportImportold.exportDb_new(context)) {
                        Toast.makeText(context, R.string.toast_db_exported, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context, R.string.toast_db_export_error, Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(context, R.string.toast_db_export_no_notes, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        // import database
        final  Preference import_db = findPreference("importdb");
        import_db.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                int noteCount = mDbHelper.numberOfNotes();

                // With notes present, the user sees the count and must confirm, because the import
                // adds to them; with none, the import runs at once.
                if(noteCount > 0) {

                    showImportDbCustomDialog(noteCount);
                }
                else

                    if(DbExportImportold.importIntoDb_new(context)) {
                        Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                    }
                return true;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Finishing and restarting with the original intent rebuilds the screen now
                    // that storage access is granted.
                    finish();
                    startActivity(getIntent());
                } else {
                    // permission denied, close the screen
                    finish();

                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the explicit NoteListold launch then
        // takes the user to the note list.
        super.onBackPressed();

        Intent intent = new Intent(MyPreferencesActivityold.this, NoteListold.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closing here pairs with the open in onCreate, and the adapter must not be used after
        // this.
        mDbHelper.close();
        super.onDestroy();
    }

    /**
     * Show the import database dialog.
     */
    public void showImportDbCustomDialog(final int noteCount) {
        // The dialog uses the MyDialog style and the prompts_import_db layout, which must supply
        // the text view and both buttons looked up below.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.prompts_import_db);


        // set the custom dialog size to be a certain percentage of the
        // screen size
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double percentageOfXscreenSize = 0.8;
        double percentageOfYscreenSize = 0.6;
        // The dialog is sized to 80% of screen width and 60% of screen height; on a 1080 by 1920
        // screen that is 864 by 1152 pixels, truncated to whole pixels.
        double cDialogX = metrics.widthPixels * percentageOfXscreenSize;
        double cDialogY = metrics.heightPixels * percentageOfYscreenSize;
        dialog.getWindow().setLayout((int) cDialogX, (int) cDialogY);
        dialog.getWindow().setAttributes(params);

        // display the correct note count
        TextView tv = dialog.findViewById(R.id.tvImportDBText);
        // The count shown is the one read when the import entry was clicked.
        tv.setText(getString(R.string.diag_import_db_text_1) + " " + noteCount + " " + getString(R.string.diag_import_db_text_2));

        // show the dialog
        dialog.show();

        // Get confirm action button and add action
        Button btnConfirm = dialog.findViewById(R.id.dialog_button_ok_import_db);
        // Confirm runs the same import as the no-notes path, shows a toast with the result, and
        // closes the dialog whether or not the import worked.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DbExportImportold.importIntoDb_new(context)) {
                    Toast.makeText(context, R.string.toast_db_imported, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, R.string.toast_db_import_error, Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        // Get cancel action button and add action
        Button btnCancel = dialog.findViewById(R.id.dialog_button_cancel_import_db);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog, and nothing is imported.
                dialog.dismiss();
            }
        });
    }
}
