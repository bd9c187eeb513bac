package com.badlogic.gdx.leadapis;

/**
 * Holds error messages returned from the server
 */
public class MbError {
    private String message;
    public MbError(String message) {
        setMessage(message);
    }

    /**
     * @return The error string.
     */
    public String getErrorMessage() {
        return message;
    }

    /**
     * Neither the constructor nor this setter checks for null, so the message may be null.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
