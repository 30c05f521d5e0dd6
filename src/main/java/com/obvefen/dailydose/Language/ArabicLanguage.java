/*
 * Supplies Arabic settings that Language combines into labels and resource names. Because
 * getDialect() is "Egyptian", the home label becomes "Daily Dose of Egyptian Arabic" and the icon
 * name becomes "icn_lang_egyptian_arabic_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class ArabicLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 161, 32, 192); }	//#A120C0
	int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Arabic"; }
    public String sitePromoNameStr() { return "ArabicPod101.com"; }
	public String siteMainUrlStr() { return "https://www.arabicpod101.com"; }
	public String getDialect() { return "Egyptian"; }
	/**
	 * Language puts this ID in the archive request as the lang value and in the home date request
	 * as a path segment.
	 */
	public String pastDatesID() {return "ar_ara_eg"; }
    /**
     * Uses "an" where the inherited sentence has "a".
     */
    public String getAlreadyHaveString() {return "Already have an " + sitePromoNameStr() + " Account?";}

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }
}
