/*
 * Supplies German settings. The inherited empty dialect and the name "German" give the label
 * "Daily Dose of German" and the icon name "icn_lang_german_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class GermanLanguage extends Language {
	/**
	 * Same opaque color as ChineseLanguage, which the hex comment there records as #E21B39.
	 */
	public int loginButtonColor() { return Color.argb(255, 226, 27, 57); }
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "German"; }
    public String sitePromoNameStr() { return "GermanPod101.com"; }
	public String siteMainUrlStr() { return "https://www.germanpod101.com"; }
	/**
	 * Language places this ID into both calendar requests.
	 */
	public String pastDatesID() {return "de_deu_de"; }

    /**
     * Derived from siteNameStr(), so the IDs follow "German".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
