// Stand-in for the OneSignal 3 SDK's received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
