package app.cylarix;

import game.level.Level;

import app.ads2.Temp;

import storage.Storage;

import prefs.IntPreference;
import prefs.LongPreference;

/**
 * Stores failure-related progress for the current level.
 *
 * <p>This record tracks failed attempt count and total play time, loads and saves these values,
 * and resets the records on level start when requested.</p>
 */
public class LevelFailRecord {
	
	/**
	 * Count for the current session, held in memory. The stored count only changes on first plays.
	 */
	private int failCount;
	
	private IntPreference failCountStore;
	private IntPreference playTimeStore;
	private LongPreference failedTimeStore;
	
	public LevelFailRecord(Storage storage) {
		failCountStore = new IntPreference("FailCount", storage);
		playTimeStore = new IntPreference("LvPlayTime", storage);
		failedTimeStore = new LongPreference("FailedTime", storage);
	}
	
	private void saveFailedTime() {
		failedTimeStore.set(Temp.now()).flush();
	}
	
	public int getFailCount() {
		return failCount;
	}
	
	/**
	 * The in-memory count always resets. Stored values reset only when both the level and the flag
	 * say main level. -1 means no failure time is recorded, matching the default in getFailedTime.
	 */
	public void resetOnLevelStart(Level level, boolean isMainLevel) {
		failCount = 0;
		if (level.isMainLevel() && isMainLevel) {
			playTimeStore.set(0);
			failCountStore.set(0).flush();
			failedTimeStore.set(-1L).flush();
		}
	}
	
	public void loadFailCount(Level level) {
		if (level.isFirstPlay())
			failCount = failCountStore.get();
	}
	
	public long getFailedTime() {
		return failedTimeStore.getOrDefault(-1L);
	}
	
	/**
	 * Attempts under 10 are not counted. The failure time is saved only when the in-memory count
	 * becomes 1.
	 */
	public void recordPlayTime(Level level, int playTime) {
		if (playTime < 10) {
			return;
		}
		failCount++;
		if (level.isFirstPlay()) {
			playTimeStore.add(playTime);
			failCountStore.add(1).flush();
			if (failCount == 1) {
				saveFailedTime();
			}
		}
	}
}
