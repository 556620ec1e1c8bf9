/*
 * Holds a custom permission name as a string constant.
 */
package com.dalvevan.template;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalvevan.comics.permission.C2D_MESSAGE";
  }
}
