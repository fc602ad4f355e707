package com.taldelix.standin;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** One request to the stand-in: its query, its form fields and files, and who is calling. */
final class Req {

    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final Store db;
    final Map<String, String> query;
    final Map<String, String> params;
    final Map<String, List<Upload>> files;
    private final ApiServer server;
    private final String host;

    Req(Store db, ApiServer server, Map<String, String> query, Map<String, String> params,
        Map<String, List<Upload>> files, String host) {
        this.db = db;
        this.server = server;
        this.query = query;
        this.params = params;
        this.files = files;
        this.host = host;
    }

    /** A form field, "" when not sent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** The page asked for (`page`, from 1). */
    int page() {
        try {
            return Math.max(1, Integer.parseInt(p("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The caller known by its token (and uid, when sent), or null. */
    JSONObject callerOrNull() {
        if (p("token").isEmpty()) {
            return null;
        }
        JSONObject user = db.first("user", "token", p("token"));
        if (user == null || (!p("uid").isEmpty() && !p("uid").equals(user.optString("id")))) {
            return null;
        }
        return user;
    }

    /** The caller, or the error the app reads as an expired login (103). */
    JSONObject caller() throws Routes.ApiError {
        JSONObject user = callerOrNull();
        if (user == null) {
            throw new Routes.ApiError("103", "登录已失效，请重新登录");
        }
        return user;
    }

    List<Upload> files(String field) {
        List<Upload> list = files.get(field);
        return list == null ? Collections.<Upload>emptyList() : list;
    }

    /** Keeps an upload; the answer is the path it is served under (IMG_IP + path loads it). */
    String keep(Upload upload, String dir) throws IOException {
        return server.keep(upload, dir);
    }

    /** A stored path ("/...") as a full address on this server. */
    String abs(String path) {
        return path.startsWith("/") ? "http://" + host + path : path;
    }
}
