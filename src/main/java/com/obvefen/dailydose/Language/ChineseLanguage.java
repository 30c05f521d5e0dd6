/*
 * Supplies Chinese settings. The class does not override getDialect(), so the inherited empty
 * dialect gives the label "Daily Dose of Chinese" and the icon name "icn_lang_chinese_2x".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class ChineseLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 226, 27, 57); }	//#E21B39
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Chinese"; }
    public String sitePromoNameStr() { return "ChineseClass101.com"; }
	public String siteMainUrlStr() { return "https://www.chineseclass101.com"; }
	/**
	 * Language uses this ID in both calendar request builders.
	 */
	public String pastDatesID() {return "zh_cmn_cn"; }

    /**
     * Derived from siteNameStr(), so changing the site name also changes all three product IDs.
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
