/*
 * Stand-in for GDXFacebookCallback of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * how a Facebook request ends.
 */
package com.badlogic.gdx.facebook;

public interface GDXFacebookCallback<T extends Result> {
	void onSuccess(T result);

	void onError(GDXFacebookError error);

	void onFail(Throwable t);

	void onCancel();
}
