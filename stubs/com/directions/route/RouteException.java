// Stand-in for the Google-Directions-Android routing library (needs Google's Directions server): routes straight through the waypoints.
package com.directions.route;

public class RouteException extends Exception {
    public RouteException(String message) {
        super(message);
    }
}
