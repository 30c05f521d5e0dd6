/*
 * Supplies Russian settings to Language. The inherited empty dialect gives "Daily Dose of Russian"
 * and the icon name "icn_lang_russian_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class RussianLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 0, 60, 119); } //#003C77
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Russian"; }
    public String sitePromoNameStr() { return "RussianPod101.com"; }
	public String siteMainUrlStr() { return "https://www.russianpod101.com"; }
	/**
	 * Language uses this ID in the archive query and the home date path.
	 */
	public String pastDatesID() {return "ru_rus_ru"; }

    /**
     * Derived from "Russian", so the ID ends ".Russian.MonthlyPremium".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
