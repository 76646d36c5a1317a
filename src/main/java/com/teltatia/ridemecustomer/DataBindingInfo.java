/*
 * Declares an empty public class whose sole constructor does nothing.
 */
package com.teltatia.ridemecustomer;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
