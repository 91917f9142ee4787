package com.evviria;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SimpleCursorAdapter;

/**
 * The launcher screen: lists the titles of the notes in the database; its options menu opens
 * MyPreferencesActivity.
 */
public class NoteList extends ListActivity {

    private static final int SETTINGS_ID = Menu.FIRST;

    private NotesDbAdapter mDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                mDbHelper.fetchAllNotes(), new String[]{NotesDbAdapter.KEY_TITLE},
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
            startActivity(new Intent(this, MyPreferencesActivity.class));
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
