/*
 * Holds the vehicle id that the request-driver fragment receives, read from or written to a Bundle
 * under the key VEHICLE_ID. fromBundle is the entry point from navigation and rejects a bundle
 * without the key. toBundle writes the key back, so a round trip yields an equal object. The
 * nested Builder collects the id in its own map and hands a copy to each instance it builds.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RequestDriverFragmentArgs implements NavArgs {
  /**
   * Every path that creates an instance stores VEHICLE_ID here: fromBundle puts it or throws, and
   * each Builder constructor fills it. So the unboxing cast in getVEHICLEID does not meet null.
   */
  private final HashMap arguments = new HashMap();

  private RequestDriverFragmentArgs() {
  }

  private RequestDriverFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static RequestDriverFragmentArgs fromBundle(@NonNull Bundle bundle) {
    RequestDriverFragmentArgs __result = new RequestDriverFragmentArgs();
    // Sets the loader that the Bundle uses when it unparcels stored objects, before any value is
    // read.
    bundle.setClassLoader(RequestDriverFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("VEHICLE_ID")) {
      int VEHICLE_ID = bundle.getInt("VEHICLE_ID");
      __result.arguments.put("VEHICLE_ID", VEHICLE_ID);
    } else {
      // A missing key fails here, at creation, rather than later as a null unboxing in
      // getVEHICLEID.
      throw new IllegalArgumentException("Required argument \"VEHICLE_ID\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getVEHICLEID() {
    return (int) arguments.get("VEHICLE_ID");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("VEHICLE_ID")) {
      int VEHICLE_ID = (int) arguments.get("VEHICLE_ID");
      __result.putInt("VEHICLE_ID", VEHICLE_ID);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    RequestDriverFragmentArgs that = (RequestDriverFragmentArgs) object;
    if (arguments.containsKey("VEHICLE_ID") != that.arguments.containsKey("VEHICLE_ID")) {
      return false;
    }
    if (getVEHICLEID() != that.getVEHICLEID()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For VEHICLE_ID 7 the hash is 31*1 + 7 = 38.
    result = 31 * result + getVEHICLEID();
    return result;
  }

  @Override
  public String toString() {
    return "RequestDriverFragmentArgs{"
        + "VEHICLEID=" + getVEHICLEID()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(RequestDriverFragmentArgs original) {
      // Copies the entries, so setters on this builder leave the original args unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(int VEHICLE_ID) {
        this.arguments.put("VEHICLE_ID", VEHICLE_ID);
    }

    @NonNull
    public RequestDriverFragmentArgs build() {
      // The constructor copies the map with putAll, so later setter calls on this builder do not
      // alter instances already returned.
      RequestDriverFragmentArgs result = new RequestDriverFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setVEHICLEID(int VEHICLE_ID) {
      this.arguments.put("VEHICLE_ID", VEHICLE_ID);
      return this;
    }

    public int getVEHICLEID() {
      return (int) arguments.get("VEHICLE_ID");
    }
  }
}
