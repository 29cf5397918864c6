/*
 * Defines a single int constant, start, with value 2130968576.
 */
package com.lanroro.resources;

public final class LayoutIds {

  public static final int start = 2130968576;
  
}
