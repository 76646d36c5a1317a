// Stand-in for the OneSignal 3 SDK's opened-notification result.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
