/*
 * Outcome states whose messages start empty. setMessage changes the shared enum constant, so every
 * user of that constant sees the latest text, and it returns the constant for chaining.
 */
package com.norbenia.projectframe;

public enum  ResultStatus {

    SUCCESS(""),

    FAIL(""),

    PROGRESS(""),

    FAIL_HAS_CACHE("");

    private String message;

    ResultStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public ResultStatus setMessage(String message) {
        this.message = message;
        return this;
    }
}
