/*
 * Walks from the main screen through the level dialog to the 30-day grid and on to the countdown
 * for one day. It checks each level's title and day lengths, that a rest day is marked done
 * through a confirm dialog, that a countdown marks its day done only when it runs to the end, and
 * that a lead-in cut short by leaving the screen starts over on return. Each test sets main before
 * openLevel reads it, and the tests that play the tone give every media source a 300 ms length so
 * it can finish.
 */
package com.valtedor.plankchallenge;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

public class ThirtyDayTest extends AppTest {

    private MainActivity main;

    /** Taps the challenge, then the level, as a user does. */
    private ActivityController<ThirtyDay> openLevel(int level) {
        main.findViewById(R.id.challenge).performClick();
        Dialog levels = ShadowDialog.getLatestDialog();
        // The level argument is the view id of a row in the dialog, such as R.id.ll_bronze;
        // tapping it must also close the dialog.
        levels.findViewById(level).performClick();
        assertFalse(levels.isShowing());
        return next(main, ThirtyDay.class);
    }

    private static TextView cell(ThirtyDay grid, int day, int view) {
        GridView gridView = grid.findViewById(R.id.gridView);
        // A null convertView makes the adapter build a new cell from its current days; day is
        // 1-based, so day 5 is position 4.
        View cell = gridView.getAdapter().getView(day - 1, null, gridView);
        return cell.findViewById(view);
    }

    private static int background(TextView view) {
        // Compares the drawable resource that the background was created from, not colors.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachLevelOpensItsThirtyDays() {
        main = launchMain();
        int[] levels = {R.id.ll_bronze, R.id.ll_silver, R.id.ll_gold};
        String[] names = {"Bronze", "Silver", "Gold"};
        // Day 1 lasts 15, 30 and 45 s on Bronze, Silver and Gold, and day 11 is a rest day on
        // each.
        String[] firstDays = {"15", "30", "45"};
        for (int i = 0; i < 3; i++) {
            ThirtyDay grid = openLevel(levels[i]).get();
            assertEquals("30 Day " + names[i] + " Challenge", grid.getTitle().toString());
            assertEquals(30, ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount());
            assertEquals(firstDays[i], cell(grid, 1, R.id.seconds).getText().toString());
            assertEquals("Rest", cell(grid, 11, R.id.seconds).getText().toString());
        }
    }

    @Test
    public void restDayIsMarkedDoneOnceConfirmed() {
        main = launchMain();
        ThirtyDay grid = openLevel(R.id.ll_bronze).get();

        GridView gridView = grid.findViewById(R.id.gridView);
        // Position 4 is day 5, a rest day, which asks for confirmation instead of opening a timer.
        shadowOf(gridView).performItemClick(4);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mark this rest day as done?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Day 5 now has a blue upper box and a white lower one, the done style that
        // ThirtyDayAdapterTest checks.
        assertEquals(R.drawable.boxblue, background(cell(grid, 5, R.id.day)));
        assertEquals(R.drawable.lowerboxwhite, background(cell(grid, 5, R.id.seconds)));
    }

    @Test
    public void challengeDayRunToItsEndIsDoneAndStoppedEarlyStaysOpen() {
        // MediaInfo takes a 300 ms length and no preparation delay, so the end-of-day tone can
        // finish inside the idled time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300, 0));
        main = launchMain();
        ActivityController<ThirtyDay> gridScreen = openLevel(R.id.ll_silver);
        ThirtyDay grid = gridScreen.get();
        GridView gridView = grid.findViewById(R.id.gridView);

        // Day 2 is stopped after 10 of its 35 seconds.
        shadowOf(gridView).performItemClick(1);
        TimerChallenge early = next(grid, TimerChallenge.class).get();
        assertEquals("Day 2 - Silver Challenge", early.getTitle().toString());
        // Before starting, the label shows the day's full length.
        assertEquals("35", text(early, R.id.tv_seconds));
        early.findViewById(R.id.start_timer).performClick();
        ShadowLooper.idleMainLooper(4000 + 10_000, MILLISECONDS);
        early.findViewById(R.id.stop_timer).performClick();
        // A further minute after the stop shows that no pending countdown step still finishes the
        // screen.
        ShadowLooper.idleMainLooper(60_000, MILLISECONDS);
        assertFalse(early.isFinishing());

        // Day 1 runs its 30 seconds to the end.
        shadowOf(gridView).performItemClick(0);
        TimerChallenge day = next(grid, TimerChallenge.class).get();
        assertEquals("Day 1 - Silver Challenge", day.getTitle().toString());
        assertEquals("30", text(day, R.id.tv_seconds));
        // Started from the grid, the timer is not its task's root, so going back finishes it.
        shadowOf(day).setIsTaskRoot(false);
        day.findViewById(R.id.start_timer).performClick();
        // 4000 ms of lead-in plus 31 s, one second past day 1's 30 s, so the countdown reaches its
        // end.
        ShadowLooper.idleMainLooper(4000 + 31_000, MILLISECONDS);

        assertTrue(day.isFinishing());
        // The tone played to its end, and its completion listener released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(day.mp).getState());
        // Pausing and resuming the grid makes it load the days again: day 1, run to the end, is
        // blue, and day 2, stopped early, keeps the plain box.
        gridScreen.pause().resume();
        assertEquals(R.drawable.boxblue, background(cell(grid, 1, R.id.day)));
        assertEquals(R.drawable.box, background(cell(grid, 2, R.id.day)));
    }

    @Test
    public void leavingDuringTheLeadInStartsItOverOnReturn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300, 0));
        main = launchMain();
        ThirtyDay grid = openLevel(R.id.ll_bronze).get();
        shadowOf((GridView) grid.findViewById(R.id.gridView)).performItemClick(0);
        ActivityController<TimerChallenge> screen = next(grid, TimerChallenge.class);
        TimerChallenge day = screen.get();
        shadowOf(day).setIsTaskRoot(false);
        DatabaseHelper db = DatabaseHelper.getInstance(day);

        day.findViewById(R.id.start_timer).performClick();
        // 1.5 s falls inside the 4 s lead-in.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        // The screen is paused and stopped but not destroyed; a minute later the day is not done
        // and the screen is still open, so leaving halted the lead-in.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(60_000, MILLISECONDS);

        assertEquals(0, db.getChallengeResults(1).get(0).getIsDone());
        assertFalse(day.isFinishing());

        // Coming back restarts the lead-in from "Starting in"; 4 s plus 16 s later, past Bronze
        // day 1's 15 s, the day is done and the screen finishes.
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Starting in", text(day, R.id.pre_time));
        ShadowLooper.idleMainLooper(4000 + 16_000, MILLISECONDS);
        assertEquals(1, db.getChallengeResults(1).get(0).getIsDone());
        assertTrue(day.isFinishing());
    }
}
