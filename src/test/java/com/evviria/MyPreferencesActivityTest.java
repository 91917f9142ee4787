package com.evviria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesActivityTest {

    private static MyPreferencesActivity open() {
        return Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
    }

    private static Intent tapAndGetStarted(String key) {
        MyPreferencesActivity settings = open();
        Screens.tap(settings, key);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsLoadAllKeysAndAskForStorageByApiLevel() {
        String[] keys = {"rate", "more_app", "share_app", "exportdb", "importdb", "importdbold", "importOpenPdf"};
        MyPreferencesActivity settings = open();
        for (String key : keys) {
            assertNotNull(key, settings.findPreference(key));
        }
        assertNull(shadowOf(settings).getLastRequestedPermission());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        settings = open();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        settings.onRequestPermissionsResult(112, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(settings.isFinishing());
        assertEquals(MyPreferencesActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        settings = open();
        asked = shadowOf(settings).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(settings).clearNextStartedActivities();
        settings.onRequestPermissionsResult(112, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent started = tapAndGetStarted("rate");
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.evviria", started.getDataString());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        Intent started = tapAndGetStarted("more_app");
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", started.getDataString());
    }

    @Test
    public void shareOffersTheAppLinkInAChooser() {
        Intent started = tapAndGetStarted("share_app");
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Subject here", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evviria"));
    }

    @Test
    public void openPdfStartsNoteEditPdf() {
        assertEquals(NoteEditPdf.class.getName(), tapAndGetStarted("importOpenPdf").getComponent().getClassName());
    }

    @Test
    public void backKeyOpensNoteList() {
        MyPreferencesActivity settings = open();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertEquals(NoteList.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
