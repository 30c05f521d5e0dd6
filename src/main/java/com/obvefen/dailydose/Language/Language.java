/*
 * Holds default site settings and the shared logic that turns a subclass's site name, dialect and
 * calendar ID into display labels, resource names, calendar API requests and subscription product
 * IDs. Subclasses override the plain getters. The composing methods here call those getters, so
 * overriding getDialect() or siteNameStr() changes every derived string, including subscription
 * IDs unless those are overridden too.
 */
package com.obvefen.dailydose.Language;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Language {

    /**
     * Uses "a". Some subclasses override this to use "an".
     */
    public String getAlreadyHaveString() {return "Already have a " + sitePromoNameStr() + " Account?";}
    public String getHomeTopLabelString() {
        // An empty dialect selects the short form. getDialect() must not return null, or equals()
        // throws. Example: dialect "Mexican" with site "Spanish" gives "Daily Dose of Mexican
        // Spanish".
        if(getDialect().equals("")) return "Daily Dose of " + siteNameStr();
        return "Daily Dose of " + getDialect() + " " + siteNameStr();
    }
    public String getBackgroundImageString() { return "other_background"; }
    public String getDialect() {return "";}
    int languageLogoImage() { return 0; }
    int siteLogoImage() {return 0; }
    /**
     * The empty default leaves the lang value and the path segment blank in the calendar requests
     * below.
     */
    public String pastDatesID() {return "";}
    public String siteMainUrlStr() { return ""; }
    public String siteNameStr() { return ""; }
    public String sitePromoNameStr() { return ""; }
    public int loginButtonColor() { return Color.argb(255, 211, 16, 44); }
    /**
     * Example: site name "French" gives the fixed prefix followed by ".French.MonthlyPremium".
     * With the empty base name, the result has an empty middle segment.
     */
    public String premiumSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyPremium"; }
    public String basiscSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyBasic"; }
    public String mobileSubscriptionProductStr() { return "ILLMobile." + siteNameStr()+".MonthlyMobile"; }

    public String pastDatesURL() {
        // Uses the device's default time zone, so the date sent follows local time rather than
        // UTC.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //make todays date
        final Date date = new Date();
        final String dateStr = "date=" + sdf.format(date);
        // The query is built from lang=pastDatesID() and then the date, with neither value
        // URL-encoded.
        return "https://wlapi.languagepod101.com/cal/v1/view/archive?lang=" + pastDatesID() + "&" + dateStr;
    }


    public String homeDateURL() {
        // Uses pastDatesID() as a path segment instead of a query value, and includes no date.
        return "https://wlapi.languagepod101.com/cal/v1/view/" + pastDatesID() + "/";
    }

    public String getLogoImageString() {
        // Lowercases both parts. Dialect "British" with site "English" gives
        // "logo_medium_british_english", and an empty dialect with "Thai" gives
        // "logo_medium_thai".
        return getDialect().equals("") ? "logo_medium_" + siteNameStr().toLowerCase() : "logo_medium_" + getDialect().toLowerCase() + "_" + siteNameStr().toLowerCase();
    }
    public String getIconString() {
        // Applies the same dialect rule as the logo name. Example: "Egyptian" plus "Arabic" gives
        // "icn_lang_egyptian_arabic_2x".
        return "icn_lang_" + (getDialect().equals("") ? siteNameStr().toLowerCase() : getDialect().toLowerCase() + "_" + siteNameStr().toLowerCase()) + "_2x";
    }

}
