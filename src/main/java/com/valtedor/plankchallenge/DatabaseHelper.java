/*
 * Keeps the app's plank data in a local SQLite database with three tables: exercise names, timed
 * results per exercise, and challenge days grouped by level with a done flag. Callers get one
 * shared helper through getInstance, write rows through insertTime, bulkInsertExercises,
 * insertChallenge and setChallenge, and read them back as lists of data objects. Each read runs
 * one query, copies every row into a new object and then closes its cursor. An upgrade rebuilds
 * only the challenge table and resets a preference flag so the challenge rows get seeded again.
 */
package com.valtedor.plankchallenge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.valtedor.plankchallenge.data.ChallengeData;
import com.valtedor.plankchallenge.data.ExercisesData;
import com.valtedor.plankchallenge.data.TimerData;

import java.util.ArrayList;

/**
 * Database wrapper for timer results and challenge days
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold a database
     * created with a lower version.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "plank_challenge";


    private static final String CREATE_TABLE_EXERCISES = "CREATE TABLE IF NOT EXISTS "
            + "exercises"
            + " ( "
            + "id INTEGER PRIMARY KEY, "
            + "name TEXT"
            + " )";


    /**
     * done defaults to 0, so rows added by insertChallenge, which never binds it, start unfinished
     * until setChallenge writes 1. No id is supplied on insert, so SQLite assigns it as the row
     * id.
     */
    private static final String CREATE_TABLE_CHALLENGE = "CREATE TABLE IF NOT EXISTS "
            + "challenge"
            + " ( "
            + "id INTEGER PRIMARY KEY, "
            + "day INTEGER,"
            + "seconds INTEGER,"
            + "level INTEGER,"
            + "done INTEGER DEFAULT 0 "
            + ")";

    /**
     * time_result is TEXT, so the MAX in getExercises compares its values as strings, not as
     * numbers.
     */
    private static final String CREATE_TABLE_TIMER = "CREATE TABLE IF NOT EXISTS "
            + "timer_results"
            + " ( "
            + "id INTEGER PRIMARY KEY, "
            + "exercise_id INTEGER, "
            + "created_on TEXT, "
            + "time INTEGER, "
            + "time_result TEXT"
            + " )";

    /**
     * Shared helper, created on the first getInstance call and kept for the life of the process.
     */
    private static DatabaseHelper sInstance = null;
    /**
     * Kept so that onUpgrade can reach SharedPreferences.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * The first caller's application context is stored, so the cached helper holds no Activity.
     * Later calls return the same object and ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_EXERCISES);
        sqLiteDatabase.execSQL(CREATE_TABLE_TIMER);
        sqLiteDatabase.execSQL(CREATE_TABLE_CHALLENGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the challenge table is dropped, so exercises and timer results survive an upgrade
        // while challenge progress, including every done flag, is lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "challenge");
        // This works only because every CREATE statement uses IF NOT EXISTS; tables that were not
        // dropped are kept with their rows. Clearing the seed flag makes MainActivity fill the
        // rebuilt challenge table again.
        context.getSharedPreferences("myPreferences", Context.MODE_PRIVATE).edit().putInt("db_initialized", 0).commit();
        onCreate(sqLiteDatabase);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The keys in cv
     * must name timer_results columns.
     */
    public long insertTime(ContentValues cv) {
        // Database reference
        SQLiteDatabase db = getWritableDatabase();

        return db.insert("timer_results", null, cv);
    }

    public void setChallenge(int id) {
        // Database reference
        SQLiteDatabase db = getWritableDatabase();

        // The id is the primary key, so at most one row changes. An unknown id updates nothing and
        // reports nothing.
        String strFilter = "id =" + id;
        ContentValues args = new ContentValues();
        args.put("done", 1);
        db.update("challenge", args, strFilter, null);
    }

    public ArrayList<TimerData> getTimerResults(int exercise_id) {

        // Database reference
        SQLiteDatabase db = getReadableDatabase();

        TimerData timerData;
        ArrayList<TimerData> timerResults = new ArrayList<TimerData>();

        // Longest time comes first: stored times 90, 45 and 120 are returned as 120, 90, 45. With
        // no matching rows the list is empty.
        String selectQuery = "SELECT * FROM timer_results WHERE exercise_id = " + exercise_id + " ORDER BY time DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // getCount guards the empty case, where moveToFirst would leave the cursor with no row to
        // read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                timerData = new TimerData();
                timerData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                timerData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                timerData.setTimeResult(cursor.getString(cursor.getColumnIndex("time_result")));
                timerData.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                timerResults.add(timerData);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return timerResults;
    }


    public ArrayList<TimerData> getTimerResultsVariations() {

        // Database reference
        SQLiteDatabase db = getReadableDatabase();

        TimerData timerData;
        ArrayList<TimerData> timerResults = new ArrayList<TimerData>();

        // Returns results for every exercise except id 1, mixed together and ordered by time
        // alone, so the rows cannot be told apart by exercise.
        String selectQuery = "SELECT * FROM timer_results WHERE exercise_id != 1 ORDER BY time DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                timerData = new TimerData();
                timerData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                timerData.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                timerData.setTimeResult(cursor.getString(cursor.getColumnIndex("time_result")));
                timerData.setCreatedOn(cursor.getString(cursor.getColumnIndex("created_on")));
                timerResults.add(timerData);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return timerResults;
    }


    public void bulkInsertExercises(ArrayList<ExercisesData> exercises) {
        // Database reference
        SQLiteDatabase db = getWritableDatabase();

        // The id is bound from each item, so running the call again with the same ids overwrites
        // the names instead of failing on the primary key.
        String sql = "INSERT OR REPLACE INTO exercises (id, name) VALUES (?,?);";

        SQLiteStatement statement = db.compileStatement(sql);
        try {
            // One transaction commits every row together. The statement is compiled once and its
            // bindings are cleared and reused for each row.
            db.beginTransaction();

            for (int i = 0; i < exercises.size(); i++) {
                statement.clearBindings();

                statement.bindLong(1, exercises.get(i).getId());
                statement.bindString(2, exercises.get(i).getName());

                statement.execute();
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Failed insert: transaction is rolled back
            return;
        } finally {
            // Without setTransactionSuccessful, as after a caught SQLException, endTransaction
            // rolls back every row inserted so far. The exception is swallowed, so the caller
            // cannot tell that nothing was stored.
            db.endTransaction();
            statement.close();
        }
    }


    public void insertChallenge(ArrayList<ChallengeData> challenge) {
        // Database reference
        SQLiteDatabase db = getWritableDatabase();

        // No id is bound and day and level have no unique constraint, so REPLACE never finds a
        // conflict here. Each call appends new rows, and calling it twice stores every day twice.
        String sql = "INSERT OR REPLACE INTO challenge (day, seconds, level) VALUES (?,?,?);";

        SQLiteStatement statement = db.compileStatement(sql);
        try {
            db.beginTransaction();

            for (int i = 0; i < challenge.size(); i++) {
                statement.clearBindings();

                statement.bindLong(1, challenge.get(i).getDay());
                statement.bindLong(2, challenge.get(i).getSeconds());
                statement.bindLong(3, challenge.get(i).getLevel());
                statement.execute();
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // Failed insert: transaction is rolled back
            return;
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    public ArrayList<ExercisesData> getExercises() {

        // Database reference
        SQLiteDatabase db = getReadableDatabase();

        ExercisesData exercisesData;
        ArrayList<ExercisesData> alleExercises = new ArrayList<>();

        // The LEFT JOIN keeps exercises that have no timer rows. GROUP BY e.id yields one row per
        // exercise, carrying the largest time_result string, and exercise 1 is left out.
        String selectQuery = "SELECT e.id, e.name, MAX(time_result) as result FROM exercises AS e LEFT JOIN timer_results AS tr ON " +
                "e.id = tr.exercise_id WHERE e.id != 1 GROUP BY e.id";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                exercisesData = new ExercisesData();

                exercisesData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                exercisesData.setName(cursor.getString(cursor.getColumnIndex("name")));
                // For an exercise without results the joined column is NULL and the stored result
                // is null.
                exercisesData.setTimeResult(cursor.getString(cursor.getColumnIndex("result")));

                alleExercises.add(exercisesData);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return alleExercises;
    }

    public ArrayList<ChallengeData> getChallengeResults(int level) {

        // Database reference
        SQLiteDatabase db = getReadableDatabase();

        ChallengeData cData;
        ArrayList<ChallengeData> challengeData = new ArrayList<ChallengeData>();

        // There is no ORDER BY, so the order of the days is whatever SQLite returns, not a sort by
        // day.
        String selectQuery = "SELECT * from challenge WHERE level = " + level;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                cData = new ChallengeData();

                cData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                cData.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                cData.setSeconds(cursor.getInt(cursor.getColumnIndex("seconds")));
                // done comes back as 0 or 1: the column default, or the value written by
                // setChallenge.
                cData.setIsDone(cursor.getInt(cursor.getColumnIndex("done")));

                challengeData.add(cData);
                cursor.moveToNext();
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return challengeData;
    }
}
