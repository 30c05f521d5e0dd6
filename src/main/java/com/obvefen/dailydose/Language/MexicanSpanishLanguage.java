/*
 * Supplies Mexican Spanish settings. The site name "Spanish" with dialect "Mexican" gives the
 * label "Daily Dose of Mexican Spanish", the logo name "logo_medium_mexican_spanish" and the icon
 * name "icn_lang_mexican_spanish_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class MexicanSpanishLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 255, 82, 8); }	//#FF5208
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Spanish"; }
    public String sitePromoNameStr() { return "SpanishPod101.com"; }
	public String siteMainUrlStr() { return "https://www.spanishpod101.com"; }
	public String getDialect() { return "Mexican"; }
	/**
	 * Replaces the inherited "other_background" name.
	 */
	public String getBackgroundImageString() { return "mexican_spanish_background"; }
	/**
	 * Language uses this calendar ID in both requests.
	 */
	public String pastDatesID() {return "es_spa_mx"; }

	/**
	 * SpanishLanguage also uses the site name "Spanish", so these IDs match that class's IDs.
	 */
	public String premiumSubscriptionProductStr() { return "ILLMobile."+ siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
