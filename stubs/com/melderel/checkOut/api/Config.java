// Stand-in for the Melderel checkout SDK's payment config.
package com.melderel.checkOut.api;

public class Config {
    private final String publicKey, productId, productName, productUrl;
    private final long amount;
    private final OnCheckOutListener listener;

    public Config(String publicKey, String productId, String productName, String productUrl, long amount, OnCheckOutListener listener) {
        this.publicKey = publicKey;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
        this.amount = amount;
        this.listener = listener;
    }

    public String getProductName() { return productName; }

    public long getAmount() { return amount; }

    public OnCheckOutListener getListener() { return listener; }
}
