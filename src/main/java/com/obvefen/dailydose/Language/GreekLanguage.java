/*
 * Supplies Greek settings that Language turns into display text and resource names. The empty
 * dialect gives the home label "Daily Dose of Greek" and the logo name "logo_medium_greek".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class GreekLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 46, 90, 170); } //#2E5AAA
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Greek"; }
    public String sitePromoNameStr() { return "GreekPod101.com"; }
	public String siteMainUrlStr() { return "https://www.greekpod101.com"; }
	/**
	 * Returns the same value as the base default, so the short dialect-free forms are used.
	 */
	public String getDialect() { return "";  }
	/**
	 * Language inserts this into the archive query and the home date path.
	 */
	public String pastDatesID() {return "el_ell_gr"; }

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }

}
