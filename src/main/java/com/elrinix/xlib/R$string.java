/*
 * Holds a generated integer resource identifier for the application's name string.
 */
package com.elrinix.xlib;

public final class R$string {

  public static int app_name = 2131820689;

  private R$string() {
  }
}
