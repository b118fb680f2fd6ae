/*
 * Runs the countdown for one day of the 30-day challenge, using the id, seconds and day number
 * that ThirtyDay stored in preferences before starting it. Start runs a 4-second lead-in whose
 * onFinish starts a countdown of the stored seconds, and the labels show the time left. When the
 * countdown runs out on its own, the day is marked done in the database, a sound plays, an
 * interstitial may show and the screen closes. Stopping or leaving before that leaves the day
 * unmarked. The lead-in, the countdown and the lifecycle methods share preTimer, cdTimer and
 * isRunning.
 */
package com.valtedor.plankchallenge;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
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

import java.util.ArrayList;

public class TimerChallenge extends AppCompatActivity {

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
    long current_time;

    InterstitialAd interstitial;
    CountDownTimer cdTimer;
    CountDownTimer preTimer;
    int minutes;
    long currTime;
    boolean isRunning = false;
    double newTime = 1;
    String dayOfTheWeek;

    ArrayList<TimerData> timerData;
    String myTime;

    /**
     * Seconds part of the target time for the initial display. It is set from preferences and then
     * reduced to the remainder after whole minutes.
     */
    int seconds;

    /**
     * Read at creation; onFinish reads challenge_id from preferences again when it marks the day.
     */
    int challenge_id;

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
        challenge_id = sharedPreferences.getInt("challenge_id", 0);

        seconds = sharedPreferences.getInt("challenge_time", 0);

        setTitle(getResources().getString(R.string.day_single) + " " + sharedPreferences.getInt("challenge_day", 0) + " - " + sharedPreferences.getString("difficulty_name", "Bronze") + " Challenge");
        setContentView(R.layout.countdowntimer);

        if(!MainActivity.bp.isPurchased("ads")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            interstitial.loadAd(adRequest);
        }

        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);
        // Splits the stored seconds for the initial display, for example 90 gives minutes 1 and
        // seconds 30, shown as "01:" and "30". Under 60 the minutes label keeps its layout
        // visibility.
        if(sharedPreferences.getInt("challenge_time", 0) < 60) {
            minutes = 0;
            seconds = sharedPreferences.getInt("challenge_time", 0);
        }
        else {
            tv_minutes.setVisibility(View.VISIBLE);
            minutes = (sharedPreferences.getInt("challenge_time", 0) / 60);
            seconds = sharedPreferences.getInt("challenge_time", 0) - (minutes * 60);
        }
        if(minutes < 10) {
            tv_minutes.setText("0" + minutes + ":");
        }
        else {
            tv_minutes.setText(minutes + ":");
        }
        if(seconds < 10) {
            tv_seconds.setText("0" + seconds);
        }
        else {
            tv_seconds.setText(seconds + "");
        }
        tv_miliseconds = (TextView) findViewById(R.id.tv_miliseconds);
        support_text = (TextView) findViewById(R.id.support_text);
        new_record = (TextView) findViewById(R.id.new_record);


        stop_timer = (FloatingActionButton) findViewById(R.id.stop_timer);
        pre_time = (TextView) findViewById(R.id.pre_time);

        stop_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the countdown skips its onFinish, so a stopped attempt neither marks
                // the day nor closes the screen.
                if(isRunning) {
                    cdTimer.cancel();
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
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void preTimer() {
        start_timer.setVisibility(View.GONE);
        support_text.setVisibility(View.GONE);
        pre_time.setVisibility(View.VISIBLE);

        // The lead-in shows "Starting in" while 3000 ms or more remain, then a whole-second count,
        // for example 1800 ms left shows 2.
        preTimer = new CountDownTimer(4000, 100) {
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
                // The countdown starts only after the lead-in finishes, and it reads
                // challenge_time from preferences again.
                myTimer();
            }
        }.start();
    }

    public void myTimer() {
        stop_timer.setVisibility(View.VISIBLE);
        // Stored seconds converted to milliseconds, for example 90 gives 90,000. A stored 0 gives
        // a zero-length countdown, which CountDownTimer finishes at once, marking the day done.
        int countdowntime = sharedPreferences.getInt("challenge_time", 0) * 1000;
        cdTimer = new CountDownTimer(countdowntime, 10) {
            public void onTick(long millisUntilFinished) {
                isRunning = true;

                // Remaining milliseconds; this is at most the int countdown length, so the parse
                // cannot overflow.
                int busytime = Integer.parseInt(String.valueOf(millisUntilFinished));

                if(busytime < 60000) {
                    minutes = 0;
                }
                else {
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
                    // Time left within the current minute, in hundredths. For example, 75,430 ms
                    // left gives minutes 1 and (75,430 - 60,000) / 10 = 1543, shown as 01:, 15 and
                    // 43.
                    currTime = (millisUntilFinished - (minutes * 60000L)) / 10;
                }
                else {
                    // Below a minute the minutes label is hidden; the time left only falls, so the
                    // label is not needed again.
                    tv_minutes.setVisibility(View.GONE);
                    currTime = (millisUntilFinished) / 10;
                }
                current_time = (millisUntilFinished) / 10;

                myTime = String.valueOf(currTime);
                // Same split by digit count as in the stopwatch screen. Two digits are hundredths
                // only. Three digits pad the second with a 0, so 905 shows 09 and 05. Four digits
                // give two-digit seconds. One digit, meaning the last tenth of a second of each
                // minute, leaves the labels unchanged.
                if(myTime != null && myTime.length() >= 2) {
                    tv_miliseconds.setText(myTime.substring(myTime.length() - 2));
                    if(myTime.length() == 2) {
                        tv_seconds.setText("00");
                    }
                    else if(myTime.length() == 3) {
                        tv_seconds.setText("0" + myTime.substring(0, myTime.length() - 2));
                    }
                    else {
                        tv_seconds.setText(myTime.substring(myTime.length() - 4, myTime.length() - 2));
                    }
                }
            }
            public void onFinish() {
                if(isRunning) {

                }
                // The last tick arrives with time still left, so the labels are set to zero here.
                tv_seconds.setText("00");
                tv_miliseconds.setText("00");
                setChallengeDone(sharedPreferences.getInt("challenge_id", 0));
                finishSound();
                if(!MainActivity.bp.isPurchased("ads")) {
                    displayInterstitial();
                }
                // Closes this screen. When it was opened from ThirtyDay, that screen's onResume
                // reloads the grid with this day marked.
                onBackPressed();
            }
        }.start();
    }

    /**
     * Marks the day with this id done through the database helper; id 0 is passed when no
     * challenge_id is stored.
     */
    public void setChallengeDone(int id) {
        db.setChallenge(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the latest player; each finish creates a new one.
     */
    MediaPlayer mp;
    MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player once playback ends, with no further call needed from the
                    // activity.
                    mp.release();
                }
            };
    private void finishSound() {
            mp = MediaPlayer.create(this, R.raw.maramba);
            mp.setOnCompletionListener(completionListener);
            mp.start();
    }
    @Override
    public void onStop()
    {
        // Leaving the screen cancels the lead-in and the countdown, so onFinish never runs and the
        // day stays unmarked.
        if(preTimer != null) {
            preTimer.cancel();
        }
        if(isRunning && cdTimer != null) {
            cdTimer.cancel();
        }
        super.onStop();
    }
    @Override
    public void onRestart()
    {
        super.onRestart();
        // A lead-in cut short by onStop starts over when the user comes back.
        if(preTimer != null && cdTimer == null) {
            preTimer.start();
        }
    }
}
