/*
 * Holds one public integer constant, _all, whose value is zero.
 */
package com.teltatia.ridemecustomer;

public class BR {
  public static final int _all = 0;
}
