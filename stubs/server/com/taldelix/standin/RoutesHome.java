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
 * Routes of the home area: categories, hot herbs, search and messages. Seeded: category, goods,
 * goods_alias (gid, alias_name), goods_hot (gid, goods_img, in the order shown), search_hot
 * (word), message (uid "" for everyone). Messages: kind "0" system, "1" medicine; type and
 * link_id name what a message opens (1 spot supply, 2 demand, 3 origin post, 0 the page link_url);
 * read_by lists the uids that have listed it.
 */
final class RoutesHome {

    private RoutesHome() {
    }

    // ---- categories and hot herbs ----

    /** The categories, in the seed's order. */
    static JSONObject sorts(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject c : r.db.all("category")) {
            data.put(new JSONObject().put("id", c.optString("id")).put("title", c.optString("title")));
        }
        return ok(data, "成功");
    }

    /** The herbs of one category (cate_id), and in dataHot its hot herbs. */
    static JSONObject sortsChild(Req r) throws Exception {
        if (r.db.byId("category", r.p("cate_id")) == null) {
            throw new Routes.ApiError("0", "分类不存在");
        }
        JSONArray data = new JSONArray();
        for (JSONObject g : r.db.where("goods", "cate_id", r.p("cate_id"))) {
            data.put(new JSONObject().put("id", g.optString("id")).put("goods_name", g.optString("goods_name")));
        }
        JSONArray hot = new JSONArray();
        for (JSONObject h : hotGoods(r)) {
            if (r.p("cate_id").equals(h.optString("cate_id"))) {
                hot.put(new JSONObject().put("id", h.optString("id")).put("goods_name", h.optString("goods_name")));
            }
        }
        return ok(data, "成功").put("dataHot", hot);
    }

    /** The hot herbs as configured, with their pictures. */
    static JSONObject hotGoodsList(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject h : hotGoods(r)) {
            data.put(new JSONObject().put("id", h.optString("id")).put("goods_name", h.optString("goods_name"))
                    .put("goods_img", h.optString("goods_img")));
        }
        return ok(data, "成功");
    }

    private static List<JSONObject> hotGoods(Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : r.db.all("goods_hot")) {
            JSONObject g = r.db.byId("goods", h.optString("gid"));
            if (g != null) {
                out.add(new JSONObject().put("id", g.optString("id")).put("goods_name", g.optString("goods_name"))
                        .put("cate_id", g.optString("cate_id")).put("goods_img", h.optString("goods_img")));
            }
        }
        return out;
    }

    // ---- search ----

    static JSONObject searchHot(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject h : r.db.all("search_hot")) {
            data.put(h.optString("word"));
        }
        return ok(data, "成功");
    }

    /**
     * The herbs whose name or alias holds the keyword, or whose pinyin (full, or its initials)
     * starts with it: "黄", "huangq" and "hq" all find 黄芪.
     */
    static JSONObject search(Req r) throws Exception {
        String key = r.p("goods_name");
        if (key.isEmpty()) {
            throw new Routes.ApiError("0", "请输入搜索内容");
        }
        String lower = key.toLowerCase(Locale.ROOT).replace(" ", "");
        JSONArray data = new JSONArray();
        for (JSONObject g : r.db.all("goods")) {
            String alias = alias(r, g.optString("id"));
            StringBuilder initials = new StringBuilder();
            for (String syllable : g.optString("pinyin").split(" ")) {
                initials.append(syllable.isEmpty() ? "" : syllable.substring(0, 1));
            }
            if (g.optString("goods_name").contains(key) || (!alias.isEmpty() && alias.contains(key))
                    || g.optString("pinyin").replace(" ", "").startsWith(lower)
                    || initials.toString().startsWith(lower)) {
                JSONObject cate = r.db.byId("category", g.optString("cate_id"));
                data.put(new JSONObject().put("id", g.optString("id")).put("goods_name", g.optString("goods_name"))
                        .put("alias_name", alias).put("cid", g.optString("cate_id"))
                        .put("cn", cate == null ? "" : cate.optString("title")));
            }
        }
        if (data.length() == 0) {
            throw new Routes.ApiError("0", "没有找到相关药材");
        }
        return ok(data, "成功");
    }

    private static String alias(Req r, String gid) {
        JSONObject a = r.db.first("goods_alias", "gid", gid);
        return a == null ? "" : a.optString("alias_name");
    }

    // ---- messages ----

    private static final String[] KIND_NAMES = {"系统消息", "药材消息"};

    /** The summary rows of the two kinds: newest title and time, and the unread count. */
    static JSONObject messageList(Req r) throws Exception {
        String uid = r.caller().optString("id");
        JSONArray data = new JSONArray();
        for (String kind : new String[]{"0", "1"}) {
            List<JSONObject> rows = messages(r, uid, kind);
            int unread = 0;
            for (JSONObject m : rows) {
                unread += readBy(m, uid) ? 0 : 1;
            }
            JSONObject newest = rows.isEmpty() ? null : rows.get(0);
            data.put(new JSONObject()
                    .put("title", newest == null ? "暂无" + KIND_NAMES[Integer.parseInt(kind)]
                            : newest.optString("title").isEmpty() ? newest.optString("content") : newest.optString("title"))
                    .put("time", newest == null ? "" : time(newest))
                    .put("count", String.valueOf(unread)));
        }
        return ok(data, "成功");
    }

    /**
     * One page of the caller's messages of a kind (type "1": medicine, else system), newest first,
     * after the message minId when sent; the page is marked read. An empty page is refused, which
     * the app reads as the end.
     */
    static JSONObject messages(Req r) throws Exception {
        String uid = r.caller().optString("id");
        List<JSONObject> rows = messages(r, uid, "1".equals(r.p("type")) ? "1" : "0");
        int from = 0;
        if (!r.p("minId").isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).optString("id").equals(r.p("minId"))) {
                    from = i + 1;
                }
            }
        }
        List<JSONObject> page = rows.subList(from, Math.min(rows.size(), from + Routes.PAGE_SIZE));
        if (page.isEmpty()) {
            throw new Routes.ApiError("0", from == 0 ? "暂无消息" : "没有更多消息了");
        }
        JSONArray data = new JSONArray();
        for (JSONObject m : page) {
            data.put(new JSONObject().put("id", m.optString("id")).put("title", m.optString("title"))
                    .put("content", m.optString("content")).put("time", time(m))
                    .put("type", m.optString("type")).put("link_id", m.optString("link_id", "0"))
                    .put("link_url", r.abs(m.optString("link_url"))).put("thumb", m.optString("thumb")));
            if (!readBy(m, uid)) {
                JSONArray readers = m.optJSONArray("read_by");
                m.put("read_by", (readers == null ? new JSONArray() : readers).put(uid));
            }
        }
        return ok(data, "成功");
    }

    /** The caller's unread messages of both kinds (the home page's message dot). */
    static int unread(Req r, String uid) throws JSONException {
        int n = 0;
        for (String kind : new String[]{"0", "1"}) {
            for (JSONObject m : messages(r, uid, kind)) {
                n += readBy(m, uid) ? 0 : 1;
            }
        }
        return n;
    }

    /** The messages the user sees of one kind, newest first, after telling of new posts. */
    private static List<JSONObject> messages(Req r, final String uid, final String kind) throws JSONException {
        tellPosts(r, uid);
        List<JSONObject> rows = r.db.where("message", m -> kind.equals(m.optString("kind"))
                && (m.optString("uid").isEmpty() || uid.equals(m.optString("uid"))));
        Collections.reverse(rows);
        // newest first; the sort is stable, so messages of one second stay newest first
        Collections.sort(rows, (a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
        return rows;
    }

    private static final String[][] POSTS = {{"supply", "1", "供应"}, {"demand", "2", "采购"}, {"direct", "3", "产地供应"}};

    /** Makes a medicine message, once, for each post the user published: it opens the post. */
    private static void tellPosts(Req r, String uid) throws JSONException {
        for (String[] kind : POSTS) {
            for (JSONObject post : r.db.where(kind[0], "uid", uid)) {
                final String type = kind[1], id = post.optString("id");
                if (r.db.where("message", m -> uid.equals(m.optString("uid")) && type.equals(m.optString("type"))
                        && id.equals(m.optString("link_id"))).isEmpty()) {
                    String name = post.optString("gn");
                    JSONObject goods = r.db.byId("goods", post.optString("gid"));
                    if (name.isEmpty() && goods != null) {
                        name = goods.optString("goods_name");
                    }
                    r.db.insert("message", new JSONObject().put("uid", uid).put("kind", "1")
                            .put("title", "发布成功").put("content", "您发布的" + name + kind[2] + "信息已发布")
                            .put("type", type).put("link_id", id).put("link_url", "").put("thumb", "")
                            .put("add_time", post.optString("add_time")));
                }
            }
        }
    }

    private static boolean readBy(JSONObject m, String uid) {
        JSONArray readers = m.optJSONArray("read_by");
        for (int i = 0; readers != null && i < readers.length(); i++) {
            if (uid.equals(readers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String time(JSONObject m) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.optLong("add_time") * 1000));
    }
}
