/*
 * Holds integer identifiers for theme, text-appearance and style resources as compile-time
 * constants, so callers inline these values and must be recompiled if one changes.
 */
package com.lanroro.resources;

public final class StyleResources {

	/**
	 * Values run consecutively, each one greater than the line before.
	 */
	public final static int SandalActThemeNoTitleBar = 2131230720;
	public final static int SandalActThemeNoTitleBarFullScreen = 2131230721;
	public final static int SandalAppTheme = 2131230722;
	public final static int SandalSettingsTheme = 2131230723;
	public final static int Theme_IAPTheme = 2131230724;
	public final static int WalletFragmentDefaultButtonTextAppearance = 2131230725;
	public final static int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131230726;
	public final static int WalletFragmentDefaultDetailsTextAppearance = 2131230727;
	public final static int WalletFragmentDefaultStyle = 2131230728;
}
