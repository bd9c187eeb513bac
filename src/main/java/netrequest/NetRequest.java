/*
 * Lets callers set the inherited baseUrl field of a form request.
 */
package netrequest;

import app.net.FormRequest;

public class NetRequest extends FormRequest {
    public void setBaseUrl(String url) {
        baseUrl = url;
    }
}
