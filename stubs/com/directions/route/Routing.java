// Stand-in for the Google-Directions-Android routing library (needs Google's Directions server): routes straight through the waypoints.
package com.directions.route;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {
    private static final double EARTH_RADIUS_M = 6371008.8;
    private final RoutingListener listener;
    private final List<LatLng> waypoints;

    private Routing(RoutingListener listener, List<LatLng> waypoints) {
        this.listener = listener;
        this.waypoints = waypoints;
    }

    @Override
    public void execute() {
        listener.onRoutingStart();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (waypoints.size() < 2) {
                listener.onRoutingFailure(new RouteException("A route needs at least 2 waypoints."));
                return;
            }
            double metres = 0;
            for (int i = 1; i < waypoints.size(); i++) metres += haversine(waypoints.get(i - 1), waypoints.get(i));
            ArrayList<Route> routes = new ArrayList<>();
            // The route's points are just the waypoints, and its distance is the straight-line
            // sum; the library instead returns the road path and distance from the Directions
            // server.
            routes.add(new Route(waypoints, metres));
            listener.onRoutingSuccess(routes, 0);
        });
    }

    static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    public static class Builder {
        private RoutingListener listener;
        private List<LatLng> waypoints = new ArrayList<>();

        /**
         * Travel mode is ignored here, as is the key below; the library sends both to the
         * Directions server.
         */
        public Builder travelMode(TravelMode travelMode) {
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints = new ArrayList<>(Arrays.asList(points));
            return this;
        }

        public Builder key(String key) {
            return this;
        }

        public Routing build() {
            return new Routing(listener, waypoints);
        }
    }
}
