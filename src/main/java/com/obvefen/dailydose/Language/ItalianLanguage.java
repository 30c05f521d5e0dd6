/*
 * Supplies Italian settings. Language lowercases the site name for resources, so "Italian" becomes
 * the logo name "logo_medium_italian" and the icon name "icn_lang_italian_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class ItalianLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 24, 181, 102); }	//#18B566

    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Italian"; }
    public String sitePromoNameStr() { return "ItalianPod101.com"; }
	public String siteMainUrlStr() { return "https://www.italianpod101.com"; }
	/**
	 * Language uses this ID in the archive and home date requests.
	 */
	public String pastDatesID() {return "it_ita_it"; }
    /**
     * Uses "an" instead of the base class's "a".
     */
    public String getAlreadyHaveString() {return "Already have an " + sitePromoNameStr() + " Account?";}

    /**
     * With "Italian" as the site name, the ID ends ".Italian.MonthlyPremium".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
