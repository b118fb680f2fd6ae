/*
 * Runs a free-form plank stopwatch for the exercise whose id and name are stored in preferences,
 * and saves each result. Start runs a 4-second lead-in (preTimer), whose onFinish starts the
 * stopwatch (myTimer). Both update the labels from CountDownTimer ticks and share isRunning,
 * minutes, currTime and current_time. Stop cancels the stopwatch, inserts a row with the elapsed
 * seconds into the database and updates the per-exercise record in preferences. Unless ads are
 * purchased, it then shows an interstitial.
 */
package com.valtedor.plankchallenge;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valtedor.plankchallenge.data.TimerData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Timer extends AppCompatActivity {

    TextView tv_hours;
    TextView tv_minutes;
    TextView tv_seconds;
    TextView tv_miliseconds;
    TextView support_text;
    FloatingActionButton start_timer;
    FloatingActionButton stop_timer;
    TextView pre_time;
    TextView new_record;
    TextView best_time;
    /**
     * Total elapsed time in hundredths of a second. It is set on each stopwatch tick and divided
     * by 100 to get the stored whole seconds.
     */
    long current_time;

    InterstitialAd interstitial;
    CountDownTimer cdTimer;
    CountDownTimer preTimer;
    int minutes;
    /**
     * Hundredths of a second within the current minute; the seconds and hundredths labels are cut
     * from it.
     */
    long currTime;
    /**
     * Set true by the first lead-in tick and never reset; the stop handler does nothing until
     * then.
     */
    boolean isRunning = false;
    double newTime = 1;
    String dayOfTheWeek;

    ArrayList<TimerData> timerData;
    String myTime;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        db = DatabaseHelper.getInstance(this);
        // Loaded once at creation for the stored exercise id, or 0 if none is stored. Only its
        // first element is used, as the best time shown.
        timerData = db.getTimerResults(sharedPreferences.getInt("exercise_id", 0));

        // The interstitial is created and preloaded only when isPurchased("ads") returns false, so
        // it stays null otherwise. Both paths that reach displayInterstitial are guarded by the
        // same check.
        if(!MainActivity.bp.isPurchased("ads")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            interstitial.loadAd(adRequest);
        }
        setTitle(sharedPreferences.getString("exercise_name", ""));
        setContentView(R.layout.timer);

        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);
        tv_miliseconds = (TextView) findViewById(R.id.tv_miliseconds);
        support_text = (TextView) findViewById(R.id.support_text);
        new_record = (TextView) findViewById(R.id.new_record);
        best_time = (TextView) findViewById(R.id.best_time);


        stop_timer = (FloatingActionButton) findViewById(R.id.stop_timer);
        pre_time = (TextView) findViewById(R.id.pre_time);

        if(timerData.size() > 0) {
            best_time.setVisibility(View.VISIBLE);
            best_time.setText("Best time: " + timerData.get(0).getTimeResult());
        }
        else best_time.setVisibility(View.GONE);

        stop_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isRunning) {
                    cdTimer.cancel();
                    stop_timer.setVisibility(View.GONE);
                    best_time.setVisibility(View.GONE);

                    // The date is stored as formatted text (weekday name, day and month, without a
                    // year) in the device's default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM");
                    Date d = new Date();
                    dayOfTheWeek = sdf.format(d);


                    ContentValues values = new ContentValues();
                    values.put("exercise_id", sharedPreferences.getInt("exercise_id", 0));
                    values.put("created_on", dayOfTheWeek);
                    // The time column gets whole seconds, for example current_time 7543 hundredths
                    // gives 75. time_result gets the minute and second labels as displayed, such
                    // as "01:" followed by "15".
                    values.put("time", current_time / 100);
                    values.put("time_result", tv_minutes.getText().toString() + tv_seconds.getText().toString());

                    db.insertTime(values);

                    long get_time = (current_time / 100);
                    // Each exercise keeps its own record. Only a strictly longer time replaces it,
                    // so a tie leaves it unchanged. The stored value defaults to 0, so any first
                    // result of 1 second or more becomes the record.
                    String record_key = "plank_timer" + sharedPreferences.getInt("exercise_id", 0);
                    if(get_time > sharedPreferences.getLong(record_key, 0)) {
                        editor.putLong(record_key, (current_time / 100));
                        editor.putString("plank_time", tv_minutes.getText().toString() + tv_seconds.getText().toString());
                        editor.commit();
                        new_record.setVisibility(View.VISIBLE);
                    }
                    else {
                        new_record.setVisibility(View.GONE);
                    }
                    if(!MainActivity.bp.isPurchased("ads")) {
                        displayInterstitial();
                    }
                }
            }
        });
        start_timer = (FloatingActionButton) findViewById(R.id.start_timer);
        start_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preTimer();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Hides the start controls and the best time so only the lead-in text shows. Nothing in this
     * screen makes the start button visible again, so one start per screen.
     */
    public void preTimer() {
        start_timer.setVisibility(View.GONE);
        support_text.setVisibility(View.GONE);
        best_time.setVisibility(View.GONE);
        pre_time.setVisibility(View.VISIBLE);

        // A 4 s lead-in ticking every 100 ms. From 3000 ms up it shows "Starting in", then (ms +
        // 1000) / 1000 counts down 3, 2, 1, e.g. 2950 -> 3 and 950 -> 1.
        preTimer =  new CountDownTimer(4000, 100) {
            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished >= 3000) {
                    pre_time.setText("Starting in");
                }
                else {
                    pre_time.setText(String.valueOf((millisUntilFinished + 1000) / 1000));
                }
                isRunning = true;
            }
            public void onFinish() {
                pre_time.setVisibility(View.GONE);
                // The stopwatch begins only when the lead-in completes, so a cancelled lead-in
                // never starts it.
                myTimer();
            }
        }.start();
    }

    public void myTimer() {
        stop_timer.setVisibility(View.VISIBLE);
        // Stopwatch: elapsed time is derived from the remaining time of a very long countdown
        cdTimer =  new CountDownTimer(100000000, 10) {
            public void onTick(long millisUntilFinished) {
                isRunning = true;
                // Elapsed milliseconds. The countdown length of 100,000,000 ms (about 27.8 hours)
                // fits in an int, so the parse cannot overflow.
                int busytime = Integer.parseInt(String.valueOf(100000000 - millisUntilFinished));

                if(busytime < 60000) {
                    minutes = 0;
                }
                else {
                    // Whole minutes elapsed, for example 75,430 ms gives 1.
                    minutes = busytime / 60000;
                }
                if(minutes > 0) {
                    tv_minutes.setVisibility(View.VISIBLE);
                    if(minutes < 10) {
                        tv_minutes.setText("0" + minutes + ":");
                    }
                    else {
                        tv_minutes.setText(minutes + ":");
                    }
                    // Subtracting the full minutes keeps currTime under 6000. For example, (75,430
                    // - 60,000) / 10 = 1543 hundredths, shown as seconds 15 and hundredths 43.
                    currTime = (100000000L - millisUntilFinished - (minutes * 60000L)) / 10;
                }
                else {
                    // Under a minute the minutes label is not touched, so it keeps whatever
                    // visibility the layout gave it.
                    currTime = (100000000L - millisUntilFinished) / 10;
                }
                current_time = (100000000L - millisUntilFinished) / 10;

                myTime = String.valueOf(currTime);
                // The string is split by length. Two digits are hundredths only. Three digits give
                // a one-digit second padded with 0, so 543 shows 05 and 43. Four digits give
                // two-digit seconds. A one-digit value, which occurs in the first tenth of a
                // second of each minute, leaves the labels unchanged.
                if(myTime != null && myTime.length() >= 2) {
                    tv_miliseconds.setText(myTime.substring(myTime.length() - 2));
                    if (myTime.length() == 2) {
                        tv_seconds.setText("00");
                    }
                    else if (myTime.length() == 3) {
                        tv_seconds.setText("0" + myTime.substring(0, myTime.length() - 2));
                    } else {
                        tv_seconds.setText(myTime.substring(myTime.length() - 4, myTime.length() - 2));
                    }
                }
            }
            public void onFinish() {
                if(isRunning) {

                }
            }
        }.start();
    }
    @Override
    public void onDestroy()
    {
        // Closing the screen ends the lead-in and the stopwatch, which would otherwise keep ticking.
        if(preTimer != null) {
            preTimer.cancel();
        }
        if(cdTimer != null) {
            cdTimer.cancel();
        }
        super.onDestroy();
    }
    public void displayInterstitial() {
        // Shows the ad only once loading has finished; otherwise the call does nothing and loading
        // is not retried.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a whole-second count to a rank label using bands: under 20 Newbie, 20 to 59 Beginner,
     * 60 to 179 Intermediate, 180 to 299 Advanced, 300 to 599 Expert, 600 to 1199 Master, 1200 to
     * 1799 Superman, 1800 to 2999 Olympian, and 3000 or more The Plank Legend. For example, 75
     * gives Intermediate, and negative input gives Newbie.
     */
    public String checkResult(long seconds) {
        String result_timer;

        if(seconds < 20) {
            result_timer = "Newbie";
        }
        else if(seconds > 19 && seconds < 60) {
            result_timer = "Beginner";
        }
        else if(seconds > 59 && seconds < 180) {
            result_timer = "Intermediate";
        }
        else if(seconds > 179 && seconds < 300) {
            result_timer = "Advanced";
        }
        else if(seconds > 299 && seconds < 600) {
            result_timer = "Expert";
        }
        else if(seconds > 599 && seconds < 1200) {
            result_timer = "Master";
        }
        else if(seconds > 1199 && seconds < 1800) {
            result_timer = "Superman";
        }
        else if(seconds > 1799 && seconds < 3000) {
            result_timer = "Olympian";
        }
        else {
            result_timer = "The Plank Legend";
        }
        return result_timer;
    }
}
