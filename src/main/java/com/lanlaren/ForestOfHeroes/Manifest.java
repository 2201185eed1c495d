/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant that code can reference.
 */
package com.lanlaren.ForestOfHeroes;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanlaren.ForestOfHeroes.permission.C2D_MESSAGE";
  }
}
