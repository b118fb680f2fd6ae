/*
 * Shows the 30-day challenge for the difficulty stored in the "myPreferences" file as a grid of
 * day cells and handles taps on them. A rest day is marked done in place after a confirmation
 * dialog. For any other day, its id, seconds and day number are written to preferences before
 * TimerChallenge starts, and TimerChallenge reads those keys back. The grid's list is reloaded in
 * onResume, so a day marked done by TimerChallenge shows when the user comes back.
 */
package com.valtedor.plankchallenge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valtedor.plankchallenge.adapter.ThirtyDayAdapter;
import com.valtedor.plankchallenge.data.ChallengeData;

import java.util.ArrayList;

public class ThirtyDay extends AppCompatActivity {
    AdView mAdView;
    GridView gridView;

    ArrayList<ChallengeData> challengeResults;
    ArrayList<ChallengeData> newChallengeResults;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    ThirtyDayAdapter thirtyAdapter;

    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thirty_day);

        db = DatabaseHelper.getInstance(this);

        sharedPreferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The difficulty name falls back to "Bronze" when none is stored.
        setTitle("30 " + getResources().getString(R.string.day) + " " + sharedPreferences.getString("difficulty_name", "Bronze") + " Challenge");

        if(!MainActivity.bp.isPurchased("ads")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                mAdView = (AdView) findViewById(R.id.AdView);
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                System.out.println("FOUT BIJ LADEN AD ; " + e);
            }
        }

        gridView = (GridView) findViewById(R.id.gridView);

        // Results are loaded for the stored difficulty, or 1 if none is stored. The adapter keeps
        // this same list object, which is why later refreshes clear and refill it rather than
        // assigning a new list.
        challengeResults = db.getChallengeResults(sharedPreferences.getInt("difficulty", 1));

        thirtyAdapter = new ThirtyDayAdapter(this, challengeResults);
        gridView.setAdapter(thirtyAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's labels are the only source of its day number, id and seconds.
                // The adapter must therefore fill them with plain integers or "rest", because
                // Integer.parseInt throws on anything else.
                final TextView tv_day = (TextView) view.findViewById(R.id.day);
                final TextView tv_id = (TextView) view.findViewById(R.id.tv_id);
                final TextView tv_seconds = (TextView) view.findViewById(R.id.seconds);

                // The seconds label picks the branch: "rest" in any letter case opens the
                // confirmation, while a number launches the timer.
                if(tv_seconds.getText().toString().equalsIgnoreCase("rest")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ThirtyDay.this);
                    builder1.setMessage("Mark this rest day as done?");
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Marks the rest day done, then reloads the list for the same
                                    // difficulty into the adapter's list and redraws the grid.
                                    db.setChallenge(Integer.parseInt(tv_id.getText().toString()));
                                    challengeResults.clear();
                                    newChallengeResults = db.getChallengeResults(sharedPreferences.getInt("difficulty", 1));
                                    challengeResults.addAll(newChallengeResults);
                                    thirtyAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                    builder1.show();
                }
                else {

                    editor.putInt("challenge_id", Integer.parseInt(tv_id.getText().toString()));
                    editor.putInt("challenge_time", Integer.parseInt(tv_seconds.getText().toString()));
                    editor.putInt("challenge_day", Integer.parseInt(tv_day.getText().toString()));
                    // commit writes synchronously, so the three values are stored before
                    // TimerChallenge reads them in its onCreate.
                    editor.commit();

                    Intent intent = new Intent(ThirtyDay.this, TimerChallenge.class);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Runs right after onCreate as well as on each return, for example after TimerChallenge
        // finishes and calls onBackPressed, so days it marked done appear.
        challengeResults.clear();
        newChallengeResults = db.getChallengeResults(sharedPreferences.getInt("difficulty", 1));
        challengeResults.addAll(newChallengeResults);
        thirtyAdapter.notifyDataSetChanged();
    }

}
