/*
 * Supplies Spanish settings that share the site name "Spanish" with MexicanSpanishLanguage. Its
 * empty dialect gives the short forms, "Daily Dose of Spanish" and "logo_medium_spanish".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class SpanishLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 255, 82, 8); } //#FF5208
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() {return "Spanish";}
    public String sitePromoNameStr() {return "SpanishPod101.com";}
	public String siteMainUrlStr() {return "https://www.spanishpod101.com";}
	/**
	 * Same as the base default. This keeps the dialect-free label, logo name and icon name.
	 */
	public String getDialect() { return ""; }
	/**
	 * Only this ID and the dialect distinguish the calendar requests from the Mexican variant's.
	 */
	public String pastDatesID() {return "es_spa_es";}

    /**
     * Produces the same IDs as MexicanSpanishLanguage.
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr() + ".MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr() + ".MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr() + ".MonthlyMobile"; }
}
