/*
 * Extends the leadapis request so callers can overwrite its inherited url field.
 */
package com.badlogic.gdx.net.old;

import com.badlogic.gdx.leadapis.MbRequest;

public class MbRequestCustomURL extends MbRequest {

	public MbRequestCustomURL() {
		super();
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
