package com.ralrilin.privacy;

import android.content.Context;

/**
 * One error of the AdCaffe client, as its error report carries it.
 */
public class ErrorEvent {
    public String eventType;
    public String stage;
    public String reason;
    public String errorCode;
    public String errorMessage;

    public ErrorEvent(Context context) {
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return eventType + " " + stage + " " + reason + " " + errorCode + (errorMessage == null ? "" : " " + errorMessage);
    }
}
