/*
 * Holds a response's text body as a mutable string.
 */
package app.net2;

public class ResponseBody {
    private String body;

    public ResponseBody(String body) {
        setBody(body);
    }
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
