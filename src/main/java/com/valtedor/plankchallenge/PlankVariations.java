/*
 * Shows the exercise list in a vertical RecyclerView. onCreate inflates the layout and may load a
 * banner ad. It then reads the exercises from the database helper once and hands them to a
 * PlankVariationsAdapter. The list is not reloaded later, so changes to the exercise table appear
 * only when the screen is created again.
 */
package com.valtedor.plankchallenge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valtedor.plankchallenge.adapter.PlankVariationsAdapter;
import com.valtedor.plankchallenge.data.ExercisesData;

import java.util.ArrayList;

public class PlankVariations extends AppCompatActivity {
    private RecyclerView.Adapter mAdapter;
    private ArrayList<ExercisesData> exercises;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    AdView mAdView;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plank_variations);

        db = DatabaseHelper.getInstance(this);

        sharedPreferences = getSharedPreferences("myPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setTitle("Plank Variations");

        // The banner is requested only when isPurchased("ads") returns false. Any exception from
        // finding or loading the view is printed to standard output, so the list below still gets
        // built.
        if(!MainActivity.bp.isPurchased("ads")) {
            AdRequest adRequest = new AdRequest.Builder().build();

            try {
                mAdView = (AdView) findViewById(R.id.AdView);
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                System.out.println("FOUT BIJ LADEN AD ; " + e);
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip a full layout pass.
        recyclerView.setHasFixedSize(true);

        exercises = db.getExercises();

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new PlankVariationsAdapter(this, exercises);
        recyclerView.setAdapter(mAdapter);
    }
}
