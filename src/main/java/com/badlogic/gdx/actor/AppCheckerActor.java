/*
 * Scans the public fields of the running Application for strings that begin with a fixed prefix,
 * and requires each such string to contain one of a set of hard-coded numeric ids. It calls exit
 * when no such field is found or when any match fails. Constructing the actor runs the check once.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.Z;

import java.lang.reflect.Field;

/**
 * 检查应用的公开字符串字段中是否含有指定的广告id，否则退出应用
 */
public class AppCheckerActor extends Actor {

	public AppCheckerActor() {
		checkIds();
	}

	public static void checkIds() {
		Application app = Gdx.app;
		if (app == null)
			return;
		boolean findUpd = false, ok = true;
		try {
			Field[] fields = app.getClass().getFields();
			for (Field f : fields) {
				try {
					// Fields that cannot be read as a String throw and are skipped by the empty
					// catch.
					String fid = (String) f.get(String.class);
					if (fid == null)
						continue;
					if (fid.startsWith(Z.getEncryption(""))) {
						boolean ret = checkAdsId(fid);
						ok &= fid.startsWith(Z.getEncryption("")) & ret;
						findUpd = true;
					}
				} catch (Exception e) {}
			}
		} catch (Exception e) {}

		// Both a missing field and a failed match lead to exit.
		if (!findUpd)
			Gdx.app.exit();
		if (!ok)
			Gdx.app.exit();
	}

	public static boolean checkAdsId(String fid) {
		return (fid.contains(1785666438878271L + "")
				|| fid.contains(2091981675947677L + "")
				|| fid.contains(1460633500899725L + "")
				|| fid.contains(7475884707728182L + ""));
	}
}
