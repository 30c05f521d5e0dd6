/*
 * Supplies Hebrew settings to Language. The empty dialect yields "Daily Dose of Hebrew" and the
 * icon name "icn_lang_hebrew_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class HebrewLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 102, 153, 255); } //#6699FF
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Hebrew"; }
    public String sitePromoNameStr() { return "HebrewPod101.com"; }
	public String siteMainUrlStr() { return "https://www.hebrewpod101.com"; }
	/**
	 * Matches the base default. A non-empty value would add a dialect segment to the label, logo
	 * name and icon name.
	 */
	public String getDialect() { return ""; }
	/**
	 * Language sends this calendar ID in both requests.
	 */
	public String pastDatesID() {return "he_heb_il"; }

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }
}
