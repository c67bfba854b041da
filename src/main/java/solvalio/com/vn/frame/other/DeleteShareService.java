/*
 * Deletes the files inside the "Share Frame Selfie" folder at the root of external storage each
 * time an intent reaches this service; onHandleIntent runs on the IntentService worker thread,
 * keeping disk work off the main thread.
 */
package solvalio.com.vn.frame.other;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

public class DeleteShareService extends IntentService {

    public DeleteShareService() {
        super("DeleteShareService");
    }

    public void deleteShareFiles() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File shareDir = new File(externalStorageDirectory, "Share Frame Selfie");


        if (shareDir.exists() && shareDir.isDirectory()) {
            // list() returns null on an I/O error, hence the null check.
            String[] children = shareDir.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    // Return value is ignored; non-empty subfolders stay, and the folder itself is
                    // kept.
                    new File(shareDir, children[i]).delete();
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        deleteShareFiles();

    }
}
