/*
 * Main screen of the plank app, which wires the home tiles, in-app billing for ad removal and a
 * one-time database seed. On create it sets the resource locale to the device language, opens the
 * database helper and builds the billing processor. On the first launch it imports an embedded
 * JSON string into the database through a background task, and that task sets the "db_initialized"
 * preference once the import does not fail. Tile taps write the chosen difficulty or exercise into
 * shared preferences and then start the next screen, while two text views show records read from
 * the database. Billing callbacks call updateIABstatus, which hides the ad view when "ads" is
 * owned and loads an ad otherwise; the settings menu item starts that purchase.
 */
package com.valtedor.plankchallenge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.valtedor.plankchallenge.data.ChallengeData;
import com.valtedor.plankchallenge.data.ExercisesData;
import com.valtedor.plankchallenge.data.SyncData;
import com.valtedor.plankchallenge.data.TimerData;
import com.valtedor.plankchallenge.parser.SyncParser;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    RelativeLayout challenge;
    Dialog dialog;
    AdView mAdView;

    /**
     * Both keys go only to the BillingProcessor constructor in onCreate.
     */
    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    /**
     * Static and reassigned on every onCreate; updateIABstatus and onOptionsItemSelected read it,
     * so both rely on onCreate having run first.
     */
    public static BillingProcessor bp;
    public static final String DEV_KEY = "YOUR_LICENSE_KEY";
    /**
     * Starts false and becomes true only in onBillingInitialized.
     */
    boolean readyToPurchase = false;

    TextView record_plank, record_plank_variations;
    /**
     * Lists of records read from the database: timerResult for exercise id 1,
     * timerResultVariations for the variations; only element 0 of each is displayed.
     */
    ArrayList<TimerData> timerResult, timerResultVariations;

    private SharedPreferences sharedPreferences;
    /**
     * A single editor, created in onCreate, serves every click handler and SyncTask; each write
     * ends with commit(), which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    Gson gson;
    Locale myLocale;
    /**
     * Both lists are assigned on SyncTask's background thread, not on the UI thread.
     */
    private ArrayList<SyncData> syncData;
    private ArrayList<ExercisesData> exercises;
    /**
     * Holds one object with an "exercises" array of five id/name pairs and a "challenge" array of
     * day/seconds/level rows. There are 30 days for each of levels 1, 2 and 3, and some days have
     * seconds "0"; for example level 2 runs from 30 seconds on day 1 to 300 on day 30.
     */
    String jsonString; // JSON string

    JSONArray json;
    /**
     * Set in initDatabase; every later record query and the SyncTask inserts go through this same
     * helper.
     */
    DatabaseHelper db;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById lookups further down, or they would
        // return null.
        setContentView(R.layout.activity_main);

        // load language
        setLocale(Locale.getDefault().getLanguage()); // set to device language

        // init database
        initDatabase();

        // init in-app-purchase
        bp = new BillingProcessor(this, DEV_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {

            // Each billing event ends in updateIABstatus, so the ad view follows the current
            // ownership of "ads".
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                updateIABstatus();
            }
            @Override
            public void onPurchaseHistoryRestored() {
                // The returned list is not used; the call runs before the ad state is refreshed.
                bp.listOwnedProducts();
                updateIABstatus();
            }
            // Billing errors are ignored, so a failed setup leaves the ad view untouched.
            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }
            @Override
            public void onBillingInitialized() {
                // Until this callback runs, no ad is loaded by this activity, because
                // updateIABstatus is called only from the billing callbacks.
                readyToPurchase = true;
                updateIABstatus();
            }
        });
        // An unavailable billing service only produces a toast; onCreate goes on and still asks
        // for owned purchases.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // Fetches owned purchases so the isPurchased checks in updateIABstatus and the menu see
        // the stored state.
        bp.loadOwnedPurchasesFromGoogle();

        // shared preferences
        sharedPreferences = getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
        // The editor comes from the "myPreferences" file opened on the previous line, the same
        // file that holds the seed flag.
        editor = sharedPreferences.edit();

        // JSON string
        jsonString = "[{\"exercises\": [{\"id\":\"1\",\"name\":\"Forearm Plank (Standard)\"}, {\"id\":\"2\",\"name\":\"High Plank\"}, {\"id\":\"3\",\"name\":\"Plank with leg lift\"}, {\"id\":\"4\",\"name\":\"Plank with arm lift\"}, {\"id\":\"5\",\"name\":\"Plank Rotator\"}], \"challenge\": [{\"day\":\"1\",\"seconds\":\"30\",\"level\":\"2\"}, {\"day\":\"2\",\"seconds\":\"35\",\"level\":\"2\"}, {\"day\":\"3\",\"seconds\":\"40\",\"level\":\"2\"}, {\"day\":\"4\",\"seconds\":\"45\",\"level\":\"2\"}, {\"day\":\"5\",\"seconds\":\"0\",\"level\":\"2\"}, {\"day\":\"6\",\"seconds\":\"50\",\"level\":\"2\"}, {\"day\":\"7\",\"seconds\":\"55\",\"level\":\"2\"}, {\"day\":\"8\",\"seconds\":\"60\",\"level\":\"2\"}, {\"day\":\"9\",\"seconds\":\"60\",\"level\":\"2\"}, {\"day\":\"10\",\"seconds\":\"65\",\"level\":\"2\"}, {\"day\":\"11\",\"seconds\":\"0\",\"level\":\"2\"}, {\"day\":\"12\",\"seconds\":\"70\",\"level\":\"2\"}, {\"day\":\"13\",\"seconds\":\"75\",\"level\":\"2\"}, {\"day\":\"14\",\"seconds\":\"80\",\"level\":\"2\"}, {\"day\":\"15\",\"seconds\":\"90\",\"level\":\"2\"}, {\"day\":\"16\",\"seconds\":\"100\",\"level\":\"2\"}, {\"day\":\"17\",\"seconds\":\"110\",\"level\":\"2\"}, {\"day\":\"18\",\"seconds\":\"0\",\"level\":\"2\"}, {\"day\":\"19\",\"seconds\":\"120\",\"level\":\"2\"}, {\"day\":\"20\",\"seconds\":\"120\",\"level\":\"2\"}, {\"day\":\"21\",\"seconds\":\"135\",\"level\":\"2\"}, {\"day\":\"22\",\"seconds\":\"150\",\"level\":\"2\"}, {\"day\":\"23\",\"seconds\":\"165\",\"level\":\"2\"}, {\"day\":\"24\",\"seconds\":\"180\",\"level\":\"2\"}, {\"day\":\"25\",\"seconds\":\"200\",\"level\":\"2\"}, {\"day\":\"26\",\"seconds\":\"0\",\"level\":\"2\"}, {\"day\":\"27\",\"seconds\":\"225\",\"level\":\"2\"}, {\"day\":\"28\",\"seconds\":\"250\",\"level\":\"2\"}, {\"day\":\"29\",\"seconds\":\"275\",\"level\":\"2\"}, {\"day\":\"30\",\"seconds\":\"300\",\"level\":\"2\"},{\"day\":\"1\",\"seconds\":\"15\",\"level\":\"1\"}, {\"day\":\"2\",\"seconds\":\"20\",\"level\":\"1\"}, {\"day\":\"3\",\"seconds\":\"25\",\"level\":\"1\"}, {\"day\":\"4\",\"seconds\":\"30\",\"level\":\"1\"}, {\"day\":\"5\",\"seconds\":\"0\",\"level\":\"1\"}, {\"day\":\"6\",\"seconds\":\"30\",\"level\":\"1\"}, {\"day\":\"7\",\"seconds\":\"35\",\"level\":\"1\"}, {\"day\":\"8\",\"seconds\":\"40\",\"level\":\"1\"}, {\"day\":\"9\",\"seconds\":\"45\",\"level\":\"1\"}, {\"day\":\"10\",\"seconds\":\"45\",\"level\":\"1\"},{\"day\":\"11\",\"seconds\":\"0\",\"level\":\"1\"}, {\"day\":\"12\",\"seconds\":\"50\",\"level\":\"1\"}, {\"day\":\"13\",\"seconds\":\"55\",\"level\":\"1\"}, {\"day\":\"14\",\"seconds\":\"60\",\"level\":\"1\"}, {\"day\":\"15\",\"seconds\":\"65\",\"level\":\"1\"}, {\"day\":\"16\",\"seconds\":\"70\",\"level\":\"1\"}, {\"day\":\"17\",\"seconds\":\"75\",\"level\":\"1\"}, {\"day\":\"18\",\"seconds\":\"0\",\"level\":\"1\"}, {\"day\":\"19\",\"seconds\":\"80\",\"level\":\"1\"}, {\"day\":\"20\",\"seconds\":\"85\",\"level\":\"1\"},{\"day\":\"21\",\"seconds\":\"90\",\"level\":\"1\"}, {\"day\":\"22\",\"seconds\":\"95\",\"level\":\"1\"}, {\"day\":\"23\",\"seconds\":\"100\",\"level\":\"1\"}, {\"day\":\"24\",\"seconds\":\"100\",\"level\":\"1\"}, {\"day\":\"25\",\"seconds\":\"105\",\"level\":\"1\"}, {\"day\":\"26\",\"seconds\":\"0\",\"level\":\"1\"}, {\"day\":\"27\",\"seconds\":\"105\",\"level\":\"1\"}, {\"day\":\"28\",\"seconds\":\"110\",\"level\":\"1\"}, {\"day\":\"29\",\"seconds\":\"115\",\"level\":\"1\"}, {\"day\":\"30\",\"seconds\":\"120\",\"level\":\"1\"},{\"day\":\"1\",\"seconds\":\"45\",\"level\":\"3\"}, {\"day\":\"2\",\"seconds\":\"50\",\"level\":\"3\"}, {\"day\":\"3\",\"seconds\":\"60\",\"level\":\"3\"}, {\"day\":\"4\",\"seconds\":\"75\",\"level\":\"3\"}, {\"day\":\"5\",\"seconds\":\"80\",\"level\":\"3\"}, {\"day\":\"6\",\"seconds\":\"90\",\"level\":\"3\"}, {\"day\":\"7\",\"seconds\":\"0\",\"level\":\"3\"}, {\"day\":\"8\",\"seconds\":\"100\",\"level\":\"3\"}, {\"day\":\"9\",\"seconds\":\"120\",\"level\":\"3\"}, {\"day\":\"10\",\"seconds\":\"120\",\"level\":\"3\"}, {\"day\":\"11\",\"seconds\":\"0\",\"level\":\"3\"}, {\"day\":\"12\",\"seconds\":\"130\",\"level\":\"3\"}, {\"day\":\"13\",\"seconds\":\"140\",\"level\":\"3\"}, {\"day\":\"14\",\"seconds\":\"145\",\"level\":\"3\"}, {\"day\":\"15\",\"seconds\":\"150\",\"level\":\"3\"}, {\"day\":\"16\",\"seconds\":\"155\",\"level\":\"3\"}, {\"day\":\"17\",\"seconds\":\"160\",\"level\":\"3\"}, {\"day\":\"18\",\"seconds\":\"0\",\"level\":\"3\"}, {\"day\":\"19\",\"seconds\":\"170\",\"level\":\"3\"}, {\"day\":\"20\",\"seconds\":\"180\",\"level\":\"3\"}, {\"day\":\"21\",\"seconds\":\"200\",\"level\":\"3\"}, {\"day\":\"22\",\"seconds\":\"220\",\"level\":\"3\"}, {\"day\":\"23\",\"seconds\":\"240\",\"level\":\"3\"}, {\"day\":\"24\",\"seconds\":\"260\",\"level\":\"3\"}, {\"day\":\"25\",\"seconds\":\"280\",\"level\":\"3\"}, {\"day\":\"26\",\"seconds\":\"0\",\"level\":\"3\"}, {\"day\":\"27\",\"seconds\":\"300\",\"level\":\"3\"}, {\"day\":\"28\",\"seconds\":\"340\",\"level\":\"3\"}, {\"day\":\"29\",\"seconds\":\"380\",\"level\":\"3\"}, {\"day\":\"30\",\"seconds\":\"420\",\"level\":\"3\"}]}]";

        // get data
        int db_initialized = sharedPreferences.getInt("db_initialized", 0);
        // The flag defaults to 0, so the import runs on every launch until onPostExecute stores 1.
        // execute returns at once, and the inserts run on a background thread while onCreate
        // continues.
        if (db_initialized == 0) {
            new SyncTask().execute("");
        }

        challenge = (RelativeLayout) findViewById(R.id.challenge);
        challenge.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //set alert dialog
                        final LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        // The dialog goes into a field, not a local, so the three tile listeners
                        // below can dismiss it; each tap on the challenge tile builds a new one.
                        dialog = new Dialog(MainActivity.this);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.getWindow().setDimAmount(0.7f);
                        View dialoglayout = inflater.inflate(R.layout.popup_level, null);
                        dialog.setContentView(dialoglayout);
                        // The window size is set after setContentView, so the popup spans the full
                        // screen width and is only as tall as its content.
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        LinearLayout ll_bronze = (LinearLayout) dialog.findViewById(R.id.ll_bronze);
                        LinearLayout ll_silver = (LinearLayout) dialog.findViewById(R.id.ll_silver);
                        LinearLayout ll_gold = (LinearLayout) dialog.findViewById(R.id.ll_gold);

                        // Bronze, silver and gold store difficulty 1, 2 and 3, the same numbers
                        // used as level values in the embedded challenge rows, along with the
                        // localized name. commit() finishes before ThirtyDay starts.
                        ll_bronze.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                editor.putInt("difficulty", 1);
                                editor.putString("difficulty_name", getResources().getString(R.string.bronze));
                                editor.commit();
                                Intent intent = new Intent(MainActivity.this, ThirtyDay.class);
                                startActivity(intent);
                            }
                        });
                        ll_silver.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                editor.putInt("difficulty", 2);
                                editor.putString("difficulty_name", getResources().getString(R.string.silver));
                                editor.commit();
                                Intent intent = new Intent(MainActivity.this, ThirtyDay.class);
                                startActivity(intent);
                            }
                        });
                        ll_gold.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                editor.putInt("difficulty", 3);
                                editor.putString("difficulty_name", getResources().getString(R.string.gold));
                                editor.commit();
                                Intent intent = new Intent(MainActivity.this, ThirtyDay.class);
                                startActivity(intent);
                            }
                        });
                        dialog.show();

                    }
                });
        RelativeLayout rl_regular = (RelativeLayout) findViewById(R.id.rl_regular);
        rl_regular.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Id 1 and this name match the first entry of the embedded exercises
                        // array.
                        editor.putInt("exercise_id", 1);
                        editor.putString("exercise_name", "Forearm Plank (Standard)");
                        editor.commit();
                        Intent intent = new Intent(MainActivity.this, Timer.class);
                        startActivity(intent);
                    }
                });

        record_plank = (TextView) findViewById(R.id.record_plank);
        // Shows the text of whichever result the helper returns first; an empty list shows
        // "00:00".
        timerResult = db.getTimerResults(1); // EXERCISE ID = 1
        if (timerResult.size() > 0) {
            record_plank.setText(timerResult.get(0).getTimeResult());
        } else {

            record_plank.setText("00:00");
        }

        RelativeLayout rl_variations = (RelativeLayout) findViewById(R.id.rl_variations);
        rl_variations.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, PlankVariations.class);
                        startActivity(intent);
                    }
                });
        record_plank_variations = (TextView) findViewById(R.id.record_plank_variations);
        timerResultVariations = db.getTimerResultsVariations();
        // There is no else branch, so with no variation results the view keeps the text from its
        // layout.
        if (timerResultVariations.size() > 0)  {
            record_plank_variations.setText(timerResultVariations.get(0).getTimeResult());
        }
    }

    /**
     * getInstance gives the shared helper, and getWritableDatabase is called right away so the
     * database is opened here. Any exception is printed and swallowed, so onCreate continues with
     * db set, and later queries meet the same failure if there is one.
     */
    private void initDatabase() {
        db = DatabaseHelper.getInstance(this); // init / instantiate SQLite db
        try {
            db.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner task. It reads jsonString and db and fills syncData and exercises on the
     * enclosing activity.
     */
    private class SyncTask extends AsyncTask<String, Void, String> {
        /**
         * Starts empty and is overwritten on each path of doInBackground, so the returned string
         * depends only on which branch ran.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The import source is the in-memory jsonString, not a network reply.
                response = jsonString;
                System.out.println("response ? >> " + response);
                if (response != null) {
                    if (response.equalsIgnoreCase("Connection time out.")) {
                        response = "Connection time out.";
                    } else {
                        // SyncParser turns the string into one SyncData per top-level array
                        // element; the embedded string has one. That element's exercises and
                        // challenge rows are each inserted in bulk.
                        syncData = new SyncParser().getData(response);
                        if (syncData != null) {
                            for (int i = 0; i < syncData.size(); i++) {
                                exercises = syncData.get(i).getExercises();
                                System.out.println("exercises ?? " + exercises.size());
                                if (exercises != null) {
                                    db.bulkInsertExercises(exercises);
                                }
                                ArrayList<ChallengeData> challenge = syncData.get(i).getChallenge();
                                System.out.println("challenge ?? " + challenge.size());
                                if (challenge != null) {
                                    db.insertChallenge(challenge);
                                }
                                // Set after each element is imported, so a parse that yields an
                                // empty list keeps response equal to the raw JSON.
                                response = "OK";
                            }
                        }
                    }

                } else {
                    response = "idontknow";
                }
            } catch (Exception e) {
                // Exceptions are turned into the "ERROR" result instead of propagating, so
                // onPostExecute still runs on the UI thread and leaves the seed to be retried.
                response = "ERROR";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // Any non-null result except "ERROR" marks the seed as done. That includes the raw
                // JSON echoed back when nothing was parsed; a failed import gives "ERROR" and is
                // attempted again on the next launch.
                if (result != null) {
                    // The comparison ignores case, and only this one literal keeps the flag at 0.
                    if (!result
                            .equalsIgnoreCase("ERROR")) {
                        editor.putInt("db_initialized", 1);
                        editor.commit();

                    }
                } else {
                    System.out.println("SERVER ERROR");
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up the ad view again on each call. If "ads" is owned the view is hidden, otherwise a
     * fresh AdRequest is built and loaded, and any exception from loadAd is swallowed.
     */
    private void updateIABstatus()
    {
        mAdView = (AdView) findViewById(R.id.AdView);
        if(bp.isPurchased("ads"))
        {
            mAdView.setVisibility(View.GONE);
        }
        else 
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                mAdView.loadAd(adRequest);
            } catch (Exception e) {}

        }
    }
    /**
     * A long toast tied to this activity, used here only for the billing-unavailable message.
     */
    private void showToast(String message)
    {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_settings:
                // The purchase flow starts only when "ads" is not owned yet. This item returns
                // true either way, so the framework does no further handling.
                if(!bp.isPurchased("ads")) {
                    bp.purchase(this, "ads");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Builds a Locale from the language code alone, puts it in the shared resources configuration
     * and applies it with the current display metrics. Strings resolved through getResources after
     * this call, such as the difficulty names saved on a tile tap, use this locale.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }
}
