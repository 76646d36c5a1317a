/*
 * Builds the navigation requests for leaving the trip fragment, back to vehicle choice or on to
 * payment. Each returns an ActionOnlyNavDirections that holds only an action id and no arguments.
 */
package com.teltatia.ridemecustomer.ui.fragments.appStates;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

public class TripFragmentDirections {
  private TripFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionTripFragmentToChooseVehicleFragment() {
    return new ActionOnlyNavDirections(R.id.action_tripFragment_to_chooseVehicleFragment);
  }

  @NonNull
  public static NavDirections actionTripFragmentToPaymentFragment() {
    return new ActionOnlyNavDirections(R.id.action_tripFragment_to_paymentFragment);
  }
}
