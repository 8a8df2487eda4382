package com.chartboost.sdk.Model;

/** Stand-in for Chartboost's error types. */
public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        /** A location was cached before a start with an app id and a signature. */
        SESSION_NOT_STARTED
    }
}
