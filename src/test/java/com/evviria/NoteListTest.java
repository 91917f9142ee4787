package com.evviria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

    @Test
    public void startShowsNoteTitlesAndMenuOpensSettings() {
        NotesDbAdapter notes = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        notes.createNote("Shopping", "milk", "home", "2026-12-01");
        notes.createNote("Work", "report", "office", "2026-12-02");
        notes.close();

        NoteList list = Robolectric.buildActivity(NoteList.class).setup().get();
        ListAdapter rows = list.getListAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Shopping", ((TextView) rows.getView(0, null, list.getListView())).getText().toString());
        assertEquals("Work", ((TextView) rows.getView(1, null, list.getListView())).getText().toString());

        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.getItem(0));
        assertEquals(MyPreferencesActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
