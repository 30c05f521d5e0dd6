/*
 * Supplies Korean settings. The class does not override getDialect(), so Language yields the label
 * "Daily Dose of Korean" and the logo name "logo_medium_korean".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class KoreanLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 171, 48, 82); } //#AB3052
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Korean"; }
    public String sitePromoNameStr() { return "KoreanClass101.com"; }
	public String siteMainUrlStr() { return "https://www.koreanclass101.com"; }

	/**
	 * Language inserts this ID into the archive query and the home date path.
	 */
	public String pastDatesID() {return "ko_kor_kr"; }

    /**
     * With site name "Korean", the ID ends ".Korean.MonthlyPremium".
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium";}
	public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic";}
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile";}
}
