// Stand-in for the Google-Directions-Android routing library (needs Google's Directions server): routes straight through the waypoints.
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import java.util.List;

public class Route {
    private final List<LatLng> points;
    private final double distanceValue;

    public Route(List<LatLng> points, double distanceValue) {
        this.points = points;
        this.distanceValue = distanceValue;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public double getDistanceValue() {
        return distanceValue;
    }
}
