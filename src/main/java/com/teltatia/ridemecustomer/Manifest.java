/*
 * Publishes a permission name as a string constant in a nested class.
 */
package com.teltatia.ridemecustomer;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义gcm权限
     */
    public static final String C2D_MESSAGE = "com.teltatia.ridemecustomer.permission.C2D_MESSAGE";
  }
}
