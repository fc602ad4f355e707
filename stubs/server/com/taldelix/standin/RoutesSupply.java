package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spot supply (collection "supply"), origin ("direct") and purchase ("demand") posts: publish, the filtered
 * lists, the details (a logged-in visit lands in history), collect / uncollect (collection: uid,
 * type, link_id) and feedback. Post types as the app sends them in "ct": 1 supply, 2 demand,
 * 3 origin. Each post keeps the uid of the user who published it.
 */
final class RoutesSupply {

    static final String[] SUPPLY_FIELDS = {"cid", "cn", "gid", "gn", "aid", "an", "num", "unit",
            "price", "mprice", "pjid", "zlid", "days", "o_type", "o_code", "o_area", "s_code", "s_area",
            "contacts", "mobile", "qq", "details", "catalogue", "imgs"};
    static final String[] DEMAND_FIELDS = {"cid", "cn", "gid", "gn", "aid", "an", "num", "unit",
            "price", "pjid", "zlid", "days", "o_type", "o_code", "o_area", "s_code", "s_area",
            "contacts", "mobile", "qq", "details"};
    /** Collection of each post type ("ct", feedback's "t" is 0 supply, 1 origin, 2 demand). */
    static final String[] TYPES = {"", "supply", "demand", "direct"};

    private RoutesSupply() {
    }

    // ---- publish ----

    static JSONObject upload(Req r) throws Exception {
        return Routes.upload(r, "supply");
    }

    static JSONObject supplyPublish(Req r) throws Exception {
        return ok(new JSONObject().put("id", publish(r, "supply", SUPPLY_FIELDS).optString("id")), "发布成功");
    }

    static JSONObject demandPublish(Req r) throws Exception {
        return ok(new JSONObject().put("id", publish(r, "demand", DEMAND_FIELDS).optString("id")), "发布成功");
    }

    /** The caller's new post: herb, spec, contact and a mobile number are required. */
    static JSONObject publish(Req r, String collection, String[] fields) throws Exception {
        JSONObject user = r.caller();
        if (r.db.byId("goods", r.p("gid")) == null) {
            throw new Routes.ApiError("0", "请选择品名");
        }
        if (r.p("an").isEmpty()) {
            throw new Routes.ApiError("0", "请选择规格");
        }
        if ("supply".equals(collection) && r.p("s_area").isEmpty()) {
            throw new Routes.ApiError("0", "请选择库存地");
        }
        if (r.p("contacts").isEmpty()) {
            throw new Routes.ApiError("0", "请输入联系人");
        }
        Routes.phone(r);
        JSONObject post = new JSONObject().put("uid", user.optString("id"));
        Routes.postFields(r, post, true, fields);
        if (post.has("maxprice") && num(post.optString("maxprice")) > 0
                && num(post.optString("maxprice")) < num(post.optString("price"))) {
            throw new Routes.ApiError("0", "最高价不能低于最低价");
        }
        return r.db.insert(collection, post);
    }

    // ---- lists ----

    static JSONObject supplyList(Req r) throws Exception {
        return list(r, "supply", r.p("sort"));
    }

    static JSONObject directList(Req r) throws Exception {
        return list(r, "direct", r.p("sort"));
    }

    /** d_sort: "" or 1 default, 2 oldest first, 3 newest first (by date). */
    static JSONObject demandList(Req r) throws Exception {
        String d = r.p("d_sort");
        return list(r, "demand", "2".equals(d) ? "old" : "3".equals(d) ? "1" : "");
    }

    /**
     * The posts that pass every filter sent ("" = none): key (in herb, category, spec and places),
     * gn (the herb), o_code / s_code (the place or one inside it; an origin only when one was
     * chosen, a demand's 不限 store matches any), sid (quality row, counted from 1), tid (ticket row, from 1), p_type (1 priced, 2 面议).
     * Sort: "" certified merchants first, then newest; 1 newest; 2 price up; 3 price down (面议
     * last); "old" oldest. A page past the end answers "0".
     */
    private static JSONObject list(Req r, String collection, String sort) throws Exception {
        String quality = rowName(r, "4", r.p("sid"));
        String ticket = rowName(r, "3", r.p("tid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : r.db.all(collection)) {
            if (matches(p, r.p("key"), r.p("gn"), r.p("o_code"), r.p("s_code"), quality, ticket, r.p("p_type"))) {
                rows.add(p);
            }
        }
        Comparator<JSONObject> newest = (a, b) -> {
            int c = Long.compare(b.optLong("add_time"), a.optLong("add_time"));
            return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
        };
        switch (sort) {
            case "1":
                rows.sort(newest);
                break;
            case "old":
                rows.sort(newest.reversed());
                break;
            case "2":
            case "3":
                int dir = "2".equals(sort) ? 1 : -1;
                rows.sort(newest);
                rows.sort((a, b) -> {
                    double pa = num(a.optString("price")), pb = num(b.optString("price"));
                    if (pa == 0 || pb == 0) {
                        return Boolean.compare(pa == 0, pb == 0);
                    }
                    return dir * Double.compare(pa, pb);
                });
                break;
            default:
                rows.sort(newest);
                rows.sort((a, b) -> Boolean.compare(!certified(r, a), !certified(r, b)));
        }
        JSONArray page = Store.page(rows, r.page(), Routes.PAGE_SIZE);
        if (page.length() == 0) {
            throw new Routes.ApiError("0", "暂无数据");
        }
        boolean login = r.callerOrNull() != null;
        JSONArray data = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject p = page.getJSONObject(i);
            JSONArray img = p.optJSONArray("img");
            data.put(new JSONObject().put("id", p.optString("id")).put("gn", p.optString("gn"))
                    .put("an", p.optString("an")).put("price", priceText(p)).put("num", numText(p))
                    .put("unit", numText(p).equals("大货") ? "" : p.optString("unit"))
                    .put("o_area", origin(p)).put("s_area", store(p))
                    .put("img", img == null || img.length() == 0 ? "" : img.optString(0))
                    .put("standard", p.optString("standard")).put("company_status", certified(r, p) ? "1" : "0")
                    .put("contacts", p.optString("contacts")).put("mobile", mobile(p, login))
                    .put("days", p.optString("valid_days")).put("time", date(p)));
        }
        return ok(data, "成功");
    }

    private static boolean matches(JSONObject p, String key, String gn, String oCode, String sCode,
                                   String quality, String ticket, String pType) {
        if (!key.isEmpty() && !(p.optString("gn") + " " + p.optString("cn") + " " + p.optString("an")
                + " " + p.optString("o_area") + " " + p.optString("s_area")).contains(key)) {
            return false;
        }
        if (!gn.isEmpty() && !gn.equals(p.optString("gn"))) {
            return false;
        }
        if (!oCode.isEmpty() && !("3".equals(p.optString("o_type")) && p.optString("o_code").startsWith(oCode))) {
            return false;
        }
        if (!sCode.isEmpty() && !"0".equals(p.optString("s_code")) && !p.optString("s_code").startsWith(sCode)) {
            return false;
        }
        if (quality != null && !quality.equals(p.optString("standard"))) {
            return false;
        }
        if (ticket != null && !ticket.equals(p.optString("ticket"))) {
            return false;
        }
        boolean priced = num(p.optString("price")) > 0;
        return !("1".equals(pType) && !priced || "2".equals(pType) && priced);
    }

    /** The option named by a filter's row counted from 1 ("" or "0": all, null); "" when no such row. */
    private static String rowName(Req r, String t, String row) {
        if (row.isEmpty() || "0".equals(row)) {
            return null;
        }
        try {
            return Routes.confName(r, t, String.valueOf(Integer.parseInt(row) - 1));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ---- details ----

    static JSONObject supplyDetail(Req r) throws Exception {
        JSONObject p = shown(r, 1, r.p("sid"));
        return ok(detail(r, p, 1).put("gid", p.optString("gid")).put("valid_days", p.optString("valid_days"))
                .put("minprice", p.optString("price")).put("maxprice", p.optString("maxprice"))
                .put("catalogue", "1".equals(p.optString("catalogue")) ? "提供" : "无")
                .put("details", p.optString("details")), "成功");
    }

    static JSONObject directShow(Req r) throws Exception {
        JSONObject p = shown(r, 3, r.p("id"));
        String num = numText(p);
        return ok(detail(r, p, 3).put("num", num.equals("大货") ? num : num + p.optString("unit"))
                .put("tel", p.optString("tel")), "成功");
    }

    static JSONObject demandDetail(Req r) throws Exception {
        JSONObject p = shown(r, 2, r.p("did"));
        return ok(detail(r, p, 2).put("gid", p.optString("gid")).put("valid_days", p.optString("valid_days"))
                .put("details", p.optString("details")), "成功");
    }

    /**
     * The post, its views counted ("view", as the find feed shows them) and the visit recorded for
     * a logged-in caller (one record per post, the latest visit).
     */
    private static JSONObject shown(Req r, int type, String id) throws Exception {
        JSONObject p = r.db.byId(TYPES[type], id);
        if (p == null) {
            throw new Routes.ApiError("0", "信息不存在");
        }
        p.put("view", String.valueOf(p.optInt("view") + 1));
        RoutesMine.visit(r, type, id);
        return p;
    }

    /** Fields the three details share; the mobile masked without a login, which the screens read as "log in first". */
    private static JSONObject detail(Req r, JSONObject p, int type) throws JSONException {
        JSONObject user = r.callerOrNull();
        String num = numText(p);
        return new JSONObject().put("id", p.optString("id")).put("uid", p.optString("uid"))
                .put("gn", p.optString("gn")).put("an", p.optString("an")).put("time", date(p))
                .put("days", p.optString("valid_days")).put("price", priceText(p))
                .put("num", num).put("unit", num.equals("大货") ? "" : p.optString("unit"))
                .put("contacts", p.optString("contacts")).put("qq", p.optString("qq"))
                .put("standard", p.optString("standard")).put("mobile", mobile(p, user != null))
                .put("ticket", p.optString("ticket")).put("s_area", store(p)).put("o_area", origin(p))
                .put("o_type", p.optString("o_type")).put("company_status", certified(r, p) ? "1" : "0")
                .put("isCollected", user != null && mark(r, "collection", user, type, p.optString("id")) != null ? "1" : "0")
                .put("img", p.has("img") ? p.optJSONArray("img") : new JSONArray());
    }

    // ---- collect and feedback ----

    static JSONObject collect(Req r) throws Exception {
        JSONObject user = r.caller();
        int type = postType(r);
        if (mark(r, "collection", user, type, r.p("id")) != null) {
            throw new Routes.ApiError("0", "已收藏");
        }
        r.db.insert("collection", new JSONObject().put("uid", user.optString("id"))
                .put("type", String.valueOf(type)).put("link_id", r.p("id")));
        return ok(null, "收藏成功");
    }

    static JSONObject uncollect(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject mark = mark(r, "collection", user, postType(r), r.p("id"));
        if (mark == null) {
            throw new Routes.ApiError("0", "尚未收藏");
        }
        r.db.delete("collection", mark);
        return ok(null, "已取消收藏");
    }

    /** ct (1 supply, 2 demand, 3 origin) of a post that exists. */
    private static int postType(Req r) throws Routes.ApiError {
        int type = "1".equals(r.p("ct")) ? 1 : "2".equals(r.p("ct")) ? 2 : "3".equals(r.p("ct")) ? 3 : 0;
        if (type == 0) {
            throw new Routes.ApiError("0", "参数错误");
        }
        if (r.db.byId(TYPES[type], r.p("id")) == null) {
            throw new Routes.ApiError("0", "信息不存在");
        }
        return type;
    }

    /** Whether a post is still valid (valid 2) or not (1), with a reason; once per user and post. */
    static JSONObject feedback(Req r) throws Exception {
        int type = "0".equals(r.p("t")) ? 1 : "1".equals(r.p("t")) ? 3 : "2".equals(r.p("t")) ? 2 : 0;
        if (type == 0 || r.db.byId(TYPES[type], r.p("soid")) == null) {
            throw new Routes.ApiError("0", "信息不存在");
        }
        if (!"1".equals(r.p("valid")) && !"2".equals(r.p("valid"))) {
            throw new Routes.ApiError("0", "请选择信息是否有效");
        }
        String uid = r.p("uid");
        if (!uid.isEmpty() && !r.db.where("feedback", f -> uid.equals(f.optString("uid"))
                && r.p("t").equals(f.optString("t")) && r.p("soid").equals(f.optString("soid"))).isEmpty()) {
            throw new Routes.ApiError("0", "您已反馈过该信息");
        }
        r.db.insert("feedback", new JSONObject().put("uid", uid).put("t", r.p("t")).put("soid", r.p("soid"))
                .put("valid", r.p("valid")).put("reason", r.p("reason")));
        return ok(null, "感谢您的反馈");
    }

    // ---- helpers ----

    /** The caller's record (collection or history) of one post, or null. */
    private static JSONObject mark(Req r, String collection, JSONObject user, int type, String id) {
        String uid = user.optString("id");
        List<JSONObject> rows = r.db.where(collection, m -> uid.equals(m.optString("uid"))
                && String.valueOf(type).equals(m.optString("type")) && id.equals(m.optString("link_id")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static boolean certified(Req r, JSONObject post) {
        JSONObject company = r.db.first("company", "uid", post.optString("uid"));
        return company != null && "1".equals(company.optString("auth"));
    }

    /** 面议 without a price, "min-max" for a range. */
    static String priceText(JSONObject p) {
        double min = num(p.optString("price")), max = num(p.optString("maxprice"));
        if (min == 0) {
            return "面议";
        }
        return max > min ? p.optString("price") + "-" + p.optString("maxprice") : p.optString("price");
    }

    static String numText(JSONObject p) {
        return num(p.optString("num")) == 0 ? "大货" : p.optString("num");
    }

    /** o_type 1 较广, 2 进口, 3 the place chosen. */
    static String origin(JSONObject p) {
        switch (p.optString("o_type")) {
            case "1":
                return "较广";
            case "2":
                return "进口";
            default:
                return p.optString("o_area");
        }
    }

    static String store(JSONObject p) {
        return "0".equals(p.optString("s_code")) ? "不限" : p.optString("s_area");
    }

    private static String mobile(JSONObject p, boolean login) {
        String m = p.optString("mobile");
        return login || m.length() < 7 ? m : m.substring(0, 3) + "****" + m.substring(m.length() - 4);
    }

    static String date(JSONObject p) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.optLong("add_time") * 1000));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
