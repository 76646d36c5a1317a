/*
 * Builds the navigation requests for leaving the accept-driver fragment, toward vehicle choice or
 * the trip screen. Each factory returns an ActionOnlyNavDirections that holds just an action id
 * and no arguments.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

public class AcceptDriverFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private AcceptDriverFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionAcceptDriverFragmentToChooseVehicleFragment() {
    return new ActionOnlyNavDirections(R.id.action_acceptDriverFragment_to_chooseVehicleFragment);
  }

  @NonNull
  public static NavDirections actionAcceptDriverFragmentToTripFragment() {
    return new ActionOnlyNavDirections(R.id.action_acceptDriverFragment_to_tripFragment);
  }
}
