/*
 * Static helpers that return Glide's RequestManager for a Context or a Fragment by passing
 * straight to Glide.with, adding no settings of their own.
 */
package com.teltatia.ridemecustomer.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {
  /**
   * Private, so the holder of static methods cannot be created.
   */
  private GlideApp() {
  }

  @NonNull
  public static RequestManager with(@NonNull Context context) {
    return Glide.with(context);
  }

  @NonNull
  public static RequestManager with(@NonNull Fragment fragment) {
    return Glide.with(fragment);
  }
}
