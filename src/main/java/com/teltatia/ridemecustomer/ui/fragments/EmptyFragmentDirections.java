/*
 * Builds the navigation requests for leaving the empty fragment, with one static factory for each
 * destination: choosing a vehicle or topping up. Each returns an ActionOnlyNavDirections that
 * holds only its action id, so no arguments travel with it.
 */
package com.teltatia.ridemecustomer.ui.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

public class EmptyFragmentDirections {
  private EmptyFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionEmptyFragmentToChooseVehicleFragment() {
    return new ActionOnlyNavDirections(R.id.action_emptyFragment_to_chooseVehicleFragment);
  }

  @NonNull
  public static NavDirections actionEmptyFragmentToTopUpFragment() {
    return new ActionOnlyNavDirections(R.id.action_emptyFragment_to_topUpFragment);
  }
}
