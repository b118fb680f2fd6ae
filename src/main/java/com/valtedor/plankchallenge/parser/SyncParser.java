/*
 * Turns a JSON array response into a list of SyncData, one per array element. Each element must
 * hold "exercises" and "challenge" arrays. Exercise objects supply id and name; challenge objects
 * supply day, seconds and level. Errors are printed rather than thrown, so a bad response yields
 * the entries parsed before the failure, or an empty list.
 */
package com.valtedor.plankchallenge.parser;

import com.valtedor.plankchallenge.data.ChallengeData;
import com.valtedor.plankchallenge.data.ExercisesData;
import com.valtedor.plankchallenge.data.SyncData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncParser {

	public SyncParser () {
		
	}
	
	/**
	 * Never returns null: an unparseable response gives an empty list.
	 */
	public ArrayList<SyncData> getData(String response) {
		System.out.println("komt hier.");
		ArrayList<SyncData> alleSyncData = new ArrayList<SyncData>();

		try {
			JSONArray jArray = new JSONArray(response);
			System.out.println("jArray = "+jArray.length());

			if (jArray != null) {
				try {
					// An empty array skips the loop and returns an empty list.
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							SyncData syncData = new SyncData();

							// Get "Root" object.
							JSONObject jobject = jArray.getJSONObject(i);

							// Get "Exercises" objects and add them to an ArrayList.
							JSONArray jsonExercises = jobject.getJSONArray("exercises");
							System.out.println("Komt bij OEFENINGEN.");
							// getJSONArray throws when the key is missing, which ends parsing
							// through the catch below; an empty array leaves getExercises() null
							// for this entry.
							if (jsonExercises != null && jsonExercises.length() > 0) {
								ArrayList<ExercisesData> alleOefeningen = new ArrayList<ExercisesData>();
								
								// Loop through all exercises (JSONObjects).
								for (int j = 0; j < jsonExercises.length(); j++) {
									JSONObject jsonObject = jsonExercises.getJSONObject(j);
									ExercisesData exercisesData = new ExercisesData();
									// optInt and optString return defaults instead of throwing
									// when a field is absent.
									exercisesData.setId(jsonObject.optInt("id"));
									exercisesData.setName(jsonObject.optString("name"));
									alleOefeningen.add(exercisesData);
								}
								
								syncData.setExercises(alleOefeningen);
							}

							// Get "Challenge" objects and add them to an ArrayList.
							JSONArray jsonChallenge = jobject.getJSONArray("challenge");
							System.out.println("Komt bij CHALLENGE. => " + jsonChallenge.length());
							// As with exercises, an empty challenge array leaves getChallenge()
							// null for this entry.
							if (jsonChallenge != null && jsonChallenge.length() > 0) {
								ArrayList<ChallengeData> challengeData = new ArrayList<ChallengeData>();

								// Loop through all challenges (JSONObjects).
								for (int j = 0; j < jsonChallenge.length(); j++) {
									JSONObject jsonObject = jsonChallenge.getJSONObject(j);

									ChallengeData cData = new ChallengeData();
									cData.setDay(jsonObject.optInt("day"));
									cData.setSeconds(jsonObject.optInt("seconds"));
									cData.setLevel(jsonObject.optInt("level"));
									challengeData.add(cData);
								}

								syncData.setChallenge(challengeData);
							}

							alleSyncData.add(syncData);
						}
					}
				} catch (Exception e) {
					// Any failure inside the loop stops parsing the remaining elements but keeps
					// the entries already added.
					System.out.println(e);
				}
			}
		} catch (JSONException e) {
			// Reached when the response is not a JSON array; the empty list is returned.
			System.out.println("Exception = " + e);
		}

		return alleSyncData;
	}
}
