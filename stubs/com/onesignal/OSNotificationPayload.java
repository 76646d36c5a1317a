// Stand-in for the OneSignal 3 SDK's notification payload.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;

    @Override
    public String toString() { return "OSNotificationPayload{additionalData=" + additionalData + "}"; }
}
