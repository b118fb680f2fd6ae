/*
 * Checks DatabaseHelper's queries against the database that launchMain seeds: timer results come
 * back per exercise and best first, each listed exercise carries its best result, an exercise
 * insert replaces the row with the same id, and setChallenge marks one day at a time. AppTest
 * drops the helper singleton after each test, so each test opens the database anew.
 */
package com.valtedor.plankchallenge;

import static com.valtedor.plankchallenge.MainActivityTest.saveResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtedor.plankchallenge.data.ChallengeData;
import com.valtedor.plankchallenge.data.ExercisesData;

import java.util.ArrayList;

import org.junit.Test;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void resultsComeBestFirstForTheirOwnExercises() {
        // The activity is launched for its seeding and then serves only as the Context for the
        // helper.
        DatabaseHelper db = DatabaseHelper.getInstance(launchMain());
        saveResult(db, 1, 200, "03:20");
        saveResult(db, 2, 65, "01:05");
        saveResult(db, 2, 600, "10:00");
        saveResult(db, 3, 90, "01:30");

        assertEquals("03:20", db.getTimerResults(1).get(0).getTimeResult());
        // Exercise 2's 600 s run comes first although it was saved after the 65 s one, so the
        // order is by time, highest first, not by insertion.
        assertEquals("10:00", db.getTimerResults(2).get(0).getTimeResult());
        assertEquals("01:05", db.getTimerResults(2).get(1).getTimeResult());
        // An exercise with no results gives an empty list.
        assertTrue(db.getTimerResults(9).isEmpty());

        ArrayList<ExercisesData> exercises = db.getExercises();
        assertEquals(4, exercises.size());
        // The list starts at exercise 2: its first entry holds exercise 2's best, 10:00, the next
        // exercise 3's 01:30, and exercise 1's 03:20 appears nowhere, so four of the five seeded
        // rows are listed.
        assertEquals("10:00", exercises.get(0).getTimeResult());
        assertEquals("01:30", exercises.get(1).getTimeResult());
        // Exercise 4 has no saved run, so its result is null rather than "00:00".
        assertEquals(null, exercises.get(2).getTimeResult());
    }

    @Test
    public void exercisesAreKeyedByIdAndDaysMarkedOneByOne() {
        DatabaseHelper db = DatabaseHelper.getInstance(launchMain());
        ExercisesData renamed = new ExercisesData();
        renamed.setId(2);
        renamed.setName("Straight Arm Plank");
        ArrayList<ExercisesData> exercises = new ArrayList<>();
        exercises.add(renamed);
        db.bulkInsertExercises(exercises);

        // Id 2 already exists, so the insert replaces that row: the count stays 4 and its name
        // changes.
        assertEquals(4, db.getExercises().size());
        assertEquals("Straight Arm Plank", db.getExercises().get(0).getName());

        ChallengeData day = db.getChallengeResults(3).get(6);
        db.setChallenge(day.getId());
        // Id -1 matches no row; the total of 1 over all three levels shows that only the one
        // chosen day changed.
        db.setChallenge(-1);
        int done = 0;
        for (int level = 1; level <= 3; level++) {
            for (ChallengeData each : db.getChallengeResults(level)) {
                done += each.getIsDone();
            }
        }
        assertEquals(1, done);
        assertEquals(1, db.getChallengeResults(3).get(6).getIsDone());
        // There is no level 4, so the query finds no days.
        assertTrue(db.getChallengeResults(4).isEmpty());
    }
}
