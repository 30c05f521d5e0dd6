/*
 * Supplies Vietnamese settings that Language turns into text and resource names. The empty dialect
 * gives "Daily Dose of Vietnamese" and the icon name "icn_lang_vietnamese_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class VietnameseLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 235, 42, 46); } //#EB2A2E
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Vietnamese"; }
    public String sitePromoNameStr() { return "VietnamesePod101.com"; }
	public String siteMainUrlStr() { return "https://www.vietnamesepod101.com"; }
	/**
	 * Matches the base default, so no dialect segment appears in the label, logo name or icon
	 * name.
	 */
	public String getDialect() { return ""; }
	/**
	 * Language inserts this ID into the archive query and the home date path.
	 */
	public String pastDatesID() {return "vi_vie_vn"; }

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }
}
