/*
 * Supplies Cantonese settings to Language. The empty dialect selects the short forms, so the home
 * label is "Daily Dose of Cantonese" and the logo name is "logo_medium_cantonese".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class CantoneseLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 254, 0, 0); } //#FE0000
	int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Cantonese"; }
    public String sitePromoNameStr() { return "CantoneseClass101.com"; }
	public String siteMainUrlStr() { return "https://www.cantoneseclass101.com"; }
	/**
	 * Equals the base default. A non-empty value here would be inserted into the label, the logo
	 * name and the icon name.
	 */
	public String getDialect() { return ""; }
	/**
	 * Language uses this ID in both calendar requests.
	 */
	public String pastDatesID() {return "zh_yue_hk"; }

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }

}
