/*
 * Builds ThirtyDayAdapter cells for four days covering a done day, a rest day, an open day and a
 * done rest day. Each later cell is built by passing the previous one back as convertView, so
 * every style that one day sets must be reset for the next. day() gives id and day number the same
 * value.
 */
package com.valtedor.plankchallenge.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valtedor.plankchallenge.R;
import com.valtedor.plankchallenge.data.ChallengeData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirtyDayAdapterTest {

    private static ChallengeData day(int id, int seconds, int isDone) {
        ChallengeData day = new ChallengeData();
        day.setId(id);
        day.setDay(id);
        day.setSeconds(seconds);
        day.setIsDone(isDone);
        return day;
    }

    private static void assertStyled(View cell, int top, int topText, int bottom, int bottomText) {
        TextView tvDay = cell.findViewById(R.id.day);
        TextView tvSeconds = cell.findViewById(R.id.seconds);
        assertEquals(top, shadowOf(tvDay.getBackground()).getCreatedFromResId());
        assertEquals(topText, tvDay.getCurrentTextColor());
        assertEquals(bottom, shadowOf(tvSeconds.getBackground()).getCreatedFromResId());
        assertEquals(bottomText, tvSeconds.getCurrentTextColor());
    }

    @Test
    public void doneRestAndOpenDaysAreStyledApartAlsoInRecycledCells() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ChallengeData> days = new ArrayList<>();
        days.add(day(1, 30, 1));
        days.add(day(2, 0, 0));
        days.add(day(3, 45, 0));
        days.add(day(4, 0, 1));
        ThirtyDayAdapter adapter = new ThirtyDayAdapter(context, days);
        // Done days use the theme's primary color for the text in the lower box.
        int primary = context.getResources().getColor(R.color.colorPrimary);

        // A done 30 s day: blue upper box with white text, white lower box in the primary color,
        // the seconds as a number, and tv_id showing the row id.
        View cell = adapter.getView(0, null, null);
        assertStyled(cell, R.drawable.boxblue, Color.WHITE, R.drawable.lowerboxwhite, primary);
        assertEquals("30", ((TextView) cell.findViewById(R.id.seconds)).getText().toString());
        assertEquals("1", ((TextView) cell.findViewById(R.id.tv_id)).getText().toString());

        // Reusing the done cell for an open rest day must reset the upper box to plain with black
        // text and switch the lower box to the rest style reading "Rest".
        cell = adapter.getView(1, cell, null);
        assertStyled(cell, R.drawable.box, Color.BLACK, R.drawable.lowerrestbox, Color.WHITE);
        assertEquals("Rest", ((TextView) cell.findViewById(R.id.seconds)).getText().toString());

        cell = adapter.getView(2, cell, null);
        assertStyled(cell, R.drawable.box, Color.BLACK, R.drawable.lowerbox, Color.WHITE);
        assertEquals("45", ((TextView) cell.findViewById(R.id.seconds)).getText().toString());

        // A done rest day takes the done colors while its label stays "Rest", so being done
        // decides the style and zero seconds decides the text.
        cell = adapter.getView(3, cell, null);
        assertStyled(cell, R.drawable.boxblue, Color.WHITE, R.drawable.lowerboxwhite, primary);
        assertEquals("Rest", ((TextView) cell.findViewById(R.id.seconds)).getText().toString());
    }
}
