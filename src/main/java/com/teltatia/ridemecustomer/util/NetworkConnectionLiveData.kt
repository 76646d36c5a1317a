/*
 * Publishes a connected flag while the LiveData has active observers. onActive registers a
 * connectivity broadcast receiver and posts the current state, and onInactive unregisters it. Each
 * broadcast re-reads the active network and posts again.
 */
package com.teltatia.ridemecustomer.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData

/**
 * Emits whether a network is connected, only while observed.
 */
class NetworkConnectionLiveData(private val context: Context) : LiveData<Boolean>() {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = postConnectionState()
    }

    /**
     * With no active network the safe call gives null, and comparing with true turns that into
     * false.
     */
    private fun postConnectionState() =
        postValue(connectivityManager.activeNetworkInfo?.isConnected == true)

    override fun onActive() {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        postConnectionState()
    }

    override fun onInactive() = context.unregisterReceiver(receiver)
}
