package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import com.taldelix.standin.Routes.ApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Market quotes and prices. Seeded: market news ("news": type_id of "news_type",
 * market of "price_market", herb gids, recommend flag), the four markets ("price_market", codes
 * 1-4), quoted prices ("price": herb gid, spec an, origin, market) and their history
 * ("price_history": pid, date, value; a price holds until the next quote), herb texts
 * ("goods_detail"). Stored by the app: follows ("follow": uid, gid, gn).
 * Lists run newest first; a next page is asked for by minId, the id of the last row shown.
 */
final class RoutesMarket {

    private RoutesMarket() {
    }

    // ---- market news ----

    /**
     * The news of one type (t) and market, for a herb (gn) and keyword. The daily tab sends its
     * market as t (100 + code) on a refresh and as market (the same form) on the next page.
     */
    static JSONObject news(Req r) throws Exception {
        String type = r.p("t");
        String market = r.p("market");
        if (number(type) > 100) {
            market = type;
            type = "1";
        }
        if (number(market) > 100) {
            market = String.valueOf(number(market) - 100);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newest(r.db.all("news"))) {
            JSONObject row = newsRow(r, n);
            if ((type.isEmpty() || type.equals(n.optString("type_id")))
                    && (market.isEmpty() || market.equals(n.optString("market")))
                    && (r.p("gn").isEmpty() || names(row).contains(r.p("gn")))
                    && (r.p("keyword").isEmpty() || row.optString("title").contains(r.p("keyword"))
                    || row.optString("gn").contains(r.p("keyword")))) {
                rows.add(row);
            }
        }
        return ok(after(rows, r.p("minId")), "成功");
    }

    /** The recommended news (data), and the newest of the others (dataHot). */
    static JSONObject recommend(Req r) throws Exception {
        JSONArray data = new JSONArray();
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject n : newest(r.db.all("news"))) {
            if ("1".equals(n.optString("recommend"))) {
                data.put(newsRow(r, n));
            } else {
                hot.add(newsRow(r, n));
            }
        }
        if (data.length() == 0 && hot.isEmpty()) {
            throw new ApiError("0", "暂无数据");
        }
        return ok(data, "成功").put("dataHot", Store.page(hot, 1, Routes.PAGE_SIZE));
    }

    private static JSONObject newsRow(Req r, JSONObject n) throws JSONException {
        JSONArray g = new JSONArray();
        JSONArray names = new JSONArray();
        StringBuilder gn = new StringBuilder();
        JSONArray gids = n.optJSONArray("gids");
        for (int i = 0; gids != null && i < gids.length(); i++) {
            JSONObject goods = r.db.byId("goods", gids.optString(i));
            if (goods != null) {
                g.put(goods.optString("id"));
                names.put(goods.optString("goods_name"));
                gn.append(gn.length() == 0 ? "" : "、").append(goods.optString("goods_name"));
            }
        }
        JSONObject type = r.db.byId("news_type", n.optString("type_id"));
        JSONObject market = r.db.byId("price_market", n.optString("market"));
        return new JSONObject().put("id", n.optString("id")).put("title", n.optString("title"))
                .put("img", n.optString("img")).put("g", g).put("n", names).put("gn", gn.toString())
                .put("time", n.optString("time")).put("type", type == null ? "" : type.optString("title"))
                .put("type_id", n.optString("type_id"))
                .put("market", market == null ? "" : market.optString("name") + "市场");
    }

    private static List<String> names(JSONObject newsRow) {
        List<String> out = new ArrayList<>();
        JSONArray n = newsRow.optJSONArray("n");
        for (int i = 0; i < n.length(); i++) {
            out.add(n.optString(i));
        }
        return out;
    }

    // ---- prices of a market ----

    /**
     * The herbs quoted at one market (1-4) with their latest price and the change from the quote
     * before; by herb name (gn) or a keyword in it. type 2 (实时): only those quoted on the
     * market's newest quote day.
     */
    static JSONObject prices(Req r) throws Exception {
        String market = r.p("market");
        JSONObject m = r.db.byId("price_market", market);
        if (m == null) {
            throw new ApiError("0", "请选择市场");
        }
        List<JSONObject> items = newest(r.db.where("price", "market", market));
        String newestDay = "";
        for (JSONObject p : items) {
            List<JSONObject> h = history(r, p);
            if (!h.isEmpty() && last(h).optString("date").compareTo(newestDay) > 0) {
                newestDay = last(h).optString("date");
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : items) {
            JSONObject goods = r.db.byId("goods", p.optString("gid"));
            List<JSONObject> h = history(r, p);
            if (goods == null || h.isEmpty()) {
                continue;
            }
            String name = goods.optString("goods_name");
            if ((!r.p("gn").isEmpty() && !r.p("gn").equals(name))
                    || !name.contains(r.p("keyword"))
                    || ("2".equals(r.p("type")) && !newestDay.equals(last(h).optString("date")))) {
                continue;
            }
            double now = value(last(h));
            String trend = "持平";
            if (h.size() > 1 && now != value(h.get(h.size() - 2))) {
                double change = now - value(h.get(h.size() - 2));
                trend = (change > 0 ? "+" : "") + money(change);
            }
            rows.add(new JSONObject().put("id", p.optString("id")).put("cate_id", goods.optString("cate_id"))
                    .put("goods_name", name).put("goods_attr_name", p.optString("an"))
                    .put("origin", p.optString("origin")).put("price", money(now)).put("trend", trend)
                    .put("market", m.optString("name") + "市场"));
        }
        return ok(after(rows, r.p("minId")), "成功");
    }

    // ---- price history of one herb, market, origin and spec ----

    /**
     * Without origin: the origins the herb (gn) is quoted from at the market; with origin: its
     * specs there. An unknown herb gets an empty msg (the screen has its own text for it).
     */
    static JSONObject historyOptions(Req r) throws Exception {
        if (r.p("gn").isEmpty()) {
            throw new ApiError("0", "请输入药材名称");
        }
        List<String> out = new ArrayList<>();
        for (JSONObject p : quoted(r)) {
            String v = r.p("origin").isEmpty() ? p.optString("origin")
                    : r.p("origin").equals(p.optString("origin")) ? p.optString("an") : null;
            if (v != null && !out.contains(v)) {
                out.add(v);
            }
        }
        if (out.isEmpty()) {
            throw new ApiError("0", r.p("origin").isEmpty() ? "" : "该产地暂无报价");
        }
        return ok(new JSONArray(out), "成功");
    }

    /**
     * The month table, newest year first: a month's price is the mean of its quotes, else the
     * price still holding from before; blank before the first quote and after the last.
     */
    static JSONObject monthTable(Req r) throws Exception {
        List<JSONObject> h = history(r, one(r, ""));
        String first = h.get(0).optString("date").substring(0, 7);
        String lastMonth = last(h).optString("date").substring(0, 7);
        JSONArray years = new JSONArray();
        for (int y = year(lastMonth); y >= year(first); y--) {
            JSONArray price = new JSONArray();
            for (int m = 1; m <= 12; m++) {
                String ym = String.format(Locale.ROOT, "%04d-%02d", y, m);
                double sum = 0;
                int n = 0;
                String held = "";
                for (JSONObject q : h) {
                    String date = q.optString("date");
                    if (date.startsWith(ym)) {
                        sum += value(q);
                        n++;
                    } else if (date.compareTo(ym) < 0) {
                        held = money(value(q));
                    }
                }
                price.put(ym.compareTo(first) < 0 || ym.compareTo(lastMonth) > 0 ? "" : n > 0 ? money(sum / n) : held);
            }
            years.put(new JSONObject().put("year", String.valueOf(y)).put("price", price));
        }
        return ok(years, "成功");
    }

    /**
     * The chart points between start and end (all when not sent; the two put in order), the one
     * holding at start first; the mean price and the range.
     */
    static JSONObject chart(Req r) throws Exception {
        String[] range = range(r);
        List<JSONObject> points = points(history(r, one(r, "暂无价格信息")), range);
        if (points.isEmpty()) {
            throw new ApiError("0", "该时间段暂无价格");
        }
        double sum = 0;
        JSONArray data = new JSONArray();
        for (JSONObject q : points) {
            sum += value(q);
            data.put(new JSONObject().put("date", q.optString("date")).put("value", q.optString("value")));
        }
        return ok(new JSONObject().put("data", data).put("price", money(sum / points.size()))
                .put("start", range[0].isEmpty() ? points.get(0).optString("date") : range[0])
                .put("end", range[1].isEmpty() ? last(points).optString("date") : range[1]), "成功");
    }

    /** The rise (or fall, "-") from the first to the last price of the range, in per cent. */
    static JSONObject rise(Req r) throws Exception {
        List<JSONObject> points = points(history(r, one(r, "暂无价格信息")), range(r));
        if (points.isEmpty()) {
            throw new ApiError("0", "该时间段暂无价格");
        }
        double from = value(points.get(0));
        return ok(money((value(last(points)) - from) / from * 100) + "%", "成功");
    }

    /** The quotes of the range as a list, newest first. */
    static JSONObject historyList(Req r) throws Exception {
        String[] range = range(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : history(r, one(r, "暂无价格信息"))) {
            String date = q.optString("date");
            if ((range[0].isEmpty() || date.compareTo(range[0]) >= 0) && (range[1].isEmpty() || date.compareTo(range[1]) <= 0)) {
                rows.add(0, new JSONObject().put("id", q.optString("id")).put("date", date)
                        .put("value", money(value(q))));
            }
        }
        return ok(after(rows, r.p("minId")), "成功");
    }

    // ---- herb detail ----

    /** The herb's price line on its detail page: the quotes of its first quoted price. */
    static JSONObject herbChart(Req r) throws Exception {
        JSONObject goods = r.db.first("goods", "goods_name", r.p("gn"));
        List<JSONObject> items = goods == null ? new ArrayList<JSONObject>() : r.db.where("price", "gid", goods.optString("id"));
        if (items.isEmpty()) {
            throw new ApiError("0", "暂无该药材的价格信息");
        }
        JSONArray data = new JSONArray();
        for (JSONObject q : history(r, items.get(0))) {
            data.put(new JSONObject().put("date", q.optString("date")).put("value", q.optString("value")));
        }
        return ok(data, "成功");
    }

    /** The herb's picture and text, and whether the caller (if any) follows it. */
    static JSONObject herb(Req r) throws Exception {
        JSONObject goods = goods(r);
        JSONObject detail = r.db.first("goods_detail", "gid", goods.optString("id"));
        JSONObject user = r.callerOrNull();
        boolean follows = user != null && follow(r, user, goods) != null;
        return ok(new JSONObject().put("goods_id", goods.optString("id")).put("goods_name", goods.optString("goods_name"))
                .put("goods_img", detail == null ? "" : detail.optString("goods_img"))
                .put("description", detail == null ? "" : detail.optString("description"))
                .put("follow_state", follows ? "1" : "0"), "成功");
    }

    static JSONObject follow(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject goods = goods(r);
        if (follow(r, user, goods) != null) {
            throw new ApiError("0", "您已关注该药材");
        }
        r.db.insert("follow", new JSONObject().put("uid", user.optString("id")).put("gid", goods.optString("id"))
                .put("gn", goods.optString("goods_name")));
        return ok(null, "关注成功");
    }

    static JSONObject unfollow(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject f = follow(r, user, goods(r));
        if (f == null) {
            throw new ApiError("0", "您还未关注该药材");
        }
        r.db.delete("follow", f);
        return ok(null, "取消关注成功");
    }

    private static JSONObject goods(Req r) throws ApiError {
        JSONObject goods = r.db.byId("goods", r.p("goods_id"));
        if (goods == null) {
            throw new ApiError("0", "药材不存在");
        }
        return goods;
    }

    private static JSONObject follow(Req r, JSONObject user, JSONObject goods) {
        List<JSONObject> f = r.db.where("follow", x -> user.optString("id").equals(x.optString("uid"))
                && goods.optString("id").equals(x.optString("gid")));
        return f.isEmpty() ? null : f.get(0);
    }

    // ---- helpers ----

    /** The prices of the herb gn at the market, in the seed's order. */
    private static List<JSONObject> quoted(Req r) {
        JSONObject goods = r.db.first("goods", "goods_name", r.p("gn"));
        if (goods == null) {
            return new ArrayList<>();
        }
        return r.db.where("price", p -> goods.optString("id").equals(p.optString("gid"))
                && r.p("market").equals(p.optString("market")));
    }

    /** The price of gn at market, origin and spec (an); msg when there is none. */
    private static JSONObject one(Req r, String msg) throws ApiError {
        for (JSONObject p : quoted(r)) {
            if (r.p("origin").equals(p.optString("origin")) && r.p("an").equals(p.optString("an"))
                    && !history(r, p).isEmpty()) {
                return p;
            }
        }
        throw new ApiError("0", msg);
    }

    /** A price's quotes, oldest first. */
    private static List<JSONObject> history(Req r, JSONObject price) {
        List<JSONObject> h = r.db.where("price_history", "pid", price.optString("id"));
        Collections.sort(h, (a, b) -> a.optString("date").compareTo(b.optString("date")));
        return h;
    }

    /** The quotes within the range, led by the one holding at its start. */
    private static List<JSONObject> points(List<JSONObject> h, String[] range) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject holding = null;
        for (JSONObject q : h) {
            String date = q.optString("date");
            if (!range[0].isEmpty() && date.compareTo(range[0]) < 0) {
                holding = q;
            } else if (range[1].isEmpty() || date.compareTo(range[1]) <= 0) {
                out.add(q);
            }
        }
        if (holding != null && (out.isEmpty() || !out.get(0).optString("date").equals(range[0]))) {
            out.add(0, new JSONObject().put("date", range[0]).put("value", holding.optString("value")));
        }
        return out;
    }

    /** start and end as yyyy-MM-dd ("" when not sent), the earlier first. */
    private static String[] range(Req r) throws ApiError {
        String[] range = {day(r.p("start")), day(r.p("end"))};
        if (!range[0].isEmpty() && !range[1].isEmpty() && range[0].compareTo(range[1]) > 0) {
            Collections.reverse(Arrays.asList(range));
        }
        return range;
    }

    private static String day(String date) throws ApiError {
        if (date.isEmpty() || "null".equals(date)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(date));
        } catch (ParseException e) {
            throw new ApiError("0", "日期格式不正确");
        }
    }

    /** The rows after the one whose id is minId (all without it), a page of them; none is "0". */
    private static JSONArray after(List<JSONObject> rows, String minId) throws ApiError {
        int from = 0;
        if (!minId.isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (minId.equals(rows.get(i).optString("id"))) {
                    from = i + 1;
                }
            }
        }
        if (from >= rows.size()) {
            throw new ApiError("0", "暂无数据");
        }
        return Store.page(rows.subList(from, rows.size()), 1, Routes.PAGE_SIZE);
    }

    /** Newest (highest id) first. */
    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.sort(rows, (a, b) -> Integer.compare(number(b.optString("id")), number(a.optString("id"))));
        return rows;
    }

    private static JSONObject last(List<JSONObject> rows) {
        return rows.get(rows.size() - 1);
    }

    private static double value(JSONObject quote) {
        return Double.parseDouble(quote.optString("value"));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static int year(String ym) {
        return Integer.parseInt(ym.substring(0, 4));
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
