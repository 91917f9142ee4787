package com.evviria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

/** Taps a preference row of a settings screen the way a user's touch reaches it: through its list. */
public final class Screens {

    private Screens() {
    }

    public static void tap(PreferenceActivity activity, String key) {
        shadowOf(Looper.getMainLooper()).idle();
        Preference preference = activity.findPreference(key);
        ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
        for (int position = 0; position < rows.getCount(); position++) {
            if (rows.getItem(position) == preference) {
                activity.getListView().performItemClick(null, position, position);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for preference " + key);
    }
}
