package com.evviria.eski;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleCursorAdapter;

/**
 * The old notebook's screen: lists the titles of the old notes; its options menu opens
 * MyPreferencesActivityold.
 */
public class NoteListold extends ListActivity {

    private static final int SETTINGS_ID = Menu.FIRST;

    private NotesDbAdapterold mDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new NotesDbAdapterold(this);
        mDbHelper.open();
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                mDbHelper.fetchAllNotes(), new String[]{NotesDbAdapterold.KEY_TITLE},
                new int[]{android.R.id.text1}, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, SETTINGS_ID, Menu.NONE, "Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SETTINGS_ID) {
            startActivity(new Intent(this, MyPreferencesActivityold.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
