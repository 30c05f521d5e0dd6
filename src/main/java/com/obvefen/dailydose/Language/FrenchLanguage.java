/*
 * Supplies French settings to Language. The inherited empty dialect gives "Daily Dose of French",
 * and the site name "French" gives the logo name "logo_medium_french".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class FrenchLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 14, 105, 204); }	//#0E69CC
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "French"; }
    public String sitePromoNameStr() { return "FrenchPod101.com"; }
	public String siteMainUrlStr() { return "https://www.frenchpod101.com"; }
	/**
	 * Language adds this ID to the archive query and the home date path.
	 */
	public String pastDatesID() {return "fr_fra_fr"; }

	/**
	 * With site name "French", the ID ends ".French.MonthlyPremium" after the fixed prefix.
	 */
	public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}

}
