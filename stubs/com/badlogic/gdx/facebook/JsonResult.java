/*
 * Stand-in for JsonResult of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central): a
 * Graph API answer, read as JSON.
 */
package com.badlogic.gdx.facebook;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class JsonResult extends Result {

	public JsonResult(String json) {
		super(json);
	}

	public JsonValue getJsonValue() {
		return new JsonReader().parse(getMessage());
	}
}
