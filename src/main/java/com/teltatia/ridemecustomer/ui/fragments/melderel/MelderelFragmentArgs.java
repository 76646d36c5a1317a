/*
 * Carries the single required string argument AMOUNT into the melderel destination and keeps it in
 * a map keyed by argument name. fromBundle reads the value from a navigation bundle and rejects it
 * when missing or null; toBundle writes it back under the same key. Builder creates an instance or
 * copies one, can replace AMOUNT, and build copies the map so later builder changes don't reach
 * built objects. equals, hashCode and toString depend only on AMOUNT.
 */
package com.teltatia.ridemecustomer.ui.fragments.melderel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MelderelFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; "AMOUNT" is the only key this class reads or writes.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private MelderelFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private MelderelFragmentArgs(HashMap argumentsMap) {
        // Copies the entries rather than sharing the map, so a Builder reused after build cannot
        // alter this instance.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static MelderelFragmentArgs fromBundle(@NonNull Bundle bundle) {
        MelderelFragmentArgs __result = new MelderelFragmentArgs();
        // Lets the bundle unparcel values with this app's class loader before any key is read.
        bundle.setClassLoader(MelderelFragmentArgs.class.getClassLoader());
        // A missing key and a null value both throw, so every instance made here holds a non-null
        // AMOUNT.
        if (bundle.containsKey("AMOUNT")) {
            String aMOUNT;
            aMOUNT = bundle.getString("AMOUNT");
            if (aMOUNT == null) {
                throw new IllegalArgumentException("Argument \"AMOUNT\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("AMOUNT", aMOUNT);
        } else {
            throw new IllegalArgumentException("Required argument \"AMOUNT\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAMOUNT() {
        // Non-null for instances from fromBundle or Builder, since both refuse a null AMOUNT.
        return (String) arguments.get("AMOUNT");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // The presence check keeps a missing key missing in the bundle instead of writing an
        // explicit null.
        if (arguments.containsKey("AMOUNT")) {
            String aMOUNT = (String) arguments.get("AMOUNT");
            __result.putString("AMOUNT", aMOUNT);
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
        MelderelFragmentArgs that = (MelderelFragmentArgs) object;
        // Compares key presence first, then the values, treating two absent or null values as
        // equal.
        if (arguments.containsKey("AMOUNT") != that.arguments.containsKey("AMOUNT")) {
            return false;
        }
        if (getAMOUNT() != null ? !getAMOUNT().equals(that.getAMOUNT()) : that.getAMOUNT() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: AMOUNT "5" has hash 53, so the result is 31 * 1 + 53 = 84.
        result = 31 * result + (getAMOUNT() != null ? getAMOUNT().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MelderelFragmentArgs{"
                + "AMOUNT=" + getAMOUNT()
                + "}";
    }

    public static class Builder {
        @SuppressWarnings("unchecked")
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(MelderelFragmentArgs original) {
            // Starts from a copy of the original's map, so setAMOUNT here leaves the original
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull String AMOUNT) {
            if (AMOUNT == null) {
                throw new IllegalArgumentException("Argument \"AMOUNT\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("AMOUNT", AMOUNT);
        }

        @NonNull
        public MelderelFragmentArgs build() {
            MelderelFragmentArgs result = new MelderelFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Builder setAMOUNT(@NonNull String AMOUNT) {
            if (AMOUNT == null) {
                throw new IllegalArgumentException("Argument \"AMOUNT\" is marked as non-null but was passed a null value.");
            }
            // Overwrites any earlier value; the null check above keeps the non-null rule that
            // fromBundle enforces.
            this.arguments.put("AMOUNT", AMOUNT);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getAMOUNT() {
            return (String) arguments.get("AMOUNT");
        }
    }
}
