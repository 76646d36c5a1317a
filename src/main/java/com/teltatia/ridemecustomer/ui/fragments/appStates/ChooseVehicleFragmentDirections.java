/*
 * Builds the one navigation request out of the choose-vehicle fragment, which carries the chosen
 * vehicle id to the request-driver fragment. The static factory creates an action object that
 * keeps the id in a map and exposes it as a Bundle for the navigation library. The object
 * compares, hashes and prints itself by that id and its fixed action id.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

import java.util.HashMap;

public class ChooseVehicleFragmentDirections {
  private ChooseVehicleFragmentDirections() {
  }

  @NonNull
  public static ActionChooseVehicleFragmentToRequestDriverFragment actionChooseVehicleFragmentToRequestDriverFragment(
      int VEHICLE_ID) {
    return new ActionChooseVehicleFragmentToRequestDriverFragment(VEHICLE_ID);
  }

  public static class ActionChooseVehicleFragmentToRequestDriverFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed Integer; the constructor always stores VEHICLE_ID, so
     * every lookup below finds it and the int casts never unbox null.
     */
    private final HashMap arguments = new HashMap();

    private ActionChooseVehicleFragmentToRequestDriverFragment(int VEHICLE_ID) {
        this.arguments.put("VEHICLE_ID", VEHICLE_ID);
    }

    @NonNull
    public ActionChooseVehicleFragmentToRequestDriverFragment setVEHICLEID(int VEHICLE_ID) {
        this.arguments.put("VEHICLE_ID", VEHICLE_ID);
        return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
        Bundle __outBundle = new Bundle();
        if (arguments.containsKey("VEHICLE_ID")) {
            int VEHICLE_ID = (int) arguments.get("VEHICLE_ID");
            __outBundle.putInt("VEHICLE_ID", VEHICLE_ID);
        }
        return __outBundle;
    }

    public int getVEHICLEID() {
        return (int) arguments.get("VEHICLE_ID");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ActionChooseVehicleFragmentToRequestDriverFragment that = (ActionChooseVehicleFragmentToRequestDriverFragment) object;
        if (arguments.containsKey("VEHICLE_ID") != that.arguments.containsKey("VEHICLE_ID")) {
            return false;
        }
        if (getVEHICLEID() != that.getVEHICLEID()) {
            return false;
        }
        if (getActionId() != that.getActionId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For VEHICLE_ID 5 this is 31*1 + 5 = 36, and the next line gives 31*36 + action id, that
        // is 1116 + action id.
        result = 31 * result + getVEHICLEID();
        result = 31 * result + getActionId();
        return result;
    }

    @Override
    public String toString() {
        return "ActionChooseVehicleFragmentToRequestDriverFragment(actionId=" + getActionId() + "){"
            + "VEHICLEID=" + getVEHICLEID()
            + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_chooseVehicleFragment_to_requestDriverFragment;
    }
  }
}
