/*
 * Holds a single custom permission name constant under this package.
 */
package com.taldelix;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.taldelix.permission.JPUSH_MESSAGE";
  }
}
