package com.valtedor.plankchallenge.data;

/**
 * One plank exercise with its best result as "mm:ss", or null when it has none.
 */
public class ExercisesData {
	private int id;
	private String name;
	private String timeResult;

	public ExercisesData() {

	}

	/* Getters and setters */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTimeResult(String timeResult) {
		this.timeResult = timeResult;
	}

	public String getTimeResult() {
		return timeResult;
	}
}
