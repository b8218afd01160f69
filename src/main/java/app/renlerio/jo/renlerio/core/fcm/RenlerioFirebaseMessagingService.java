package app.renlerio.jo.renlerio.core.fcm;

import android.os.Build;
import android.util.Log;

import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.notifications.NotificationModel;
import app.renlerio.jo.renlerio.core.notifications.NotificationsManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM token refreshes and incoming messages, and turns each message into one shown
 * notification through NotificationsManager.
 */
public class RenlerioFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Rebuilt on every received message; it holds only the data payload values of the latest
     * message, in the map's iteration order.
     */
    ArrayList<String> arrayValues = null;
    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Each refreshed token overwrites the stored one, so the store always holds the latest
        // token; failures are only printed.
        this.sendRegistrationToServer(token);
    }

/**
 * Stores the new FCM registration token.
 *
 * @param token The new token.
 */
    private void sendRegistrationToServer(String token) {

        try {
            Util.Trace("sendRegistrationToServer:" + token);

            LongTermManager.getInstance().setNotificationsToken(token);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Called when message is received.
 *
 * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
 */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            Log.d(TAG, "fcm:" + remoteMessage.toString());
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "fcm:" + remoteMessage.getNotification().getBody());
            }
            Log.d(TAG, "fcm:From: " + remoteMessage.getFrom());

            Map<String, String> data = remoteMessage.getData();

            RemoteMessage.Notification notification = remoteMessage.getNotification();

            //check if the notification has data payload
            arrayValues = new ArrayList<String>();
            // A message with any data entries takes the data path, and its notification block is
            // then ignored.
            if (data != null && data.size() > 0) {
                // Values are collected without their keys; title and body entries are read by key
                // below, other payloads by the map's iteration order.
                for (String key : data.keySet()) {
                    String value = data.get(key);
                    arrayValues.add(value);
                    Log.d("s", "s");
                }
                Log.d(TAG, "fcm:Message data payload: " + data);
            } else {
                // create Notification model
                if (notification != null) {
                    NotificationModel notificationModel = new NotificationModel();
                    // Missing body or title fall back to an empty string rather than null.
                    notificationModel.setBody(notification.getBody() != null ? notification.getBody() : "");
                    notificationModel.setTitle(notification.getTitle() != null ? notification.getTitle() : "");
                    // Android O and later take the showNotificationO path; older versions use
                    // showNotification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sendNotificationO(notificationModel);

                    }else
                        sendNotification(notificationModel);

                }
                // A message with neither data nor a notification block ends here and shows
                // nothing.
                return;
            }

            if ( arrayValues != null && arrayValues.size() > 0) {

                JSONObject jsonObject = new JSONObject();

                int size = arrayValues.size();

                try{
                    // Title and body entries map by key; otherwise two values map to body then
                    // title, and one value maps to body only; any other count leaves the JSON
                    // empty, so the notification is parsed from an empty object.
                    if (data.containsKey("title") || data.containsKey("body")) {
                        jsonObject.put("body", data.get("body"));
                        jsonObject.put("title", data.get("title"));
                    } else if (size == 2) {

                        jsonObject.put("body", arrayValues.get(0));
                        jsonObject.put("title", arrayValues.get(1));
                    } else if (arrayValues.size() == 1) {
                        jsonObject.put("body", arrayValues.get(0));
                    }

                    NotificationModel notificationModel = NotificationModel.parse(jsonObject);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sendNotificationO(notificationModel);

                    }else
                        sendNotification(notificationModel);

                }catch (Exception e){
                    // Failures in parsing or display are logged, so a bad payload shows nothing
                    // and does not crash the service.
                    Log.e(TAG, "fcm:", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "fcm:", e);
        }
    }


    private void sendNotification(NotificationModel notificationModel) {
        try {

            // A new NotificationsManager is created for each message, with the service as the
            // Context.
            NotificationsManager notMgr = new NotificationsManager();

            notMgr.showNotification(this, notificationModel);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void sendNotificationO(NotificationModel notificationModel) {
        try {

            NotificationsManager notMgr = new NotificationsManager();

            notMgr.showNotificationO(this, notificationModel);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
