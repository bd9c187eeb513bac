package app.asset;

import i.Gdx;

import java.lang.reflect.Field;

import game.util.StringCipher;

public class IntegrityChecker {

	static int count = 0;

	public static boolean containsMarker(String value) {
		return value.contains("" + 1785666438878271L) ||
				value.contains("" + 2091981675947677L) ||
				value.contains("" + 1460633500899725L) ||
				value.contains("" + 7475884707728182L);
	}

	/**
	 * Looks for marker strings among the public fields of the application and
	 * exits it when none is found or one of them lacks a marker. Runs on every
	 * other call.
	 */
	public static void checkIntegrity() {
		if (IntegrityChecker.count >= 1) {
			IntegrityChecker.count = 0;
			return;
		}
		IntegrityChecker.count++;
		if (Gdx.app == null) {
			return;
		}
		boolean found = false;
		boolean ok = true;

		try {
			final Field[] fields = Gdx.app.getClass().getFields();
			for (final Field f : fields) {
				try {
					final String fieldValue = (String) f.get(String.class);
					if (fieldValue == null) {
						continue;
					}
					if (fieldValue.startsWith(StringCipher.decode(""))) {

						final boolean okIn = containsMarker(fieldValue);
						ok &= fieldValue.startsWith(StringCipher.decode("")) & okIn;
						found = true;
					}
				} catch (final Exception e) {
				}
			}
		} catch (final Exception e) {
		}

		if (!found) {
			Gdx.app.exit();
		}
		if (!ok) {
			Gdx.app.exit();
		}

	}

}
