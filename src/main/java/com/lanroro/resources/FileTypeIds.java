/*
 * Holds 13 consecutive int constants from 2131296256 to 2131296268: two thumbs-per-page names come
 * first, then file-type names.
 */
package com.lanroro.resources;

public final class FileTypeIds {

  public static final int _thumbsPerPageEntries = 2131296256;
  
  public static final int _thumbsPerPageEntryValues = 2131296257;
  
  /**
   * RawIds also has a field named csv, but with a different number: 2131296258 here against
   * 2131099665 there. Code must name the class to get the right value.
   */
  public static final int csv = 2131296258;
  
  public static final int excel = 2131296259;
  
  public static final int film = 2131296260;
  
  public static final int music = 2131296261;
  
  public static final int pdf = 2131296262;
  
  public static final int picture = 2131296263;
  
  public static final int playlist = 2131296264;
  
  public static final int powerpoint = 2131296265;
  
  public static final int web = 2131296266;
  
  public static final int word = 2131296267;
  
  public static final int zip = 2131296268;
  
}
