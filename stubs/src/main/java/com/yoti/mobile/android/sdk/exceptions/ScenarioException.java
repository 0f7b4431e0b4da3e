// Stand-in for the Yoti SDK's ScenarioException (a scenario built with missing values).
package com.yoti.mobile.android.sdk.exceptions;

public class ScenarioException extends Exception {
    public ScenarioException(String message) {
        super(message);
    }
}
