/*
 * Builds the navigation requests for leaving the request-driver fragment, either back to vehicle
 * choice or on to driver acceptance. Each factory returns an ActionOnlyNavDirections that holds
 * only its action id, with no arguments.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

public class RequestDriverFragmentDirections {
  private RequestDriverFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionRequestDriverFragmentToChooseVehicleFragment() {
    return new ActionOnlyNavDirections(R.id.action_requestDriverFragment_to_chooseVehicleFragment);
  }

  @NonNull
  public static NavDirections actionRequestDriverFragmentToAcceptDriverFragment() {
    return new ActionOnlyNavDirections(R.id.action_requestDriverFragment_to_acceptDriverFragment);
  }
}
