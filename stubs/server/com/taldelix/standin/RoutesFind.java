package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area H (find): the discover feed, the herbal encyclopedia (seeded "herbal"), market topics
 * ("market": uid, title, content, thumbs, status, remark) and their comments ("comment": uid, market_id,
 * content, comment_id, get_send_id), and whether the caller has a pay password (user "pay_pass").
 * Lists page by a cursor: num rows, minId the id to go on from.
 */
final class RoutesFind {

    private static final int FEED_ROWS = 3;

    private RoutesFind() {
    }

    // ---- discover feed ----

    /** The newest few of each section that has rows, keyed as the find tab reads them. */
    static JSONObject discover(Req r) throws Exception {
        JSONObject data = new JSONObject();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : newest(r.db.all("supply"))) {
            rows.add(new JSONObject().put("id", s.optString("id")).put("gn", goodsName(r, s))
                    .put("an", s.optString("an")).put("standard", s.optString("standard"))
                    .put("s_area", s.optString("s_area")).put("price", s.optString("price"))
                    .put("thumb", firstPic(s, "img", "imgs")).put("view", s.optString("view", "0")));
        }
        section(data, "supplys", rows);
        for (JSONObject d : newest(r.db.all("direct"))) {
            rows.add(new JSONObject().put("id", d.optString("id")).put("gn", goodsName(r, d))
                    .put("an", d.optString("an")).put("standard", d.optString("standard"))
                    .put("s_area", d.optString("s_area")).put("price", d.optString("price"))
                    .put("thumb", firstPic(d, "img", "imgs")).put("view", d.optString("view", "0")));
        }
        section(data, "directs", rows);
        for (JSONObject d : newest(r.db.all("demand"))) {
            rows.add(new JSONObject().put("id", d.optString("id")).put("gn", goodsName(r, d))
                    .put("an", d.optString("an")).put("o_area", d.optString("o_area"))
                    .put("view", d.optString("view", "0")));
        }
        section(data, "demands", rows);
        for (JSONObject m : newest(r.db.where("market", "status", "3"))) {
            rows.add(new JSONObject().put("id", m.optString("id")).put("title", m.optString("title"))
                    .put("descrip", m.optString("content")).put("thumb", firstPic(m, "thumbs"))
                    .put("view", m.optString("view", "0")));
        }
        section(data, "topics", rows);
        for (JSONObject h : newest(r.db.all("herbal"))) {
            rows.add(herbalRow(h));
        }
        section(data, "regimens", rows);
        for (JSONObject s : newest(r.db.all("company_store"))) {
            rows.add(new JSONObject().put("id", s.optString("id")).put("type", text(s, "type_name", "type"))
                    .put("size", s.optString("size")).put("address", s.optString("zone_area") + s.optString("address"))
                    .put("thumb", firstPic(s, "img", "imgs")).put("view", s.optString("view", "0")));
        }
        section(data, "stores", rows);
        for (JSONObject d : newest(r.db.all("company_delivery"))) {
            rows.add(new JSONObject().put("id", d.optString("id")).put("begin", text(d, "begin_area", "begin"))
                    .put("end", text(d, "end_area", "end")).put("type", text(d, "type_name", "type"))
                    .put("view", d.optString("view", "0")));
        }
        section(data, "logistics", rows);
        for (JSONObject t : newest(r.db.all("company_test"))) {
            JSONObject company = r.db.first("company", "uid", t.optString("uid"));
            rows.add(new JSONObject().put("id", t.optString("id"))
                    .put("cname", company == null ? t.optString("agency_name") : text(company, "companyName", "company_name"))
                    .put("content", text(t, "content_name", "other", "content"))
                    .put("address", t.optString("origin_area") + t.optString("address"))
                    .put("view", t.optString("view", "0")));
        }
        section(data, "checks", rows);
        return ok(data, "成功");
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows.subList(0, Math.min(FEED_ROWS, rows.size()));
    }

    /** Moves the rows into the feed under key when there are any. */
    private static void section(JSONObject data, String key, List<JSONObject> rows) throws JSONException {
        if (!rows.isEmpty()) {
            data.put(key, new JSONArray(rows));
        }
        rows.clear();
    }

    private static String goodsName(Req r, JSONObject post) {
        if (!post.optString("gn").isEmpty()) {
            return post.optString("gn");
        }
        JSONObject goods = r.db.byId("goods", post.optString("gid"));
        return goods == null ? "" : goods.optString("goods_name");
    }

    /** The first picture of a post: from a JSON array, or a comma list, under the first key present. */
    private static String firstPic(JSONObject post, String... keys) {
        for (String key : keys) {
            JSONArray array = post.optJSONArray(key);
            String first = array != null ? array.optString(0) : post.optString(key).split(",")[0];
            if (!first.isEmpty()) {
                return first;
            }
        }
        return "";
    }

    private static String text(JSONObject record, String... keys) {
        for (String key : keys) {
            if (!record.optString(key).isEmpty()) {
                return record.optString(key);
            }
        }
        return "";
    }

    // ---- herbal encyclopedia ----

    /** Entries newest first, num at a time; none left: no data. */
    static JSONObject herbal(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject h : cursor(r, r.db.all("herbal"), true, 10)) {
            data.put(herbalRow(h));
        }
        return rows(data);
    }

    private static JSONObject herbalRow(JSONObject h) throws JSONException {
        return new JSONObject().put("id", h.optString("id")).put("title", h.optString("title"))
                .put("descrip", h.optString("descrip")).put("thumb", h.optString("thumb"))
                .put("time", date(h, "yyyy-MM-dd")).put("view", h.optString("view", "0"));
    }

    // ---- market topics ----

    /** Keeps each "pic[]" file and answers the paths, in order. */
    static JSONObject upload(Req r) throws Exception {
        List<Req.Upload> files = r.files("pic[]");
        if (files.isEmpty()) {
            throw new Routes.ApiError("0", "请选择图片");
        }
        JSONArray data = new JSONArray();
        for (Req.Upload f : files) {
            data.put(r.keep(f, "market"));
        }
        return ok(data, "上传成功");
    }

    /**
     * A topic of the caller: title 1-30 characters (105), content 1-255 (107), thumb the uploaded
     * paths joined by commas. Reviewed at once: a topic holding a word an administrator banned
     * (seeded banned_word) is rejected (status 2, with a remark), any other passed (status 3).
     */
    static JSONObject release(Req r) throws Exception {
        JSONObject user = r.caller();
        String title = r.p("title"), content = r.p("content");
        if (title.isEmpty() || title.length() > 30) {
            throw new Routes.ApiError("105", "请输入1-30个字符的标题");
        }
        if (content.isEmpty() || content.length() > 255) {
            throw new Routes.ApiError("107", "请输入1-255个字符的内容");
        }
        JSONArray thumbs = new JSONArray();
        for (String path : r.p("thumb").split(",")) {
            if (!path.isEmpty()) {
                thumbs.put(path);
            }
        }
        String banned = null;
        for (JSONObject w : r.db.all("banned_word")) {
            if (banned == null && (title + content).contains(w.optString("word"))) {
                banned = w.optString("word");
            }
        }
        JSONObject topic = r.db.insert("market", new JSONObject().put("uid", user.optString("id"))
                .put("title", title).put("content", content).put("thumbs", thumbs)
                .put("status", banned == null ? "3" : "2").put("view", "0")
                .put("remark", banned == null ? "" : "含有违规内容：" + banned));
        return ok(new JSONObject().put("id", topic.optString("id")), "发布成功");
    }

    /** Passed topics, newest first, matching the keyword in title or content. */
    static JSONObject topics(Req r) throws Exception {
        String keyword = r.p("keyword");
        List<JSONObject> rows = r.db.where("market", m -> "3".equals(m.optString("status"))
                && (m.optString("title").contains(keyword) || m.optString("content").contains(keyword)));
        JSONObject caller = r.callerOrNull();
        JSONArray data = new JSONArray();
        for (JSONObject m : cursor(r, rows, true, 10)) {
            data.put(topicRow(r, m, caller));
        }
        return rows(data);
    }

    /** One topic (its view counted, the visit recorded), with who rewarded it in dataHot. */
    static JSONObject topic(Req r) throws Exception {
        JSONObject m = passedTopic(r, r.p("id"));
        m.put("view", String.valueOf(m.optInt("view") + 1));
        RoutesMine.visit(r, 11, m.optString("id"));
        JSONObject row = topicRow(r, m, r.callerOrNull()).put("content", m.optString("content"))
                .put("mid", m.optString("uid"));
        JSONObject answer = ok(row, "成功");
        List<JSONObject> rewards = r.db.where("reward", "market_id", m.optString("id"));
        if (!rewards.isEmpty()) {
            JSONArray hot = new JSONArray();
            for (JSONObject w : rewards) {
                hot.put(new JSONObject().put("reward_name", userField(r, w.optString("uid"), "realname"))
                        .put("money", w.optString("money")));
            }
            answer.put("dataHot", hot);
        }
        return answer;
    }

    private static JSONObject topicRow(Req r, JSONObject m, JSONObject caller) throws JSONException {
        String id = m.optString("id");
        double total = 0;
        boolean rewarded = false;
        List<JSONObject> rewards = r.db.where("reward", "market_id", id);
        for (JSONObject w : rewards) {
            total += w.optDouble("money", 0);
            rewarded |= caller != null && caller.optString("id").equals(w.optString("uid"));
        }
        return new JSONObject().put("id", id).put("title", m.optString("title"))
                .put("descrip", m.optString("content")).put("thumbs", m.optJSONArray("thumbs"))
                .put("time", date(m, "yyyy-MM-dd HH:mm")).put("view", m.optString("view", "0"))
                .put("author", userField(r, m.optString("uid"), "realname"))
                .put("head_pic", userField(r, m.optString("uid"), "head_pic"))
                .put("total_reward", rewards.isEmpty() ? "" : String.format(Locale.ROOT, "%.2f", total))
                .put("total_comment", String.valueOf(r.db.where("comment", "market_id", id).size()))
                .put("is_reward", rewarded ? "2" : "1");
    }

    private static JSONObject passedTopic(Req r, String id) throws Routes.ApiError {
        JSONObject m = r.db.byId("market", id);
        if (m == null || !"3".equals(m.optString("status"))) {
            throw new Routes.ApiError("0", "话题不存在");
        }
        return m;
    }

    /** Comments of a topic, oldest first, num after minId (a new comment comes after the last shown). */
    static JSONObject comments(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject c : cursor(r, r.db.where("comment", "market_id", r.p("market_id")), false, 15)) {
            data.put(new JSONObject().put("id", c.optString("id")).put("send_id", c.optString("uid"))
                    .put("send_name", userField(r, c.optString("uid"), "realname"))
                    .put("head_pic", userField(r, c.optString("uid"), "head_pic"))
                    .put("get_send_name", userField(r, c.optString("get_send_id"), "realname"))
                    .put("content", c.optString("content")).put("create_time", date(c, "yyyy-MM-dd")));
        }
        return rows(data);
    }

    /** A comment of the caller on a topic, or a reply to one of its comments (comment_id). */
    static JSONObject addComment(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject m = passedTopic(r, r.p("market_id"));
        if (r.p("content").isEmpty()) {
            throw new Routes.ApiError("0", "请输入评论内容");
        }
        String replyTo = "";
        if (!r.p("comment_id").isEmpty()) {
            JSONObject c = r.db.byId("comment", r.p("comment_id"));
            if (c == null || !m.optString("id").equals(c.optString("market_id"))) {
                throw new Routes.ApiError("0", "回复的评论不存在");
            }
            replyTo = c.optString("uid");
        }
        r.db.insert("comment", new JSONObject().put("uid", user.optString("id")).put("market_id", m.optString("id"))
                .put("content", r.p("content")).put("comment_id", r.p("comment_id")).put("get_send_id", replyTo));
        return ok(null, "评论成功");
    }

    /** "1" when the caller has set a pay password (the reward asks for it). */
    static JSONObject isPay(Req r) throws Exception {
        if (r.caller().optString("pay_pass").isEmpty()) {
            throw new Routes.ApiError("0", "未设置支付密码");
        }
        return ok(null, "已设置支付密码");
    }

    // ---- helpers ----

    /**
     * num rows (default size) going on from minId: newest first takes ids below it, oldest first
     * ids above it. No minId (or "0"): from the start.
     */
    private static List<JSONObject> cursor(Req r, List<JSONObject> rows, boolean newestFirst, int size) {
        if (newestFirst) {
            Collections.reverse(rows);
        }
        int num = size;
        try {
            num = Math.max(1, Integer.parseInt(r.p("num")));
        } catch (NumberFormatException e) {
            // the default size
        }
        long minId = 0;
        try {
            minId = Long.parseLong(r.p("minId"));
        } catch (NumberFormatException e) {
            // from the start
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            long id = row.optLong("id");
            if (out.size() < num && (minId <= 0 || (newestFirst ? id < minId : id > minId))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The rows, or "0" without data when there are none (the screens' "no data" / "no more"). */
    private static JSONObject rows(JSONArray data) throws JSONException {
        return data.length() == 0 ? Routes.fail("0", "暂无数据") : ok(data, "成功");
    }

    private static String userField(Req r, String uid, String key) {
        JSONObject user = r.db.byId("user", uid);
        return user == null ? "" : user.optString(key);
    }

    private static String date(JSONObject record, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(record.optLong("add_time") * 1000));
    }
}
