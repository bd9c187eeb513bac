package app.net;

/**
 * Holds error messages returned from the server
 */
public class ErrorMessage {
    private String message;
    public ErrorMessage(String message) {
        setMessage(message);
    }

    /**
     * @return The error string.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Neither the constructor nor this setter checks for null, so the message may be null.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
