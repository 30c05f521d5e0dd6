/*
 * Supplies Thai settings to Language. The inherited empty dialect yields "Daily Dose of Thai" and
 * the logo name "logo_medium_thai".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class ThaiLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 211, 41, 53); } //#D32935
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Thai"; }
    public String sitePromoNameStr() { return "ThaiPod101.com"; }
	public String siteMainUrlStr() { return "https://www.thaipod101.com"; }
	/**
	 * Language places this ID into both calendar requests.
	 */
	public String pastDatesID() {return "th_tha_th"; }

    /**
     * With site name "Thai", the ID ends ".Thai.MonthlyPremium".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
