/*
 * Lazily creates a single instance that loads the other-games list from a tab-separated asset file
 * on first access. Each kept row is a three-element array of caption, icon file name and package
 * name. MoreGameDialog reads the rows and MoreGameMenu checks hasLinks.
 */
package app.moregame;

import app.ads2.BallList;
import app.ads2.Disposable;
import app.core.ResourceManager;
import files.FileHandle;
import game.util.PlatformUtil;
import java.io.BufferedReader;

public class MoreGameLinks implements Disposable {
	private static MoreGameLinks instance;
	private BallList<String[]> links;

	private MoreGameLinks() {
		links = new BallList<String[]>();
		loadLinks();
	}

	public static MoreGameLinks getInstance() {
		if (instance == null)
			instance = new MoreGameLinks();
		return instance;
	}

	private void loadLinks() {
		// On iOS nothing is loaded, so the list stays empty and hasLinks returns false.
		if (PlatformUtil.isIOS()) {//iOS不开启moregame功能
			return;
		}
		FileHandle f = ResourceManager
				.getAsset(PlatformUtil.isIOS() ? "moregame/links_ios.txt" : "moregame/links.txt");
		try {
			try (BufferedReader reader = f.reader(0x100000, "UTF-8");) {
				// The first line is a header row and is skipped.
				reader.readLine();// title
				String line = null;
				String[] splits = null;
				while ((line = reader.readLine()) != null) {
					splits = line.split("\t");
					// name,res,packageName
					if (splits != null && splits.length == 3 && !"com.bellelio.marble.blast.lite".equals(splits[2])) {
						this.links.add(splits);
					}
				}
			}
		} catch (Exception e) {
			// A read failure is only printed, and rows read before the failure are kept.
			e.printStackTrace();
		}
	}

	public BallList<String[]> getLinks() {
		return links;
	}

	@Override
	public void dispose() {
	}

	public boolean hasLinks() {
		return !this.links.isEmpty();
	}
}
