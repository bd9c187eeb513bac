/*
 * The contract for one activity instance: its ID, its time window (start, end and out time), its
 * start and end hint flags, a validity check at a given time, and removal of its saved data.
 */
package com.badlogic.gdx.active.data;

public interface IActiveData {

	void clearSaveData();

	long endTime();

	IActiveHandler<?> getActiveHandler();

	int getActiveID();

	boolean isEndHinted();

	boolean isStartHinted();

	boolean isValid(long time);

	long outTime();

	void setEndHinted();

	void setStartHinted();

	long startTime();
}
