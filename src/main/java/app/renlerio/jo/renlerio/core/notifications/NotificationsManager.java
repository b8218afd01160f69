/*
 * Builds and posts a status-bar notification from a NotificationModel's title and body, in three
 * variants: one for builds before O, one that first registers a channel for O and later, and one
 * that checks the SDK level at runtime. The first two attach a tap intent that reopens
 * NavigationMainActivity with the body as an extra, and they post under id 0. They fall back to
 * "Notification" when the model, title or body is missing. The third works from App's application
 * context, posts under a random id from 0 to 9 and stores the system manager in the one field.
 * Callers choose which variant to call.
 */
package app.renlerio.jo.renlerio.core.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.models.notifications.NotificationModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.Random;

public class NotificationsManager {

    /**
     * Set only by showNotificationMain, on each of its calls; the other two methods fetch their
     * own manager locally.
     */
    private NotificationManager mNotificationManager;

    /**
     * Pre-O path: sound, lights and high priority go on the builder itself, since no channel is
     * involved. A null model still gives a notification titled "Notification", with a null message
     * extra in the tap intent.
     */
    public void showNotification(Context context, NotificationModel notificationModel) {
        try {
            Intent intent = new Intent(context, NavigationMainActivity.class);
            // CLEAR_TOP makes a tap reuse a running NavigationMainActivity and close anything
            // above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The message goes along so NavigationMainActivity.getBundle can hand it to home.
            intent.putExtra(NavigationMainActivity.NOTIFICATION_MESSAGE, notificationModel != null ? notificationModel.getBody() : null);
            // Request code 0 means every notification here shares one PendingIntent slot;
            // FLAG_UPDATE_CURRENT puts the newest message into it, and FLAG_ONE_SHOT makes the
            // intent work for a single tap only.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The system's default notification sound, which DEFAULT_SOUND below also requests.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_renlerio_logo_simple)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText((notificationModel != null && notificationModel.getBody() != null) ? notificationModel.getBody() : "Notification"))
                    .setContentTitle((notificationModel != null && notificationModel.getTitle() != null) ? notificationModel.getTitle() : "Notification")
                    .setContentText((notificationModel != null && notificationModel.getBody() != null) ? notificationModel.getBody() : "Notification")
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService can return null, and then nothing is posted. Id 0 is fixed, so a
            // second call replaces the visible notification instead of adding another.
            if (notificationManager != null) {
                notificationManager.notify(0, notificationBuilder.build());
            }

        } catch (Exception e) {
            // Any exception while building or posting ends the method with no notification shown
            // and nothing reported.
            e.getMessage();
        }
    }


    // Android O and later: posts through a notification channel
    public void showNotificationO(Context context, NotificationModel notificationModel) {
        try {

            Intent intent = new Intent(context, NavigationMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The message goes along so NavigationMainActivity.getBundle can hand it to home.
            intent.putExtra(NavigationMainActivity.NOTIFICATION_MESSAGE, notificationModel != null ? notificationModel.getBody() : null);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Id and name are constants, so every call registers the same channel. Registering an
            // existing id again does not change its importance, which stays as first created.
            String channelId = "my_channel_01";
            CharSequence name = "notify_001000";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            // No priority, defaults or auto-cancel are set here; on O and later the channel's high
            // importance governs how the notification alerts.
            Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle((notificationModel != null && notificationModel.getTitle() != null) ? notificationModel.getTitle() : "Notification")
                    .setContentText((notificationModel != null && notificationModel.getBody() != null) ? notificationModel.getBody() : "Notification")
                    .setSound(defaultSoundUri)
                    .setSmallIcon(R.drawable.ic_renlerio_logo_simple)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText((notificationModel != null && notificationModel.getBody() != null) ? notificationModel.getBody() : "Notification")).build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The channel is created before notify, because on O and later a notification on
                // an unknown channel is not shown.
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(0, notification);
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Runtime-checked variant. The expanded view takes the body as its big title and the title as
     * its summary, both "" when absent. A tap opens NavigationMainActivity with no message extra.
     */
    public void showNotificationMain(Context context,NotificationModel notificationModel) {
        try {
            // This channel id is only applied on pre-O builds, where it is ignored. On O and later
            // it is replaced with "app.renlerio.jo" below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getContext(), "notify_001000");

            Intent intent = new Intent(App.getContext(), NavigationMainActivity.class);

            // Request code 0 matches the same PendingIntent slot as the other
            // methods, though this intent has no CLEAR_TOP flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle((notificationModel != null && notificationModel.getBody() != null) ? notificationModel.getBody() : "");
            bigTextStyle.setSummaryText((notificationModel != null && notificationModel.getTitle() != null) ? notificationModel.getTitle() : "");

            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.renlerio_icond);

            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setStyle(bigTextStyle);

            // Kept in the field. If it were null, the calls below would throw and the catch would
            // drop the notification.
            mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "app.renlerio.jo";
                // This channel has default importance, unlike the high importance in
                // showNotificationO, and a different id, so the two variants appear as separate
                // channels in system settings.
                NotificationChannel channel = new NotificationChannel(channelId, "Renlerio", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
                builder.setChannelId(channelId);
            }

            // nextInt(10) yields 0 to 9, so at most ten of these stay visible at once. A repeated
            // id replaces the earlier notification, and a draw of 0 replaces one posted by the
            // other two methods.
            Random random = new Random();
            mNotificationManager.notify(random.nextInt(10), builder.build());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_renlerio_logo_simple : R.drawable.ic_renlerio_logo_simple;
    }

}
