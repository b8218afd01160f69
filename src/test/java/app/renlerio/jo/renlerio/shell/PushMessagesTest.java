/*
 * Checks the app's Firebase messaging service under Robolectric, covering token storage, how a
 * received message becomes a system notification, and how tapping that notification opens the main
 * screen with the message. registeredService first proves the manifest routes the messaging event
 * action to the service, then creates it. message builds RemoteMessage objects from a bundle laid
 * out the way delivered messages are, and notifications, title and text read the results back from
 * the shadow notification manager. The counts that stay at one show each new message replacing the
 * earlier notification, so the tests read the single notification at index 0.
 */
package app.renlerio.jo.renlerio.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.fcm.RenlerioFirebaseMessagingService;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.notifications.NotificationModel;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** N1 push messages and N2 the notification opening the app. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /** N1: the manifest's messaging service stores a new token and shows a message's notification block. */
    @Test
    public void pushServiceStoresTokenAndShowsNotification() {
        // The service comes from the manifest check, so a missing registration fails before any
        // message is sent.
        RenlerioFirebaseMessagingService service = registeredService();
        service.onNewToken("token-1");
        // onNewToken writes the token to long-term storage, where it reads back unchanged.
        assertEquals("token-1", LongTermManager.getInstance().getNotificationsToken());

        // A message with only a notification block shows that block's title and body.
        service.onMessageReceived(message("Weekend offer", "Half price on fruit", null));
        assertEquals(1, notifications().size());
        assertEquals("Weekend offer", title(notifications().getAllNotifications().get(0)));
        assertEquals("Half price on fruit", text(notifications().getAllNotifications().get(0)));
    }

    /** N1 branches: data values win over the notification block (two: body then title; one: body only; title and body keys by key); nothing to show, nothing shown. */
    @Test
    public void dataValuesBecomeBodyAndTitle() {
        RenlerioFirebaseMessagingService service = registeredService();
        // With no title, body or data the service posts nothing.
        service.onMessageReceived(message(null, null, null));
        assertEquals(0, notifications().size());

        RemoteMessage two = message("Ignored", "Ignored", new String[]{"k1", "Your order is on its way", "k2", "Order 12"});
        // The map's value order is taken as it stands instead of assuming k1 comes first, since
        // the bundle does not keep keys in insertion order.
        List<String> values = new ArrayList<>(two.getData().values());
        service.onMessageReceived(two);
        assertEquals(1, notifications().size());
        // Of two data values, the first becomes the text and the second the title; the
        // notification block is ignored.
        assertEquals(values.get(0), text(notifications().getAllNotifications().get(0)));
        assertEquals(values.get(1), title(notifications().getAllNotifications().get(0)));

        service.onMessageReceived(message(null, null, new String[]{"k1", "Delivered"}));
        // Still one notification: the new message replaced the earlier one rather than adding a
        // second.
        assertEquals(1, notifications().size());
        assertEquals("Delivered", text(notifications().getAllNotifications().get(0)));
        // A single data value becomes the text, and the title falls back to "Notification".
        assertEquals("Notification", title(notifications().getAllNotifications().get(0)));

        // With title and body keys present, values are picked by key, so the extra order_id value
        // does not shift them.
        service.onMessageReceived(message(null, null, new String[]{"title", "Order 12", "body", "Your order is packed", "order_id", "12"}));
        assertEquals("Order 12", title(notifications().getAllNotifications().get(0)));
        assertEquals("Your order is packed", text(notifications().getAllNotifications().get(0)));
    }

    /** N2: tapping the newest of three notifications opens the main screen, which hands its message to home. */
    @Test
    public void notificationOpensMainScreenWithItsMessage() throws Exception {
        StubbedApp.server();
        RenlerioFirebaseMessagingService service = registeredService();
        service.onMessageReceived(message("Order 1", "Your order is packed", null));
        service.onMessageReceived(message("Order 1", "Your order is on its way", null));
        service.onMessageReceived(message("Weekend offer", "Half price on fruit", null));
        // Each message replaced the previous one, so the only notification left belongs to the
        // third message.
        Notification shown = notifications().getAllNotifications().get(0);
        // The shadow of the content PendingIntent gives back the intent it wraps.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NavigationMainActivity.class.getName(), open.getComponent().getClassName());

        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class, open).setup().get();
        // 300 ms of looper time lets the home fragment be added together with its arguments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
        assertTrue(home instanceof HomeFragment);
        // Home receives the message as a parcelable under the key "notification".
        NotificationModel carried = home.getArguments().getParcelable("notification");
        assertNotNull(carried);
        // getBundle stores the message under msgType (given code)
        assertEquals("Half price on fruit", carried.getMsgType());
    }

    private static RenlerioFirebaseMessagingService registeredService() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the action that messaging events are delivered with, limited to this app's
        // package.
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertNotNull(info);
        assertEquals(RenlerioFirebaseMessagingService.class.getName(), info.serviceInfo.name);
        // setupService creates the service and runs its onCreate.
        return Robolectric.setupService(RenlerioFirebaseMessagingService.class);
    }

    /** A message as FCM hands it over: notification block under gcm.notification.*, data as plain keys. */
    private static RemoteMessage message(String title, String body, String[] data) {
        Bundle bundle = new Bundle();
        // Delivered messages carry a sender entry, so one is filled in.
        bundle.putString("from", "1234567890");
        // The notification marker is set only when a title or body is given, so a message with
        // neither carries no notification block.
        if (title != null || body != null)
            bundle.putString("gcm.n.e", "1");
        if (title != null)
            bundle.putString("gcm.notification.title", title);
        if (body != null)
            bundle.putString("gcm.notification.body", body);
        // data holds key and value pairs side by side, so its length must be even or the loop
        // reads past the end.
        for (int i = 0; data != null && i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into the text "null", so the comparison still
        // yields a readable mismatch.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
