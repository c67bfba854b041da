/*
 * Turns Firebase data messages into system notifications. onMessageReceived passes the payload's
 * "value", "content" and "title" entries to showNotification, which reads routing instructions
 * from the value text. A "framecategory" text opens a category screen chosen by a type code, and a
 * "url" text opens HtmlActivity. An "order" text shows an order-status alert only to the signed-in
 * user it names, and any other text shows a plain notification. Every branch posts with
 * notification id 0, so each new notification replaces the one before. getCurrentUser rebuilds the
 * signed-in account from a JSON string in preferences.
 */
package solvalio.com.vn.frame.broadcast;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.HtmlActivity;
import solvalio.com.vn.frame.activity.calendar.ListSubCateActivity;
import solvalio.com.vn.frame.activity.photobook.ListCatePhotoBookActivity;
import solvalio.com.vn.frame.model.Account;
import solvalio.com.vn.frame.util.ConfigType;
import solvalio.com.vn.frame.util.JsonMapperHolder;
import solvalio.com.vn.frame.util.Logger;
import solvalio.com.vn.frame.util.PrefUtils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.error("TAGGGGGG","MSG");
        Logger.error("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.error("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());


            // A missing "value" becomes an empty string so the contains checks in showNotification
            // cannot throw. Content and title are passed through as they are and may be null.
            String value = remoteMessage.getData().get("value");
            showNotification(value != null ? value : "", remoteMessage.getData().get("content"), remoteMessage.getData().get("title"));
        }
        if (remoteMessage.getNotification() != null) {
            Logger.error("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String text, String contentnoti, String title) {
        // Prepare intent which is triggered if the
        // notification is selected
        Intent intent = null;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        /*alert có chứa các giá trị nhận được từ server, kiểm tra trước khi thực hiện notification*/
        int icon = R.drawable.e9;
        if (text.contains("framecategory") || text.contains("url")) {
            // Set once a framecategory text is handled, so the url branch below is skipped even if
            // the text also contains "url".
            boolean pushNotification = false;
            intent = new Intent(this, HtmlActivity.class);
            if (text.contains("framecategory")) {

                // The value is colon-separated: category id at index 1, type code at 2, a position
                // at 3 and a name at 4. For example, "framecategory:12:1:0:Cards" gives id 12,
                // type 1, position 0 and name "Cards". Fewer fields throw
                // ArrayIndexOutOfBoundsException, and non-numeric fields throw
                // NumberFormatException.
                int cateType = Integer.valueOf((text.split(":")[2]));
                int idframecategory = Integer.valueOf((text.split(":")[1]));
                int position = Integer.valueOf((text.split(":")[3]));
                String name = text.split(":")[4];
                // If the type code matches none of the four ConfigType values, the intent stays
                // the plain HtmlActivity created above, with no extras.
                if (cateType == ConfigType.CATETYPE_CALENDAR.value) {
                    intent = new Intent(this, ListSubCateActivity.class);
                    intent.putExtra("KEY_CATE_ID", idframecategory);
                    intent.putExtra("KEY_POSITION", position);
                    intent.putExtra("KEY_TITLE", name);
                }
                if (cateType == ConfigType.CATETYPE_NORMAL.value) {
                    intent = new Intent(this, FrameHomeActivity.class);
                    intent.putExtra("KEY_CATE_ID", idframecategory);
                    intent.putExtra("KEY_CATE_TYPE", cateType);
                    intent.putExtra("KEY_CATE_NAME", name);
                }
                if (cateType == ConfigType.CATETYPE_PHOTOBOOK.value) {
                    intent = new Intent(this, ListCatePhotoBookActivity.class);
                    intent.putExtra("KEY_CATE_ID", idframecategory);
                }
                if (cateType == ConfigType.CATETYPE_SELFIE.value) {
                    intent = new Intent(this, FrameHomeActivity.class);
                    intent.putExtra("KEY_CATE_ID", idframecategory);
                    intent.putExtra("KEY_CATE_TYPE", cateType);
                    intent.putExtra("KEY_CATE_NAME", name);
                }
                pushNotification = true;
            }
            if(pushNotification == false){
                if (text.contains("url")) {
                    intent = new Intent(this, HtmlActivity.class);
                    // Takes the text after the first "url:", so "url:page" gives the extra "page".
                    // Text holding "url" without a following colon has no index 1 and throws.
                    String url = text.split("url:")[1];
                    intent.putExtra("a2", url);
                    intent.putExtra("KEY_TITLE", title);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The routing text as request code gives each push its own pending intent, and
            // FLAG_ONE_SHOT means it can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, text.hashCode(),
                    intent, PendingIntent.FLAG_ONE_SHOT);

            if (android.os.Build.VERSION.SDK_INT >= 21) icon = R.drawable.in;
            else
                icon = R.drawable.e9;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(contentnoti)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, mBuilder.build());
        } else if (text.contains("order")) {
            Account user = getCurrentUser();
            if (user != null && user.getId() > 0) {
                    /*alert có chứa các giá trị nhận được từ server, kiểm tra trước khi thực hiện notification*/
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // Switches the resource locale to the stored "language" preference, "vn" by
                // default, before the alert strings below are loaded, so they are read in that
                // language.
                conf.locale = new Locale(PrefUtils.getString2(this, "language", "vn"));
                res.updateConfiguration(conf, dm);


                // Order texts carry the type code at index 2 and an account id at index 3. The
                // alert is posted only when that id equals the current user's id.
                int nType = Integer.valueOf((text.split(":")[2]));
                int nCateID = Integer.valueOf((text.split(":")[3]));

                String contentalert = "";
                if (user.getId() == nCateID) {
                    // Types 1 to 5 each pick their own message. Any other type still posts a
                    // notification, but with empty content text.
                    switch (nType) {
                        case 1:
                            icon = R.drawable.e9;
                            contentalert = getResources().getString(R.string.e9);
                            break;

                        case 2:
                            icon = R.drawable.e9;
                            contentalert = getResources().getString(R.string.e8);
                            break;


                        case 3:
                            icon = R.drawable.e9;
                            contentalert = getResources().getString(R.string.e6);
                            break;

                        case 4:
                            icon = R.drawable.e9;
                            contentalert = getResources().getString(R.string.e4);
                            break;


                        case 5:
                            icon = R.drawable.e9;
                            contentalert = getResources().getString(R.string.e5);
                            break;


                    }
                    if (android.os.Build.VERSION.SDK_INT >= 21) icon = R.drawable.in;

                    // No content intent is set, so this alert, like the plain fallback below,
                    // opens no screen when tapped.
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            this)
                            .setSmallIcon(icon)
                            .setContentTitle(getResources().getString(R.string.gv))
                            .setContentText(contentalert)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri);

                    NotificationManager notificationManager = (NotificationManager) this
                            .getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(/*notification id*/0, mBuilder.build());
                }

            }

        } else {
            if (android.os.Build.VERSION.SDK_INT >= 21) icon = R.drawable.in;
            NotificationCompat.Builder mb = new NotificationCompat.Builder(this)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(contentnoti)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);
            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, mb.build());
        }

    }

    public Account getCurrentUser() {
        Account user = new Account();
        ObjectMapper mapper = JsonMapperHolder.getMapper();
        try
        {
            // If the stored JSON cannot be read, the exception is printed and
            // Account.defaultUser() is returned instead. The caller in showNotification still
            // checks for null and a positive id.
            user = mapper.readValue(PrefUtils.getString2(this, "user", ""), Account.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            user = Account.defaultUser();
            // don't do anything except to create a user
        }
        return user;
    }
}
