package com.taldelix.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's state: named collections of JSON records, each record with a string "id" unique
 * in its collection. Loaded from the seed at start; the routes read and change it.
 */
final class Store {

    interface Match {
        boolean test(JSONObject record);
    }

    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, Integer> lastId = new HashMap<>();

    /** The seed: {"collection": [record, ...], ...}. */
    void load(InputStream seed) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = seed.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        try {
            JSONObject all = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> it = all.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray rows = all.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    insert(name, rows.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad seed: " + e.getMessage(), e);
        }
    }

    /** The records of a collection, oldest first (a copy: changing the list changes nothing). */
    List<JSONObject> all(String collection) {
        List<JSONObject> rows = collections.get(collection);
        return rows == null ? new ArrayList<JSONObject>() : new ArrayList<>(rows);
    }

    List<JSONObject> where(String collection, Match match) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : all(collection)) {
            if (match.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    List<JSONObject> where(String collection, final String key, final String value) {
        return where(collection, row -> value.equals(row.optString(key)));
    }

    JSONObject first(String collection, String key, String value) {
        List<JSONObject> rows = where(collection, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JSONObject byId(String collection, String id) {
        return first(collection, "id", id);
    }

    /** Adds a record, giving it the next id unless it has one, and add_time (seconds). */
    JSONObject insert(String collection, JSONObject record) {
        try {
            int last = lastId.containsKey(collection) ? lastId.get(collection) : 0;
            String id = record.optString("id");
            if (id.isEmpty()) {
                id = String.valueOf(++last);
                record.put("id", id);
            } else if (id.matches("\\d+")) {
                last = Math.max(last, Integer.parseInt(id));
            }
            lastId.put(collection, last);
            if (!record.has("add_time")) {
                record.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        List<JSONObject> rows = collections.get(collection);
        if (rows == null) {
            rows = new ArrayList<>();
            collections.put(collection, rows);
        }
        rows.add(record);
        return record;
    }

    boolean delete(String collection, JSONObject record) {
        List<JSONObject> rows = collections.get(collection);
        return rows != null && rows.remove(record);
    }

    /** Page n (from 1) of size rows. */
    static JSONArray page(List<JSONObject> rows, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
