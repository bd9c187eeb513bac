/*
 * Balloon save keys, each prefixed with balloon_, so CreateTime maps to balloon_createTime.
 */
package app.balloon;

public enum BalloonField {
	CreateTime("createTime"),
	CreateCount("createCount"),
	IsClaim("isClaim"),
	IsFirst("isFirst");
	final String key;

	BalloonField(String key) {
		this.key = "balloon_" + key;
	}

	public String getKey() {
		return this.key;
	}
}
