package com.valtedor.plankchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchSeedsTheDatabaseOnceAndShowsTheMainScreen() {
        MainActivity main = launchMain();
        SQLiteDatabase db = DatabaseHelper.getInstance(main).getReadableDatabase();

        assertEquals(5, DatabaseUtils.queryNumEntries(db, "exercises"));
        for (int level = 1; level <= 3; level++) {
            assertEquals(30, DatabaseUtils.queryNumEntries(db, "challenge", "level = " + level));
        }
        assertEquals("00:00", text(main, R.id.record_plank));
        assertEquals("00:00", text(main, R.id.record_plank_variations));

        launchMain();
        assertEquals(90, DatabaseUtils.queryNumEntries(db, "challenge"));
    }

    @Test
    public void recordsShowTheBestSavedResults() {
        DatabaseHelper db = DatabaseHelper.getInstance(launchMain());
        saveResult(db, 1, 45, "00:45");
        saveResult(db, 1, 83, "01:23");
        saveResult(db, 3, 30, "00:30");
        saveResult(db, 5, 70, "01:10");

        MainActivity main = launchMain();

        assertEquals("01:23", text(main, R.id.record_plank));
        assertEquals("01:10", text(main, R.id.record_plank_variations));
    }

    @Test
    public void billingStaysUnpaidSoTheBannerIsRequestedAndRemoveAdsBuysNothing() {
        MainActivity main = launchMain();

        assertFalse(MainActivity.bp.isPurchased("ads"));
        // updateIABstatus, run when billing is initialized, looks the banner up to request an ad.
        assertEquals(View.VISIBLE, main.mAdView.getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MainActivity.bp.isPurchased("ads"));
    }

    static void saveResult(DatabaseHelper db, int exerciseId, int seconds, String shown) {
        ContentValues values = new ContentValues();
        values.put("exercise_id", exerciseId);
        values.put("time", seconds);
        values.put("time_result", shown);
        db.insertTime(values);
    }
}
