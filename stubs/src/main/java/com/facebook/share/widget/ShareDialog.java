// Stand-in for the Facebook SDK ShareDialog: a plain dialog shows the link to share; Share reports success, Cancel a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    /**
     * The CallbackManager is ignored here; the real SDK sends results through it from
     * onActivityResult, while this stub calls the callback straight from the dialog buttons.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle(content.getContentTitle())
                .setMessage(String.valueOf(content.getContentUrl()))
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess(new Sharer.Result());
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }
}
