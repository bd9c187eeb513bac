package game.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.n_2;

public class ConfigUtils {

	/**
	 * HTML escaping is off, so characters such as < and & are written as they are.
	 */
	public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	public static final n_2 jsonParser;

	static {
		jsonParser = new n_2();
	}

	public static boolean isBlank(String s){
		// Only null or empty counts as blank; "  " does not.
		return s==null || s.length()<1;
	}

}
