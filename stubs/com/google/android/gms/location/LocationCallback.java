// Stand-in for Google Play services' fused location provider (needs the phone's Play services): hands on to Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
