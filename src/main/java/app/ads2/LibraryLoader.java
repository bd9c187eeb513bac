package app.ads2;

public class LibraryLoader {
	/** If true, {@link #initialize()} skips loading the native library. */
	static public boolean skipInit = false;

	static private boolean initialized;

	static public synchronized void initialize () {
		// With skipInit set, initialized stays false, so a later call still loads.
		if (initialized) return;
		if (skipInit) return;
		new NativeLoader().load("gdx");
		initialized = true;
	}
}
