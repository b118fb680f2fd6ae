/*
 * Covers MainActivity's launch work: a one-time seed of five exercises and 30 days for each of
 * three levels, guarded by the "db_initialized" preference; a rebuild of the days when an older
 * database version is opened; a retry after a seed that fails; the record labels; and the billing
 * menu. oldDatabase and preferences reach the same file and preference store the app uses, so a
 * test can set up state before the first launch. saveResult is shared with DatabaseHelperTest.
 */
package com.valtedor.plankchallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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
        // A second launch adds no rows: 3 levels of 30 days stay 90.
        assertEquals(90, DatabaseUtils.queryNumEntries(db, "challenge"));
    }

    @Test
    public void anUpdateRebuildsTheDaysFromTheSeed() {
        // A version 4 file holding one done day of 10 seconds, with the preference already set;
        // after launch level 1 has 30 days and the first lasts 15 seconds, so the upgrade replaced
        // the old row with the seed although the preference said seeding had run.
        SQLiteDatabase old = oldDatabase(4);
        old.execSQL("CREATE TABLE challenge (id INTEGER PRIMARY KEY, day INTEGER, seconds INTEGER, level INTEGER, done INTEGER DEFAULT 0)");
        old.execSQL("INSERT INTO challenge (day, seconds, level, done) VALUES (1, 10, 1, 1)");
        old.close();
        preferences().edit().putInt("db_initialized", 1).commit();

        DatabaseHelper db = DatabaseHelper.getInstance(launchMain());

        assertEquals(30, db.getChallengeResults(1).size());
        assertEquals(15, db.getChallengeResults(1).get(0).getSeconds());
        assertEquals(1, preferences().getInt("db_initialized", 0));
    }

    @Test
    public void aSeedThatFailsIsTriedAgainOnTheNextLaunch() {
        // The seed fails on a version 5 file that already has this table, and the preference stays
        // 0 so the next launch seeds again.
        SQLiteDatabase broken = oldDatabase(5);
        broken.execSQL("CREATE TABLE timer_results (id INTEGER PRIMARY KEY, exercise_id INTEGER, created_on TEXT, time INTEGER, time_result TEXT)");
        broken.close();

        launchMain();

        assertEquals(0, preferences().getInt("db_initialized", 0));
    }

    private static SQLiteDatabase oldDatabase(int version) {
        Context app = RuntimeEnvironment.getApplication();
        // The databases folder may not exist before the app has opened a database, so it is made
        // first.
        app.getDatabasePath("plank_challenge").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("plank_challenge"), null);
        // SQLiteOpenHelper compares this stored version with its own to decide whether to upgrade.
        db.setVersion(version);
        return db;
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void recordsShowTheBestSavedResults() {
        DatabaseHelper db = DatabaseHelper.getInstance(launchMain());
        saveResult(db, 1, 45, "00:45");
        saveResult(db, 1, 83, "01:23");
        saveResult(db, 3, 30, "00:30");
        saveResult(db, 5, 70, "01:10");

        // A new launch is needed so the labels read the results saved after the first one.
        MainActivity main = launchMain();

        // Exercise 1's best of 45 s and 83 s is 01:23; the variations label takes exercise 5's
        // 01:10 over exercise 3's 00:30, so it shows the best among exercises other than 1.
        assertEquals("01:23", text(main, R.id.record_plank));
        assertEquals("01:10", text(main, R.id.record_plank_variations));
    }

    @Test
    public void billingStaysUnpaidSoTheBannerIsRequestedAndRemoveAdsBuysNothing() {
        MainActivity main = launchMain();

        // The "ads" product reads as not purchased.
        assertFalse(MainActivity.bp.isPurchased("ads"));
        // updateIABstatus, run when billing is initialized, looks the banner up to request an ad.
        assertEquals(View.VISIBLE, main.mAdView.getVisibility());

        // Tapping the remove-ads item starts no activity, and the product still reads unpaid
        // afterwards.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MainActivity.bp.isPurchased("ads"));
    }

    /**
     * Writes the three columns a stopwatch result has, with no created_on, through the helper's
     * own insert.
     */
    static void saveResult(DatabaseHelper db, int exerciseId, int seconds, String shown) {
        ContentValues values = new ContentValues();
        values.put("exercise_id", exerciseId);
        values.put("time", seconds);
        values.put("time_result", shown);
        db.insertTime(values);
    }
}
