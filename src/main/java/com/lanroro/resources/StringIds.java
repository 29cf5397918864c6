/*
 * Holds 17 int constants, consecutive from 2131623936 to 2131623952. The block starts 65536 above
 * ViewIds.ad, so it shares no value with that class.
 */
package com.lanroro.resources;

public final class StringIds {

  /**
   * The eleven _dis names run from 2131623936 to 2131623946. After them come _filesUploadedDef,
   * the product and _ssc names, and google_play_services_version at 2131623952.
   */
  public static final int _disAmazon = 2131623936;
  
  public static final int _disAndroidPIT = 2131623937;
  
  public static final int _disAppWorld = 2131623938;
  
  public static final int _disBarnesAndNoble = 2131623939;
  
  public static final int _disChannel = 2131623940;
  
  public static final int _disGetJarGold = 2131623941;
  
  public static final int _disMarket = 2131623942;
  
  public static final int _disMobiroo = 2131623943;
  
  public static final int _disSlideMe = 2131623944;
  
  public static final int _disTrial = 2131623945;
  
  public static final int _disUnlic = 2131623946;
  
  public static final int _filesUploadedDef = 2131623947;
  
  public static final int _productCost = 2131623948;
  
  public static final int _sscLite = 2131623949;
  
  public static final int _sscPro = 2131623950;
  
  public static final int _sscProduct = 2131623951;
  
  public static final int google_play_services_version = 2131623952;
  
}
