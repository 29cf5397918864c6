/*
 * Holds named int constants, one per attribute name, for other code to reference instead of
 * literal numbers. The 43 fields take consecutive values from 2130771968 to 2130772010 in
 * declaration order, so no two names share a value. Each field is static, final and set from a
 * literal, so Java treats it as a compile-time constant and copies the value into every class that
 * reads it. Changing a number here therefore has no effect on those callers until they are
 * recompiled.
 */
package com.lanroro.resources;

/**
 * Declared final and holding only static fields, so code reads the constants directly and needs no
 * instance.
 */
public final class AttributeIds {

  /**
   * Start of the block: a field's value is this number plus its position, so windowTransitionStyle
   * at position 41 is 2130771968 + 41 = 2130772009.
   */
  public static final int adSize = 2130771968;
  
  public static final int adSizes = 2130771969;
  
  public static final int adUnitId = 2130771970;
  
  public static final int appTheme = 2130771971;
  
  public static final int backgroundColor = 2130771972;
  
  public static final int buyButtonAppearance = 2130771973;
  
  public static final int buyButtonHeight = 2130771974;
  
  public static final int buyButtonText = 2130771975;
  
  public static final int buyButtonWidth = 2130771976;
  
  /**
   * The five camera fields sit together at 2130771977 to 2130771981 because their names sort side
   * by side.
   */
  public static final int cameraBearing = 2130771977;
  
  public static final int cameraTargetLat = 2130771978;
  
  public static final int cameraTargetLng = 2130771979;
  
  public static final int cameraTilt = 2130771980;
  
  public static final int cameraZoom = 2130771981;
  
  public static final int circleCrop = 2130771982;
  
  public static final int environment = 2130771983;
  
  public static final int fragmentMode = 2130771984;
  
  public static final int fragmentStyle = 2130771985;
  
  public static final int imageAspectRatio = 2130771986;
  
  public static final int imageAspectRatioAdjust = 2130771987;
  
  public static final int keywords = 2130771988;
  
  public static final int liteMode = 2130771989;
  
  public static final int mapType = 2130771990;
  
  public static final int maskedWalletDetailsBackground = 2130771991;
  
  public static final int maskedWalletDetailsButtonBackground = 2130771992;
  
  public static final int maskedWalletDetailsButtonTextAppearance = 2130771993;
  
  public static final int maskedWalletDetailsHeaderTextAppearance = 2130771994;
  
  public static final int maskedWalletDetailsLogoImageType = 2130771995;
  
  public static final int maskedWalletDetailsLogoTextColor = 2130771996;
  
  public static final int maskedWalletDetailsTextAppearance = 2130771997;
  
  public static final int primaryTextColor = 2130771998;
  
  public static final int refreshInterval = 2130771999;
  
  public static final int secondaryTextColor = 2130772000;
  
  /**
   * The seven ui fields run from 2130772001 to 2130772007, just below the last two fields of the
   * block.
   */
  public static final int uiCompass = 2130772001;
  
  public static final int uiMapToolbar = 2130772002;
  
  public static final int uiRotateGestures = 2130772003;
  
  public static final int uiScrollGestures = 2130772004;
  
  public static final int uiTiltGestures = 2130772005;
  
  public static final int uiZoomControls = 2130772006;
  
  public static final int uiZoomGestures = 2130772007;
  
  public static final int useViewLifecycle = 2130772008;
  
  public static final int windowTransitionStyle = 2130772009;
  
  public static final int zOrderOnTop = 2130772010;
  
}
