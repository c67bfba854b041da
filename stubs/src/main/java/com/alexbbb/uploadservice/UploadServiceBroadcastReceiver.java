// Stand-in for android-upload-service's UploadServiceBroadcastReceiver: upload events on the main thread.
package com.alexbbb.uploadservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UploadService.BROADCAST_ACTION.equals(intent.getAction())) {
            return;
        }
        String uploadId = intent.getStringExtra(UploadService.EXTRA_ID);
        switch (intent.getIntExtra(UploadService.EXTRA_STATUS, 0)) {
            case UploadService.STATUS_IN_PROGRESS:
                onProgress(uploadId, intent.getIntExtra(UploadService.EXTRA_PROGRESS, 0));
                break;
            case UploadService.STATUS_COMPLETED:
                onCompleted(uploadId, intent.getIntExtra(UploadService.EXTRA_RESPONSE_CODE, 0),
                        intent.getStringExtra(UploadService.EXTRA_RESPONSE_MESSAGE));
                break;
            case UploadService.STATUS_ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra(UploadService.EXTRA_ERROR));
                break;
            default:
                break;
        }
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(this, new IntentFilter(UploadService.BROADCAST_ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
    }

    public void onProgress(String uploadId, int progress) {
    }

    public void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage) {
    }

    public void onError(String uploadId, Exception exception) {
    }
}
