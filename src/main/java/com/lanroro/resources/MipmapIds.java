/*
 * Defines a single int constant, ic_launcher, with value 2130903040.
 */
package com.lanroro.resources;

public final class MipmapIds {

  public static final int ic_launcher = 2130903040;
  
}
