package app.net2;

/**
 * Mutable message holder. The message may be null and is stored as given.
 */
public class ErrorInfo {
    private String message;

    public ErrorInfo(String message) {
        setMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
