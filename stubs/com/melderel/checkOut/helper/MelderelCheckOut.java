// Stand-in for the Melderel checkout SDK (a payment service): no payment can be made here, so every checkout answers unpaid.
package com.melderel.checkOut.helper;

import android.content.Context;
import com.melderel.checkOut.api.Config;
import java.util.Locale;

public class MelderelCheckOut {
    private static Config lastConfig;
    private final Config config;

    public MelderelCheckOut(Context context, Config config) { this.config = config; }

    public static Config getLastConfig() { return lastConfig; }

    public void show() {
        lastConfig = config;
        config.getListener().onError("checkout", String.format(Locale.US,
                "Payment of Rs %.2f for %s was not made: Melderel checkout is not available", config.getAmount() / 100.0, config.getProductName()));
    }
}
