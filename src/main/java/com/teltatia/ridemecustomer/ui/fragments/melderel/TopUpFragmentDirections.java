/*
 * Creates the navigation object for the move from the top-up screen to the melderel screen. The
 * action keeps AMOUNT in a map, exposes it as a Bundle through getArguments and pairs it with a
 * fixed action id. Both creation and setAMOUNT reject null, so AMOUNT is always present when the
 * bundle is built. equals and hashCode combine AMOUNT with the action id.
 */
package com.teltatia.ridemecustomer.ui.fragments.melderel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.teltatia.ridemecustomer.R;

import java.util.HashMap;

/**
 * Builds the navigation action from the top-up screen to melderelFragment. AMOUNT is required when
 * the action is created.
 */
public class TopUpFragmentDirections {
    /**
     * Private, so the static factory below is the only way to get an action.
     */
    private TopUpFragmentDirections() {
    }

    @NonNull
    public static ActionTopUpFragmentToMelderelFragment actionTopUpFragmentToMelderelFragment(
            @NonNull String AMOUNT) {
        // A null AMOUNT throws IllegalArgumentException from the action's constructor.
        return new ActionTopUpFragmentToMelderelFragment(AMOUNT);
    }

    public static class ActionTopUpFragmentToMelderelFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionTopUpFragmentToMelderelFragment(
                @NonNull String AMOUNT) {
            // Rejecting null here keeps getAMOUNT and the bundle from ever carrying a null value.
            if (AMOUNT == null) {
                throw new IllegalArgumentException("Argument \"AMOUNT\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("AMOUNT", AMOUNT);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionTopUpFragmentToMelderelFragment setAMOUNT(@NonNull String AMOUNT) {
            if (AMOUNT == null) {
                throw new IllegalArgumentException("Argument \"AMOUNT\" is marked as non-null but was passed a null value.");
            }
            // Replaces the value in place and returns this, so calls can be chained before
            // navigating.
            this.arguments.put("AMOUNT", AMOUNT);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // Builds a fresh bundle on each call. The "AMOUNT" key must match what
            // MelderelFragmentArgs.fromBundle reads, or the destination throws.
            Bundle __result = new Bundle();
            if (arguments.containsKey("AMOUNT")) {
                String aMOUNT = (String) arguments.get("AMOUNT");
                __result.putString("AMOUNT", aMOUNT);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getAMOUNT() {
            return (String) arguments.get("AMOUNT");
        }

        @Override
        public int getActionId() {
            // The resource id that links this object to its action in the navigation graph; it is
            // the same for every instance.
            return R.id.action_topUpFragment_to_melderelFragment;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionTopUpFragmentToMelderelFragment that = (ActionTopUpFragmentToMelderelFragment) object;
            if (arguments.containsKey("AMOUNT") != that.arguments.containsKey("AMOUNT")) {
                return false;
            }
            // Values are compared with equals, so two actions built from equal strings are equal.
            if (getAMOUNT() != null ? !getAMOUNT().equals(that.getAMOUNT()) : that.getAMOUNT() != null) {
                return false;
            }
            // Also compares the action id, although every instance of this class returns the same
            // one.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getAMOUNT() != null ? getAMOUNT().hashCode() : 0);
            // Example: AMOUNT "5" gives 31 * 1 + 53 = 84 after the line above, then 31 * 84 + id =
            // 2604 + id.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id with AMOUNT, for example
            // "ActionTopUpFragmentToMelderelFragment(actionId=...){AMOUNT=5}".
            return "ActionTopUpFragmentToMelderelFragment(actionId=" + getActionId() + "){"
                    + "AMOUNT=" + getAMOUNT()
                    + "}";
        }
    }
}
