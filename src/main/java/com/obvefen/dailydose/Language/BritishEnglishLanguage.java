/*
 * Supplies British English settings that differ from AmericanEnglishLanguage only in dialect,
 * calendar ID and background. No background override is present, so the inherited
 * "other_background" name applies. The dialect "British" gives the logo name
 * "logo_medium_british_english".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class BritishEnglishLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 14, 105, 204); }
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "English"; }
    public String sitePromoNameStr() { return "EnglishClass101.com"; }
	public String siteMainUrlStr() { return "https://www.englishclass101.com"; }
	public String getDialect() { return "British"; }
	/**
	 * Language inserts this calendar ID into both calendar requests.
	 */
	public String pastDatesID() {return "en_eng_gb"; }
    public String getAlreadyHaveString() {return "Already have an " + sitePromoNameStr() + " Account?";}

    /**
     * Built from the site name "English", so these IDs are the same as the American English ones.
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile"; }
}
