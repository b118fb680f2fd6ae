/*
 * Exercises the free stopwatch for exercise 1: the regular plank row opens it, a one-second
 * "Starting in" notice and a 3-2-1 count lead in, it counts up until stopped, and a stop saves the
 * run to timer_results with the day's date text and shows a new record when it beats the best.
 * Back ends the lead-in or the count, and checkResult maps whole seconds to rank names.
 */
package com.valtedor.plankchallenge;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class TimerTest extends AppTest {

    @Test
    public void regularPlankOpensTheStopwatchForExerciseOne() {
        MainActivity main = launchMain();
        main.findViewById(R.id.rl_regular).performClick();

        Timer timer = next(main, Timer.class).get();

        assertEquals("Forearm Plank (Standard)", timer.getTitle().toString());
        // No run is saved for exercise 1, so the best-time label is hidden.
        assertEquals(View.GONE, timer.findViewById(R.id.best_time).getVisibility());
    }

    @Test
    public void stopwatchCountsInAndUpThenSavesTheResultAndTheRecord() {
        MainActivity main = launchMain();
        main.findViewById(R.id.rl_regular).performClick();
        Timer timer = next(main, Timer.class).get();

        timer.findViewById(R.id.start_timer).performClick();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("Starting in", text(timer, R.id.pre_time));
        // After "Starting in" for one second come 3, 2 and 1, a second each, making the 4000 ms
        // lead-in the other tests add; the extra 100 ms reads each label just after it changes.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        for (String count : new String[] {"3", "2", "1"}) {
            assertEquals(count, text(timer, R.id.pre_time));
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        }
        // The clock has now counted 4100 + 65400 - 4000 = 65500 ms, which the two labels together
        // show as 01:05.
        ShadowLooper.idleMainLooper(65_400, MILLISECONDS);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.stop_timer).getVisibility());
        assertEquals("01:05", text(timer, R.id.tv_minutes) + text(timer, R.id.tv_seconds));

        timer.findViewById(R.id.stop_timer).performClick();

        Cursor saved = DatabaseHelper.getInstance(timer).getReadableDatabase()
                .rawQuery("SELECT exercise_id, created_on, time, time_result FROM timer_results", null);
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals(1, saved.getInt(0));
        // created_on holds the weekday name, the two-digit day of month and the month name in the
        // default locale.
        assertEquals(new SimpleDateFormat("EEEE dd MMMM").format(new Date()), saved.getString(1));
        // time keeps whole seconds, so 65.5 s is stored as 65.
        assertEquals(65, saved.getInt(2));
        assertEquals("01:05", saved.getString(3));
        saved.close();
        // The first run for an exercise counts as a new record.
        assertEquals(View.VISIBLE, timer.findViewById(R.id.new_record).getVisibility());

        main.findViewById(R.id.rl_regular).performClick();
        Timer again = next(main, Timer.class).get();
        // Reopening shows the stored best.
        assertEquals("Best time: 01:05", text(again, R.id.best_time));

        // A shorter run is saved too, but is no new record.
        again.findViewById(R.id.start_timer).performClick();
        ShadowLooper.idleMainLooper(4000 + 45_500, MILLISECONDS);
        assertEquals("00:45", text(again, R.id.tv_minutes) + text(again, R.id.tv_seconds));
        again.findViewById(R.id.stop_timer).performClick();
        // 45 s is below the 65 s best, so no record is shown, yet the run is saved and comes
        // second in the best-first list.
        assertEquals(View.GONE, again.findViewById(R.id.new_record).getVisibility());
        assertEquals("00:45", DatabaseHelper.getInstance(timer).getTimerResults(1).get(1).getTimeResult());
    }

    @Test
    public void leavingWithBackEndsTheLeadInAndTheStopwatch() {
        MainActivity main = launchMain();
        // 1500 ms stops inside the lead-in and 9000 ms five seconds into counting; the labels read
        // before back must be unchanged 10 s after the screen is destroyed, so each phase was
        // halted.
        for (int running : new int[] {1500, 4000 + 5000}) {
            main.findViewById(R.id.rl_regular).performClick();
            ActivityController<Timer> screen = next(main, Timer.class);
            Timer timer = screen.get();
            timer.findViewById(R.id.start_timer).performClick();
            ShadowLooper.idleMainLooper(running, MILLISECONDS);
            String shown = text(timer, R.id.pre_time) + text(timer, R.id.tv_seconds);
            int stop = timer.findViewById(R.id.stop_timer).getVisibility();

            timer.onBackPressed();
            screen.pause().stop().destroy();
            ShadowLooper.idleMainLooper(10_000, MILLISECONDS);

            assertEquals(shown, text(timer, R.id.pre_time) + text(timer, R.id.tv_seconds));
            assertEquals(stop, timer.findViewById(R.id.stop_timer).getVisibility());
        }
    }

    @Test
    public void ranksFollowTheBandsInSeconds() {
        // checkResult is called on an instance never attached, so it can rank without any of the
        // activity's views.
        Timer timer = new Timer();
        // Pairs test the last second of one band and the first of the next: under 20, negatives
        // included, Newbie; 20 Beginner; 60 Intermediate; 180 Advanced; 300 Expert; 600 Master;
        // 1200 Superman; 1800 Olympian; 3000 and up The Plank Legend.
        long[] seconds = {-5, 19, 20, 59, 60, 179, 180, 299, 300, 599, 600, 1199, 1200, 1799, 1800, 2999, 3000};
        String[] ranks = {"Newbie", "Newbie", "Beginner", "Beginner", "Intermediate", "Intermediate",
                "Advanced", "Advanced", "Expert", "Expert", "Master", "Master", "Superman", "Superman",
                "Olympian", "Olympian", "The Plank Legend"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(seconds[i] + " s", ranks[i], timer.checkResult(seconds[i]));
        }
    }
}
