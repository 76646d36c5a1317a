// Stand-in for the Google-Directions-Android routing library (needs Google's Directions server): routes straight through the waypoints.
package com.directions.route;

public abstract class AbstractRouting {
    public enum TravelMode { DRIVING }

    public abstract void execute();
}
