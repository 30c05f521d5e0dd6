/*
 * Process-wide singleton that holds the signed-in member's profile and subscription fields, cached
 * home and past-dates JSON strings, today's block views and audio byte arrays, the current
 * language and the user agent. initAtAutorization fills the profile in one call at sign-in, and
 * updateSubscriptionInfo later refreshes only the subscription part. setApplicationContext must be
 * called before setCurrentLanguage, which saves the language through that stored context into the
 * "Settings" preferences. Every other member is a plain getter or setter with no checks.
 */
package com.obvefen.dailydose;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obvefen.dailydose.Language.Language;

import java.util.ArrayList;
import java.util.Map;

public class UserData {
    /**
     * Static, so one context is shared by the whole process; setApplicationContext writes it
     * through the instance.
     */
    private static Context _applicationContext;

    private String _key;
    private String _rememberme;
    private String _guidmember;
    private String _loggedin;
    private String _name_f;
    private String _name_l;
    private String _login;
    private String _email;
    private String _memberid;
    private String _subscriptionType;
    private String _subscriptionStatus;
    private String _message;
    private String _renewdate;
    private String _renewurl;
    private String _btntxt;
    private String _bnrtxt;
    private String _firstPastDate;
    /**
     * Stays 0 until setDayLogin is called; initAtAutorization does not set it.
     */
    private int _dayLogin;
    private boolean _hasPremiumAccess;

    private String _userAgent;

    private Map<String, Object> _todayHomeDictionary;
    private String _homeJsonString;
    private String _pastDatesJsonString;

    private Language _currentLanguage;

    /**
     * Package-private, so classes in this package can read or replace the lists directly as well
     * as through the accessors.
     */
    ArrayList<View> _todayBlocks;

    ArrayList<byte[]> _todayAudioArray;

    ArrayList<byte[]> _pastDatesAudioArray;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UserData instance = new UserData();

    private UserData() {
    }

    public static UserData getInstance() {
        return instance;
    }

    public void initAtAutorization(String key, String rememberme, String guidmember, String loggedin, String name_f,
                                   String name_l, String login, String email, String memberid, String subscriptionType,
                                   String subscriptionStatus, String message, String renewdate, String renewurl,
                                   String btntxt, String bnrtxt, boolean hasPremiumAccess) {
        this._key = key;
        this._rememberme = rememberme;
        this._guidmember = guidmember;
        this._loggedin = loggedin;
        this._name_f = name_f;
        this._name_l = name_l;
        this._login = login;
        this._email = email;
        this._memberid = memberid;
        // Only the first character is uppercased, so "mobile" becomes "Mobile" and is then shown
        // as "Daily Dose Only", while "MOBILE" stays as it is and is not mapped. Both subscription
        // strings must be non-null and non-empty, since substring(0, 1) throws on an empty string.
        this._subscriptionType = subscriptionType.substring(0, 1).toUpperCase() + subscriptionType.substring(1);
        if (this._subscriptionType.equals("Mobile")) {
            this._subscriptionType = "Daily Dose Only";
        }
        this._subscriptionStatus = subscriptionStatus.substring(0, 1).toUpperCase() + subscriptionStatus.substring(1);
        this._message = message;
        this._renewdate = renewdate;
        this._renewurl = renewurl;
        this._btntxt = btntxt;
        this._bnrtxt = bnrtxt;
        this._hasPremiumAccess = hasPremiumAccess;
        // Each sign-in starts with new empty audio lists, dropping any bytes kept from an earlier
        // session.
        this._todayAudioArray = new ArrayList<byte[]>();
        this._pastDatesAudioArray = new ArrayList<byte[]>();
    }

    /**
     * Applies the same capitalisation and "Mobile" mapping as initAtAutorization; the Boolean is
     * unboxed when assigned, so a null value throws.
     */
    public void updateSubscriptionInfo(String subscriptionType, String subscriptionStatus, Boolean hasPremiumAccess) {
        this._subscriptionType = subscriptionType.substring(0, 1).toUpperCase() + subscriptionType.substring(1);
        if (this._subscriptionType.equals("Mobile")) {
            this._subscriptionType = "Daily Dose Only";
        }
        this._subscriptionStatus = subscriptionStatus.substring(0, 1).toUpperCase() + subscriptionStatus.substring(1);
        this._hasPremiumAccess = hasPremiumAccess;
    }

    public String getKey() {
        return _key;
    }

    public String getRememberme() {
        return _rememberme;
    }

    public String getGuidmember() {
        return _guidmember;
    }

    public String getLoggedin() {
        return _loggedin;
    }

    public String getName_f() {
        return _name_f;
    }

    public String getName_l() {
        return _name_l;
    }

    public String getLogin() {
        return _login;
    }

    public String getEmail() {
        return _email;
    }

    public String geMemberID() {
        return _memberid;
    }

    public String getSubscriptionType() {
        return _subscriptionType;
    }

    public String getSubscriptionStatus() {
        return _subscriptionStatus;
    }

    public String getMessage() {
        return _message;
    }

    public String getReNewDate() {
        return _renewdate;
    }

    public String getreNewUrl() {
        return _renewurl;
    }

    public String getBtnTxt() {
        return _btntxt;
    }

    public String getBnrTxt() {
        return _bnrtxt;
    }

    public boolean getHasPremiumAccess() {
        return _hasPremiumAccess;
    }

    public Language currentLanguage() {
        return _currentLanguage;
    }

    public String getuserAgent() {
        return _userAgent;
    }

    /**
     * Unlike initAtAutorization and updateSubscriptionInfo, these two setters store the value as
     * given, without capitalising or mapping "Mobile".
     */
    public void setSubscriptionType(String subscriptionType) {
        this._subscriptionType = subscriptionType;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this._subscriptionStatus = subscriptionStatus;
    }

    void setTodayHomeDictionary(Map<String, Object> dict) {
        this._todayHomeDictionary = dict;
    }

    Map<String, Object> getTodayHomeDictionary() {
        return _todayHomeDictionary;
    }

    public void setHomeJsonString(String string) {
        this._homeJsonString = string;
    }

    public String getHomeJsonString() {
        return this._homeJsonString;
    }

    public void setPastDatesJsonString(String string) {
        this._pastDatesJsonString = string;
    }

    public String getPasDatesJsonString() {
        return this._pastDatesJsonString;
    }

    public void setFirstPastDate(String firstPastDate) {
        this._firstPastDate = firstPastDate;
    }

    public String getFirstPastDate() {
        return this._firstPastDate;
    }

    public int getDayLogin() {
        return this._dayLogin;
    }

    public void setDayLogin (int dayLogin) {
        this._dayLogin = dayLogin;
    }

    public void setApplicationContext (Context applicationContext) {
        this._applicationContext = applicationContext;
    }

    /**
     * Keeps the language in memory and also stores dialect plus site name, joined by a space and
     * trimmed, under "currentLanguage"; apply writes to disk in the background.
     */
    public void setCurrentLanguage (Language currentLanguage) {
        this._currentLanguage = currentLanguage;
        SharedPreferences settings = _applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        settings.edit()
                .putString("currentLanguage", (_currentLanguage.getDialect() + " " + _currentLanguage.siteNameStr()).trim())
                .apply();
    }

    public void setTodayBlocks(ArrayList<View> todayBlocks) {
        this._todayBlocks = todayBlocks;
    }

    public ArrayList<View> getTodayBlocks() {
        return this._todayBlocks;
    }

    public ArrayList<byte[]> getTodayAudioArray() {
        return this._todayAudioArray;
    }

    public void setTodayAudioArray(ArrayList<byte []> audioArray) {
        this._todayAudioArray = audioArray;
    }

    public ArrayList<byte[]> getPastDatesAudioArray() {
        return this._pastDatesAudioArray;
    }

    public void setPastDatesAudioArray(ArrayList<byte []> audioArray) {
        this._pastDatesAudioArray = audioArray;
    }

    public void setHasPremiumAccess (boolean hasPremiumAccess) {
        this._hasPremiumAccess = hasPremiumAccess;
    }

    public void setUserAgent(String userAgent) {
        this._userAgent = userAgent;
    }
}
