package com.valtedor.plankchallenge.data;

/**
 * One day of the 30-day challenge: its row id, day number, length in seconds (0 is a rest day),
 * level (1 Bronze, 2 Silver, 3 Gold) and whether it is done (1) or not (0).
 */
public class ChallengeData {
	private int id;
	private int day;
	private int seconds;
	private int level;
	private int isDone;

	public ChallengeData() {

	}

	/* Getters and setters */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setIsDone(int isDone) {
		this.isDone = isDone;
	}

	public int getIsDone() {
		return isDone;
	}
}
