/*
 * Untyped string-keyed map; put rejects null, empty or blank keys with a RuntimeException, and get
 * returns null for absent keys or null values.
 */
package com.a.a.util.state;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {
    private Map values = new HashMap();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (key == null || key.trim().length() == 0) {
            throw new RuntimeException("invalid key ["+ key +"]");
        }

        values.put(key, value);
    }
}
