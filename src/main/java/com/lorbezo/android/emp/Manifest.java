/*
 * Holds permission name strings as constants so code can refer to them by field.
 */
package com.lorbezo.android.emp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lorbezo.android.emp.permission.C2D_MESSAGE";

    public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
  }
}
