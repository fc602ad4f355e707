package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import com.taldelix.standin.Routes.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My posts and records: the caller's own supply, origin and demand posts (list, edit,
 * delete), followed herbs, market topics and comments, collection and browse history. Only the
 * caller's own records are listed or changed. Deleting a post also drops the collection and
 * history records of it (a topic: its comments too). History types, as the app opens them: 1
 * supply, 2 demand, 3 origin, 7 quality check, 8 carrier, 9 warehouse, 11 market topic.
 */
final class RoutesMine {

    private static final Pattern DAYS = Pattern.compile("(\\d+)");

    private RoutesMine() {
    }

    // ---- my supply, origin and demand posts ----

    static JSONObject mySupplies(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : mine(r, "supply")) {
            data.put(row(p).put("days", p.optString("valid_days")).put("status", status(p)));
        }
        return rows(data);
    }

    static JSONObject myOrigins(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : mine(r, "direct")) {
            data.put(row(p).put("o_area", RoutesSupply.origin(p)));
        }
        return rows(data);
    }

    static JSONObject myDemands(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject p : mine(r, "demand")) {
            String num = RoutesSupply.numText(p);
            data.put(row(p).put("days", p.optString("valid_days")).put("valid_days", p.optString("valid_days"))
                    .put("num", num).put("unit", num.equals("大货") ? "" : p.optString("unit"))
                    .put("status", status(p)));
        }
        return rows(data);
    }

    /** The caller's posts newest first, 10 of ids below minId (the last one shown). */
    private static List<JSONObject> mine(Req r, String collection) throws ApiError {
        String uid = r.caller().optString("id");
        List<JSONObject> rows = r.db.where(collection, "uid", uid);
        Collections.reverse(rows);
        return after(rows, r.p("minId"), Routes.PAGE_SIZE);
    }

    private static JSONObject row(JSONObject p) throws Exception {
        JSONArray img = p.optJSONArray("img");
        return new JSONObject().put("id", p.optString("id")).put("gn", p.optString("gn")).put("an", p.optString("an"))
                .put("price", RoutesSupply.priceText(p)).put("time", RoutesSupply.date(p))
                .put("img", img == null ? "" : img.optString(0));
    }

    /** 已过期 once the validity chosen (its days) has passed since the post was made. */
    private static String status(JSONObject p) {
        Matcher m = DAYS.matcher(p.optString("valid_days"));
        if (m.find() && p.optLong("add_time") + Long.parseLong(m.group(1)) * 86400 < System.currentTimeMillis() / 1000) {
            return "已过期";
        }
        return "正常";
    }

    static JSONObject deleteSupply(Req r) throws Exception {
        return delete(r, 1);
    }

    static JSONObject deleteDemand(Req r) throws Exception {
        return delete(r, 2);
    }

    static JSONObject deleteOrigin(Req r) throws Exception {
        return delete(r, 3);
    }

    private static JSONObject delete(Req r, int type) throws Exception {
        JSONObject p = own(r, RoutesSupply.TYPES[type]);
        r.db.delete(RoutesSupply.TYPES[type], p);
        forget(r, type, p.optString("id"));
        return ok(null, "删除成功");
    }

    /** Drops the collection and history records of a post that is gone. */
    private static void forget(Req r, int type, String id) {
        for (String collection : new String[]{"collection", "history"}) {
            for (JSONObject m : r.db.where(collection, m -> String.valueOf(type).equals(m.optString("type"))
                    && id.equals(m.optString("link_id")))) {
                r.db.delete(collection, m);
            }
        }
    }

    /** The post (id) of the caller, else a refusal. */
    private static JSONObject own(Req r, String collection) throws ApiError {
        JSONObject user = r.caller();
        JSONObject p = r.db.byId(collection, r.p("id"));
        if (p == null) {
            throw new ApiError("0", "信息不存在");
        }
        if (!user.optString("id").equals(p.optString("uid"))) {
            throw new ApiError("0", "无权操作此信息");
        }
        return p;
    }

    /** A supply post (sid) as stored, for its edit form (the form sends no login). */
    static JSONObject supplyEditDetail(Req r) throws Exception {
        JSONObject p = stored(r, "supply", r.p("sid"));
        return ok(editForm(r, p).put("catalogue", "1".equals(p.optString("catalogue")) ? "1" : "0")
                .put("maxprice", p.optString("maxprice", "0.00")).put("s_area", p.optString("s_area")), "成功");
    }

    /** A demand post (did) as stored, for its edit form; a store place of 不限 as that word. */
    static JSONObject demandEditDetail(Req r) throws Exception {
        JSONObject p = stored(r, "demand", r.p("did"));
        return ok(editForm(r, p).put("s_area", RoutesSupply.store(p)), "成功");
    }

    private static JSONObject stored(Req r, String collection, String id) throws ApiError {
        JSONObject p = r.db.byId(collection, id);
        if (p == null) {
            throw new ApiError("0", "信息不存在");
        }
        return p;
    }

    private static JSONObject editForm(Req r, JSONObject p) throws Exception {
        JSONObject company = r.db.first("company", "uid", p.optString("uid"));
        JSONObject form = new JSONObject().put("company_status", company != null && "1".equals(company.optString("auth")) ? "1" : "0")
                .put("time", RoutesSupply.date(p)).put("img", p.has("img") ? p.optJSONArray("img") : new JSONArray());
        for (String key : new String[]{"id", "uid", "cid", "cn", "gid", "gn", "aid", "an", "days", "valid_days", "price",
                "num", "unit", "contacts", "qq", "standard", "mobile", "ticket", "o_area", "o_type", "details", "pjid", "zlid"}) {
            form.put(key, p.optString(key));
        }
        return form;
    }

    static JSONObject supplySave(Req r) throws Exception {
        save(r, "supply", RoutesSupply.SUPPLY_FIELDS);
        return ok(null, "修改成功");
    }

    static JSONObject demandSave(Req r) throws Exception {
        save(r, "demand", RoutesSupply.DEMAND_FIELDS);
        return ok(null, "修改成功");
    }

    /**
     * Saves the caller's post (id) with the rules of publishing. The forms send the places empty
     * unless picked anew: sent empty, these (and an empty category or spec) keep their stored values
     * (a demand's store place 不限 is s_code "0" with no area). Other fields sent replace the stored ones.
     */
    static void save(Req r, String collection, String[] fields) throws Exception {
        JSONObject p = own(r, collection);
        if (r.p("contacts").isEmpty()) {
            throw new ApiError("0", "请输入联系人");
        }
        Routes.phone(r);
        keepIfEmpty(r, "cid", "cid", "cn");
        keepIfEmpty(r, "an", "aid", "an");
        keepIfEmpty(r, "o_type", "o_type", "o_code", "o_area");
        if (!"0".equals(r.p("s_code"))) {
            keepIfEmpty(r, "s_area", "s_code", "s_area");
        }
        JSONObject edited = new JSONObject(p.toString());
        Routes.postFields(r, edited, false, fields);
        double min = RoutesSupply.num(edited.optString("price")), max = RoutesSupply.num(edited.optString("maxprice"));
        if (max > 0 && max < min) {
            throw new ApiError("0", "最高价不能低于最低价");
        }
        for (Iterator<String> it = edited.keys(); it.hasNext(); ) {
            String key = it.next();
            p.put(key, edited.get(key));
        }
    }

    private static void keepIfEmpty(Req r, String field, String... group) {
        if (r.p(field).isEmpty()) {
            for (String key : group) {
                r.params.remove(key);
            }
        }
    }

    // ---- followed herbs ----

    /** The herbs the caller follows, in the order followed, with a picture and the newest (highest id) market news of each. */
    static JSONObject follows(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject f : r.db.where("follow", "uid", r.caller().optString("id"))) {
            String gid = f.optString("gid");
            JSONObject goods = r.db.byId("goods", gid);
            data.put(new JSONObject().put("goods_id", gid)
                    .put("goods_name", goods == null ? f.optString("gn") : goods.optString("goods_name"))
                    .put("goods_img", herbPicture(r, gid)).put("title", newestNews(r, gid)));
        }
        return data.length() == 0 ? Routes.fail("0", "暂无关注") : ok(data, "成功");
    }

    private static String herbPicture(Req r, String gid) {
        for (String collection : new String[]{"goods_detail", "goods_hot"}) {
            JSONObject g = r.db.first(collection, "gid", gid);
            if (g != null && !g.optString("goods_img").isEmpty()) {
                return g.optString("goods_img");
            }
        }
        return "";
    }

    private static String newestNews(Req r, String gid) {
        JSONObject newest = null;
        for (JSONObject n : r.db.all("news")) {
            JSONArray gids = n.optJSONArray("gids");
            boolean about = false;
            for (int i = 0; gids != null && i < gids.length(); i++) {
                about |= gid.equals(gids.optString(i));
            }
            if (about && (newest == null || n.optLong("id") > newest.optLong("id"))) {
                newest = n;
            }
        }
        return newest == null ? "" : newest.optString("title");
    }

    // ---- my market topics and comments ----

    /** The caller's topics of a review status ("" all; 1 under review, 2 rejected, 3 passed), num after minId. */
    static JSONObject myTopics(Req r) throws Exception {
        JSONObject user = r.caller();
        String status = r.p("status");
        List<JSONObject> rows = r.db.where("market", m -> user.optString("id").equals(m.optString("uid"))
                && (status.isEmpty() || status.equals(m.optString("status"))));
        Collections.reverse(rows);
        JSONArray data = new JSONArray();
        for (JSONObject m : after(rows, r.p("minId"), num(r))) {
            String id = m.optString("id");
            double reward = 0;
            for (JSONObject w : r.db.where("reward", "market_id", id)) {
                reward += w.optDouble("money", 0);
            }
            JSONArray thumbs = m.optJSONArray("thumbs");
            data.put(new JSONObject().put("id", id).put("market_id", id).put("title", m.optString("title"))
                    .put("description", m.optString("content")).put("thumb", thumbs == null ? "" : thumbs.optString(0))
                    .put("author", user.optString("realname")).put("create_time", time(m, "yyyy-MM-dd HH:mm"))
                    .put("status", m.optString("status")).put("view", m.optString("view", "0"))
                    .put("total_reward", String.format(Locale.ROOT, "%.2f", reward))
                    .put("total_comment", String.valueOf(r.db.where("comment", "market_id", id).size()))
                    .put("descriptions", m.optString("remark")));
        }
        return rows(data);
    }

    static JSONObject deleteTopic(Req r) throws Exception {
        JSONObject m = own(r, "market");
        r.db.delete("market", m);
        for (JSONObject c : r.db.where("comment", "market_id", m.optString("id"))) {
            r.db.delete("comment", c);
        }
        forget(r, 11, m.optString("id"));
        return ok(null, "删除成功");
    }

    /** The caller's comments newest first, num after minId, each with its topic. */
    static JSONObject myComments(Req r) throws Exception {
        JSONObject user = r.caller();
        List<JSONObject> rows = r.db.where("comment", c -> user.optString("id").equals(c.optString("uid"))
                && r.db.byId("market", c.optString("market_id")) != null);
        Collections.reverse(rows);
        JSONArray data = new JSONArray();
        for (JSONObject c : after(rows, r.p("minId"), num(r))) {
            JSONObject m = r.db.byId("market", c.optString("market_id"));
            JSONObject author = r.db.byId("user", m.optString("uid"));
            data.put(new JSONObject().put("id", c.optString("id")).put("send_id", user.optString("id"))
                    .put("send_name", user.optString("realname")).put("head_pic", user.optString("head_pic"))
                    .put("create_time", time(c, "yyyy-MM-dd")).put("content", c.optString("content"))
                    .put("market_id", m.optString("id")).put("title", m.optString("title"))
                    .put("author", author == null ? "" : author.optString("realname"))
                    .put("total_comment", String.valueOf(r.db.where("comment", "market_id", m.optString("id")).size())));
        }
        return rows(data);
    }

    // ---- collection and browse history ----

    /** The caller's collected posts newest first, those matching q (herb, spec or place), a page (p) at a time. */
    static JSONObject collections(Req r) throws Exception {
        String q = r.p("q");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : marks(r, "collection")) {
            JSONObject p = target(r, c);
            if (p == null) {
                continue;
            }
            String address = "3".equals(c.optString("type")) ? RoutesSupply.origin(p) : RoutesSupply.store(p);
            if (!(p.optString("gn") + " " + p.optString("an") + " " + address).contains(q)) {
                continue;
            }
            JSONArray img = p.optJSONArray("img");
            rows.add(new JSONObject().put("id", c.optString("id")).put("type", c.optString("type"))
                    .put("link_id", c.optString("link_id")).put("title", p.optString("gn")).put("attr", p.optString("an"))
                    .put("address", address).put("price", RoutesSupply.priceText(p))
                    .put("thumb", img == null ? "" : img.optString(0)).put("create_time", time(c, "yyyy-MM-dd")));
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.p("p")));
        } catch (NumberFormatException e) {
            // the first page
        }
        return rows(Store.page(rows, page, Routes.PAGE_SIZE));
    }

    static JSONObject deleteCollections(Req r) throws Exception {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        return drop(r, "collection", c -> ids.contains(c.optString("id")));
    }

    /** The caller's visits newest first, a page at a time, grouped under their day (今天, 昨天, else the date). */
    static JSONObject history(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : marks(r, "history")) {
            JSONObject t = target(r, h);
            if (t != null) {
                rows.add(visitRow(h, t));
            }
        }
        JSONArray page = Store.page(rows, r.page(), Routes.PAGE_SIZE);
        if (page.length() == 0) {
            return Routes.fail("0", "暂无数据");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        long now = System.currentTimeMillis();
        String today = day.format(new Date(now)), yesterday = day.format(new Date(now - 86400000L));
        JSONObject data = new JSONObject();
        for (int i = 0; i < page.length(); i++) {
            JSONObject row = page.getJSONObject(i);
            String date = (String) row.remove("date");
            String key = date.equals(today) ? "今天" : date.equals(yesterday) ? "昨天" : date;
            if (!data.has(key)) {
                data.put(key, new JSONArray());
            }
            data.getJSONArray(key).put(row);
        }
        return ok(data, "成功");
    }

    /** ids: the caller's history records to drop, "-1" all of them. */
    static JSONObject deleteHistory(Req r) throws Exception {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        boolean all = "-1".equals(r.p("ids"));
        return drop(r, "history", h -> all || ids.contains(h.optString("id")));
    }

    /** Records a logged-in caller's visit to a detail (type as listed above): one record per item, the latest. */
    static void visit(Req r, int type, String id) throws Exception {
        JSONObject user = r.callerOrNull();
        if (user == null) {
            return;
        }
        String uid = user.optString("id");
        for (JSONObject h : r.db.where("history", h -> uid.equals(h.optString("uid"))
                && String.valueOf(type).equals(h.optString("type")) && id.equals(h.optString("link_id")))) {
            r.db.delete("history", h);
        }
        r.db.insert("history", new JSONObject().put("uid", uid).put("type", String.valueOf(type)).put("link_id", id));
    }

    private static final String[][] TARGETS = {{"1", "supply"}, {"2", "demand"}, {"3", "direct"},
            {"7", "company_test"}, {"8", "company_delivery"}, {"9", "company_store"}, {"11", "market"}};

    /** What a collection or history record points at, null when it is gone. */
    private static JSONObject target(Req r, JSONObject mark) {
        for (String[] t : TARGETS) {
            if (t[0].equals(mark.optString("type"))) {
                return r.db.byId(t[1], mark.optString("link_id"));
            }
        }
        return null;
    }

    private static JSONObject visitRow(JSONObject h, JSONObject t) throws Exception {
        String title, subtitle, thumb = "";
        switch (h.optString("type")) {
            case "1":
            case "3":
                title = t.optString("gn") + " " + t.optString("an");
                subtitle = RoutesSupply.priceText(t);
                thumb = t.has("img") ? t.getJSONArray("img").optString(0) : "";
                break;
            case "2":
                title = "求购 " + t.optString("gn") + " " + t.optString("an");
                subtitle = RoutesSupply.priceText(t);
                break;
            case "7":
                title = t.optString("agency_name") + " " + t.optString("content_name");
                subtitle = t.optString("origin_area") + t.optString("address");
                break;
            case "8":
                title = t.optString("begin_area") + " - " + t.optString("end_area");
                subtitle = t.optString("type_name");
                break;
            case "9":
                title = t.optString("type_name") + " " + t.optString("zone_area") + t.optString("address");
                subtitle = t.optString("desc");
                thumb = t.has("imgs") ? t.getJSONArray("imgs").optString(0) : "";
                break;
            default:
                title = t.optString("title");
                subtitle = t.optString("content");
                thumb = t.has("thumbs") ? t.getJSONArray("thumbs").optString(0) : "";
        }
        return new JSONObject().put("id", h.optString("id")).put("type", h.optString("type"))
                .put("link_id", h.optString("link_id")).put("title", title).put("subtitle", subtitle)
                .put("thumb", thumb).put("date", time(h, "yyyy-MM-dd"));
    }

    // ---- helpers ----

    /** The caller's records of a collection, newest first. */
    private static List<JSONObject> marks(Req r, String collection) throws ApiError {
        List<JSONObject> rows = r.db.where(collection, "uid", r.caller().optString("id"));
        Collections.reverse(rows);
        return rows;
    }

    /** Drops the caller's records that match; none: a refusal. */
    private static JSONObject drop(Req r, String collection, Store.Match match) throws Exception {
        List<JSONObject> rows = r.db.where(collection, "uid", r.caller().optString("id"));
        int dropped = 0;
        for (JSONObject row : rows) {
            if (match.test(row)) {
                r.db.delete(collection, row);
                dropped++;
            }
        }
        if (dropped == 0) {
            throw new ApiError("0", "请选择需要删除的内容");
        }
        return ok(null, "删除成功");
    }

    /** size rows (newest first) of ids below minId, the last one shown; no minId (or "0"): from the start. */
    private static List<JSONObject> after(List<JSONObject> rows, String minId, int size) {
        long below = Long.MAX_VALUE;
        try {
            below = Long.parseLong(minId) > 0 ? Long.parseLong(minId) : below;
        } catch (NumberFormatException e) {
            // from the start
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            if (out.size() < size && row.optLong("id") < below) {
                out.add(row);
            }
        }
        return out;
    }

    private static int num(Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.p("num")));
        } catch (NumberFormatException e) {
            return Routes.PAGE_SIZE;
        }
    }

    /** The rows, or "0" when there are none (the screens' "no data" and "no more"). */
    private static JSONObject rows(JSONArray data) throws Exception {
        return data.length() == 0 ? Routes.fail("0", "暂无数据") : ok(data, "成功");
    }

    private static String time(JSONObject record, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(record.optLong("add_time") * 1000));
    }
}
