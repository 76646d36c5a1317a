// Stand-in for the OneSignal 3 push SDK: keeps the handlers init() registers; a push is delivered by calling them.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler { void notificationReceived(OSNotification notification); }

    public interface NotificationOpenedHandler { void notificationOpened(OSNotificationOpenResult result); }

    public interface IdsAvailableHandler { void idsAvailable(String userId, String registrationId); }

    private static Context context;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) { return new Builder(context); }

    public static NotificationReceivedHandler getNotificationReceivedHandler() { return receivedHandler; }

    public static NotificationOpenedHandler getNotificationOpenedHandler() { return openedHandler; }

    /**
     * Reports a locally stored random UUID and a null push token at once, not ids issued by
     * OneSignal's server.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences p = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("device_id", id).commit();
        }
        handler.idsAvailable(id, null);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        Builder(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

        /**
         * The option is ignored here; OneSignal 3 uses it for how pushes show in the foreground.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler h) { received = h; return this; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler h) { opened = h; return this; }

        public void init() {
            OneSignal.context = context;
            receivedHandler = received;
            openedHandler = opened;
        }
    }
}
