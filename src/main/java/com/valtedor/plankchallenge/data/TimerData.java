package com.valtedor.plankchallenge.data;

/**
 * One saved timer result: whole seconds, the "mm:ss" text shown when it was stopped and the day
 * it was made.
 */
public class TimerData {
	private int id;
	private int time;
	private String timeResult;
	private String createdOn;

	public TimerData() {

	}

	/* Getters and setters */
	public void setId(int id) {
		this.id = id;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTimeResult(String timeResult) {
		this.timeResult = timeResult;
	}

	public String getTimeResult() {
		return timeResult;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
}
