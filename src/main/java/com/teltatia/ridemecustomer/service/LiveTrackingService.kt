/*
 * Announces over LocalBroadcastManager when live tracking starts and stops, tying those signals to
 * the service lifecycle. onCreate broadcasts the LiveTracking action and onDestroy the
 * StopTracking action, so receivers see start and stop in step with the service.
 */
package com.teltatia.ridemecustomer.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.teltatia.ridemecustomer.util.enums.ResponseIntents
import com.teltatia.ridemecustomer.notification.NOTIFICATION_INTENT

class LiveTrackingService: Service() {
    /**
     * Binding throws, so the service can only be run through startService.
     */
    override fun onBind(intent: Intent?): IBinder? = throw UnsupportedOperationException("Not yet")

    override fun onCreate() {
        super.onCreate()
        // The action set next replaces NOTIFICATION_INTENT, so receivers must filter on the
        // ResponseIntents name.
        val notificationIntent = Intent(NOTIFICATION_INTENT)
        notificationIntent.action = ResponseIntents.LiveTracking.name
        LocalBroadcastManager.getInstance(this).sendBroadcast(notificationIntent)

    }

    /**
     * Sends the stop signal that matches the start broadcast from onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        val notificationIntent = Intent(NOTIFICATION_INTENT)
        notificationIntent.action = ResponseIntents.StopTracking.name
        LocalBroadcastManager.getInstance(this).sendBroadcast(notificationIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int{
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and resends the LiveTracking broadcast.
        return START_STICKY
    }

}
