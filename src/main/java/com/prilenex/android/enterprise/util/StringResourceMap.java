/*
 * Loads a string array resource of key|value entries into a static map and answers lookups with a
 * fallback.
 */
package com.prilenex.android.enterprise.util;

import android.content.Context;

import java.util.Map;

public class StringResourceMap {
    /**
     * Static, so every instance adds to and reads the same map; a later duplicate key overwrites
     * the earlier one.
     */
    private static final Map<String, String> cache = new android.support.v4.util.ArrayMap<>();
    private String[] entries;
    private static volatile StringResourceMap instance;

    public StringResourceMap(Context context, int id) {
        this.entries = context.getResources().getStringArray(id);
        loadEntries();
    }

    /**
     * Only the first call's id is loaded; later calls get the existing instance whatever id they
     * pass.
     */
    public static synchronized StringResourceMap getInstance(Context context, int id) {
        if (instance == null) {
            instance = new StringResourceMap(context, id);
        }
        return instance;
    }

    private Map<String, String> loadEntries() {
        for (String s : entries) {
            // The pipe is escaped because split takes a regex; "ok|Fine" maps ok to Fine, parts
            // after a second pipe are dropped, and an entry without a pipe throws.
            String[] entry = s.split("\\|");
            String key = entry[0];
            String value = entry[1];
            cache.put(key, value);
        }
        return cache;
    }

    public String lookup(String key, String defaultText) {
        String text = cache.get(key);
        if (text != null) {
            return text;
        }
        return defaultText;
    }
}
