/*
 * Holds one error message string, given at construction and replaceable later through setMessage.
 */
package com.badlogic.gdx.net.cooyonet;

public class MbError {
    private String message;

    public MbError(String message) {
        setMessage(message);
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
