/*
 * One activity instance with an ID and an out time. Its start time and its start and end hint
 * flags are persisted in local preferences under a prefix built from the handler's type key and
 * the ID. Validity has two cases. If not yet started (stored start time 0), it stays valid until
 * the out time, provided the start hint has not been shown. Otherwise it must lie within the start
 * and end times. endTime is never assigned here and stays 0 unless a subclass sets it.
 */
package com.badlogic.gdx.active.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDBool;
import com.badlogic.gdx.data.save.SDLong;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

public abstract class AActiveOutTimeData<T extends IActiveData> implements IActiveData {

	protected Preferences saveFile;

	protected long endTime;

	protected long outTime;

	protected final int activeId;
	protected final String SK;
	protected final SDLong sdStartTime;
	protected final SDBool sdStartHint;
	protected final SDBool sdEndHint;

	protected final IActiveHandler<T> handler;

	public AActiveOutTimeData(IActiveHandler<T> handler, int activeId, long outTime) {
		saveFile = AActiveHandler.getLocalSaveFile();
		this.handler = handler;
		this.activeId = activeId;
		this.outTime = outTime;
		// For type key "BZ" and ID 7, the prefix is "BZ_7_", giving keys such as "BZ_7_ST" and
		// "BZ_7_HINT_S".
		this.SK = handler.getTypeSaveKey() + "_" + activeId + "_";
		this.sdStartTime = new SDLong(SK + "ST", saveFile);
		this.sdStartHint = new SDBool(SK + "HINT_S", saveFile);
		this.sdEndHint = new SDBool(SK + "HINT_E", saveFile);
	}

	@Override
	public void clearSaveData() {
		// Matching keys are gathered first and removed only after the iteration over the key set
		// has finished.
		Array<String> keys = new Array<String>(8);
		for (String key : saveFile.get().keySet()) {
			// The trailing underscore in SK keeps ID 1 ("BZ_1_") from matching ID 12's keys
			// ("BZ_12_").
			if (key.startsWith(SK)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			saveFile.remove(key);
		}
		saveFile.flush();
		keys.clear();
	}

	@Override
	public long endTime() {
		return endTime;
	}

	@Override
	public IActiveHandler<T> getActiveHandler() {
		return handler;
	}

	@Override
	public int getActiveID() {
		return activeId;
	}

	@Override
	public boolean isEndHinted() {
		return sdEndHint.get();
	}

	@Override
	public boolean isStartHinted() {
		return sdStartHint.get();
	}

	@Override
	public boolean isValid(long time) {
		long st = sdStartTime.get();
		// not started yet: valid until the out time unless the start hint was already shown
		if (st == 0 && outTime > time && !isStartHinted()) {
			return true;
		}
		// The range is half-open. With start 100 and end 200, time 199 is valid and 200 is not;
		// while endTime is 0, a started activity is never valid.
		return startTime() <= time && time < endTime();
	}

	@Override
	public long outTime() {
		return outTime;
	}

	@Override
	public void setEndHinted() {
		sdEndHint.set(true).flush();
	}

	@Override
	public void setStartHinted() {
		sdStartHint.set(true).flush();
	}

	@Override
	public long startTime() {
		return sdStartTime.get();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		sb.append(handler.getTypeSaveKey());
		sb.append("]{");

		sb.append(" id:");
		sb.append(activeId);
		sb.append(" outTime:");
		sb.append(UU.timeFormat(outTime));
		childToString(sb);
		sb.append("}");
		return sb.toString();
	}

	protected void childToString(StringBuilder sb) {
	}
}
