package com.obvefen.dailydose;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Turns the servers' JSON into Maps (objects) and ArrayLists (arrays). A JSON null becomes null.
 */
public class JSONParser {

    private static JSONParser instance = new JSONParser();

    private JSONParser() {
    }

    public static JSONParser getInstance() {
        return instance;
    }

    /**
     * {"success":bool,"message":"…"} gives "success" (Boolean) and "message" (String). A body that
     * is not such JSON counts as a failure with an empty message.
     */
    public Map<String, Object> parseChangePasswordResult(String jsonString) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("success", false);
        result.put("message", "");
        try {
            JSONObject json = new JSONObject(jsonString);
            result.put("success", json.getBoolean("success"));
            result.put("message", json.optString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The whole lesson JSON as nested Maps and ArrayLists. Invalid JSON gives an empty map.
     */
    public Map<String, Object> parseDateBlock(String jsonString) {
        try {
            return toMap(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HashMap<String, Object>();
    }

    /**
     * The archive's entries for one month, oldest first. monthName is the full English month name
     * ("March"), year as "yyyy". Each entry is {"key": [feed id, "yyyy-MM-dd"], "value": {…}}.
     * No entry for that month gives an empty list.
     */
    public static ArrayList<Map<String, Object>> parseDays(String archiveJson, String monthName, String year) {
        ArrayList<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
        try {
            // "March" and "2016" give the prefix "2016-03-".
            String month = new SimpleDateFormat("MM", Locale.ENGLISH).format(new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(monthName));
            String prefix = year + "-" + month + "-";

            JSONArray data = new JSONObject(archiveJson).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                Map<String, Object> day = toMap(data.getJSONObject(i));
                if (((String) ((ArrayList<Object>) day.get("key")).get(1)).startsWith(prefix)) {
                    days.add(day);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "yyyy-MM-dd" strings sort in date order.
        Collections.sort(days, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) ((ArrayList<Object>) a.get("key")).get(1)).compareTo((String) ((ArrayList<Object>) b.get("key")).get(1));
            }
        });
        return days;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static ArrayList<Object> toList(JSONArray json) throws JSONException {
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < json.length(); i++) {
            list.add(toJava(json.get(i)));
        }
        return list;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
