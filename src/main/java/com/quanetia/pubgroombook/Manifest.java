/*
 * Declares one permission name constant, C2D_MESSAGE, scoped to this app's package.
 */
package com.quanetia.pubgroombook;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.quanetia.pubgroombook.permission.C2D_MESSAGE";
  }
}
