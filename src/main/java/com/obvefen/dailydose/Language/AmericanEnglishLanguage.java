/*
 * Supplies American English settings that Language combines into labels, resource names, calendar
 * requests and subscription product IDs. With dialect "American" and site name "English", the home
 * label reads "Daily Dose of American English" and the logo resource name is
 * "logo_medium_american_english".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class AmericanEnglishLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 14, 105, 204); }//#0E69CC
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "English"; }
    public String sitePromoNameStr() { return "EnglishClass101.com"; }
	public String siteMainUrlStr() { return "https://www.englishclass101.com"; }
	public String getDialect() { return "American"; }
	/**
	 * Replaces the inherited "other_background" resource name.
	 */
	public String getBackgroundImageString() { return "american_english_background"; }
	public String pastDatesID() {return "en_eng_us"; }
    /**
     * Same sentence as the base class, but with "an" where the base writes "a" before
     * sitePromoNameStr().
     */
    public String getAlreadyHaveString() {return "Already have an " + sitePromoNameStr() + " Account?";}

    /**
     * The site name "English" is shared with BritishEnglishLanguage, so both classes produce
     * identical product IDs, for example the fixed prefix followed by ".English.MonthlyPremium".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile."+ siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
