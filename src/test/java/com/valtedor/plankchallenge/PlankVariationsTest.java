/*
 * Follows the variations screen: a list of four exercises with pictures and best times, a tap that
 * opens the stopwatch titled with the tapped exercise, and after a run the saved time appearing
 * under that exercise's row only. The main screen is kept and its row tapped again so the list is
 * rebuilt from the database.
 */
package com.valtedor.plankchallenge;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class PlankVariationsTest extends AppTest {

    @Test
    public void listsTheVariationsAndTimesEachUnderItsOwnId() {
        MainActivity main = launchMain();
        main.findViewById(R.id.rl_variations).performClick();
        PlankVariations variations = next(main, PlankVariations.class).get();

        String[] names = {"High Plank", "Plank with leg lift", "Plank with arm lift", "Plank Rotator"};
        int[] pictures = {R.drawable.high_plank, R.drawable.one_leg_plank, R.drawable.one_arm_plank, R.drawable.plank_rotator};
        RecyclerView list = variations.findViewById(R.id.my_recycler_view);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.name)).getText().toString());
            // Nothing is saved yet, so every row shows 00:00.
            assertEquals("00:00", ((TextView) row.findViewById(R.id.desc)).getText().toString());
            ImageView picture = row.findViewById(R.id.icon);
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }

        // The third row is "Plank with arm lift".
        list.getChildAt(2).performClick();
        Timer timer = next(variations, Timer.class).get();
        assertEquals("Plank with arm lift", timer.getTitle().toString());

        timer.findViewById(R.id.start_timer).performClick();
        // 4000 ms of lead-in and then 50.5 s of counting; the saved result, 00:50, keeps whole
        // seconds only.
        ShadowLooper.idleMainLooper(4000 + 50_500, MILLISECONDS);
        timer.findViewById(R.id.stop_timer).performClick();

        main.findViewById(R.id.rl_variations).performClick();
        RecyclerView reopened = next(main, PlankVariations.class).get().findViewById(R.id.my_recycler_view);
        // Only the tapped row shows the new time and its neighbour still reads 00:00, so the
        // result went to that exercise's id and not to every variation.
        assertEquals("00:50", ((TextView) reopened.getChildAt(2).findViewById(R.id.desc)).getText().toString());
        assertEquals("00:00", ((TextView) reopened.getChildAt(1).findViewById(R.id.desc)).getText().toString());
    }
}
