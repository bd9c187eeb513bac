package app.net2;

import ads2.ParamList;
import app.game.api.BaseApiClient;

public abstract class ApiRequest {
	protected String path = "";
	protected String serverUrl = BaseApiClient.host;
	private String method = "POST";
	private int timeout = 3000;
	
	protected ParamList<String, String> params = new ParamList<String, String>();

	public ParamList<String, String> getParams() {
		return params;
	}

	public String getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	public String getServerUrl() {
        // A null or empty server URL throws instead of being returned.
        if (serverUrl != null && !serverUrl.isEmpty()) return serverUrl;
        throw new RuntimeException("Server URL not set!");
	}

	public ApiRequest addParam(String key, String value) {
		params.add(key, value);
		return this;
	}

	/**
	 * 不要前导'/'. 相对当前server的string. 例如  dir/post
	 */
	public ApiRequest setPath(String path) {
		// A null path throws on trim. Only one leading slash is removed, so "//a" becomes "/a".
		this.path = path.trim();
		if (this.path.startsWith("/")) {
			this.path = this.path.replaceFirst("/", "");
		}
		return this;
	}

}
