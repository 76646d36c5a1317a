// Stand-in for the Melderel checkout SDK's result listener.
package com.melderel.checkOut.api;

import java.util.HashMap;

public interface OnCheckOutListener {
    void onSuccess(HashMap<String, Object> data);

    void onError(String action, String message);
}
