/*
 * Supplies Japanese settings to Language. The inherited empty dialect gives "Daily Dose of
 * Japanese", and the background resource name is set to a Japanese-specific one.
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class JapaneseLanguage extends Language {
	/**
	 * Same opaque color value as the base class default.
	 */
	public int loginButtonColor() { return Color.argb(255, 211, 16, 44); }
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Japanese"; }
    public String sitePromoNameStr() { return "JapanesePod101.com"; }
	public String siteMainUrlStr() { return "https://www.japanesepod101.com"; }
	/**
	 * Replaces the inherited "other_background" name.
	 */
	public String getBackgroundImageString() { return "japanese_background"; }
	/**
	 * Language uses this ID in both calendar requests.
	 */
	public String pastDatesID() {return "ja_jpn_jp"; }

    /**
     * Built from "Japanese" through siteNameStr().
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
    public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
