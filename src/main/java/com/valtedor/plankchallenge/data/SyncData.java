/*
 * Holds one parsed sync entry, made of an exercise list and a challenge list that are filled by
 * setters after construction. SyncParser leaves either list null when its JSON array is empty.
 */
package com.valtedor.plankchallenge.data;

import java.util.ArrayList;

public class SyncData {
	private ArrayList<ExercisesData> exercises;
	private ArrayList<ChallengeData> challenge;

	public SyncData() {

	}

	/* Getters and setters */
	public void setExercises(ArrayList<ExercisesData> exercises) {
		this.exercises = exercises;
	}

	public ArrayList<ExercisesData> getExercises() {
		return exercises;
	}
	
	public void setChallenge(ArrayList<ChallengeData> challenge) {
		this.challenge = challenge;
	}

	public ArrayList<ChallengeData> getChallenge() {
		return challenge;
	}
}
