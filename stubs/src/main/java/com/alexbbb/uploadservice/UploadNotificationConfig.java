// Stand-in for android-upload-service's UploadNotificationConfig: what the upload notification shows.
package com.alexbbb.uploadservice;

import android.content.Intent;

public class UploadNotificationConfig {

    /**
     * The icon defaults to 0 here, and UploadService shows no notification while it is 0, unlike
     * the library, whose default config shows a notification with a stock upload icon.
     */
    int icon;
    String title = "File Upload";
    String inProgressMessage = "Uploading in progress";
    boolean ringToneEnabled = true;
    String errorMessage = "Error during upload";
    String completedMessage = "Upload completed successfully!";
    boolean autoClearOnSuccess;
    Intent clickIntent;
    boolean clearOnAction;

    public UploadNotificationConfig setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UploadNotificationConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setInProgressMessage(String message) {
        this.inProgressMessage = message;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(Boolean enabled) {
        this.ringToneEnabled = enabled != null && enabled;
        return this;
    }

    public UploadNotificationConfig setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public UploadNotificationConfig setCompletedMessage(String message) {
        this.completedMessage = message;
        return this;
    }

    public UploadNotificationConfig setAutoClearOnSuccess(boolean autoClear) {
        this.autoClearOnSuccess = autoClear;
        return this;
    }

    public UploadNotificationConfig setClickIntent(Intent clickIntent) {
        this.clickIntent = clickIntent;
        return this;
    }

    public UploadNotificationConfig setClearOnAction(boolean clearOnAction) {
        this.clearOnAction = clearOnAction;
        return this;
    }
}
