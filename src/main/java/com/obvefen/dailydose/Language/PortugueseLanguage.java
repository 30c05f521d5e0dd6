/*
 * Supplies Portuguese settings with the dialect "Brazilian". This class overrides the home label,
 * but the logo and icon names still use the dialect form, for example
 * "logo_medium_brazilian_portuguese".
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

public class PortugueseLanguage extends Language {
	public int loginButtonColor() { return Color.argb(255, 80, 160, 37); } //#50A025
    int languageLogoImage() { return 0; }
	int siteLogoImage() { return 0; }
    public String siteNameStr() { return "Portuguese"; }
    public String sitePromoNameStr() { return "PortuguesePod101.com"; }
	public String siteMainUrlStr() { return "https://www.portuguesepod101.com"; }
	public String getDialect() { return "Brazilian"; }
	/**
	 * Language inserts this ID into both calendar requests.
	 */
	public String pastDatesID() {return "pt_por_br"; }
	/**
	 * Returns a fixed string, so Language's dialect and site name composition is not used for this
	 * label.
	 */
	public String getHomeTopLabelString() { return "Daily Dose of Brazilian"; }

    public String premiumSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyPremium"; }
	public String basiscSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile.Spanish.MonthlyMobile"; }
}
