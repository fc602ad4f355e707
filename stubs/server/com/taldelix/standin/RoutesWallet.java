package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area J (wallet, rewards, daily sign-in). The platform's own reward points, kept as the user's
 * "money" (yuan, none at first) and moved only here: a sign-in ("sign": uid, date, money) adds the
 * award, a reward ("reward": uid, getreward_id, market_id, money) moves points from the giver to the
 * topic's author, a cash-out ("cash": uid, money, bank, status 1 processing) takes them off and waits
 * for the platform. No payment service takes part, so nothing makes "recharge" records. The award
 * and the minimums are the seeded "wallet" settings. The pay password is kept hashed under the
 * user's "pay_pass"; the bank card ("bank_card") is bound on the platform's website, for which
 * bindCard stands in (the app only tells the user to go there).
 */
final class RoutesWallet {

    private RoutesWallet() {
    }

    // ---- balance, pay password, cash-out ----

    static JSONObject cashInfo(Req r) throws Exception {
        JSONObject user = r.caller();
        return ok(new JSONObject().put("pay_pass", user.optString("pay_pass").isEmpty() ? "0" : "1")
                .put("balance", balance(user).toPlainString()).put("bank_card_number", cardTail(user))
                .put("min", setting(r, "cash_min").toPlainString()), "成功");
    }

    /** The website's card binding: bank_card_number, 12-19 digits. */
    static JSONObject bindCard(Req r) throws Exception {
        JSONObject user = r.caller();
        if (!r.p("bank_card_number").matches("\\d{12,19}")) {
            throw new Routes.ApiError("0", "请输入正确的银行卡号");
        }
        user.put("bank_card", r.p("bank_card_number"));
        return ok(null, "绑定成功");
    }

    /** Sets or changes the pay password: six digits (121), typed twice alike (122). */
    static JSONObject setPayPass(Req r) throws Exception {
        JSONObject user = r.caller();
        if (!r.p("pay_pass").matches("\\d{6}")) {
            throw new Routes.ApiError("121", "支付密码为6位数字");
        }
        if (!r.p("pay_pass").equals(r.p("repeat_pay_pass"))) {
            throw new Routes.ApiError("122", "两次密码输入不一致");
        }
        user.put("pay_pass", Routes.hash(r.p("pay_pass")));
        return ok(null, "设置成功");
    }

    /** 120 no card, 123 wrong pay password, 125 one still processing, 119 under the minimum, 118 over the balance. */
    static JSONObject cash(Req r) throws Exception {
        JSONObject user = r.caller();
        String uid = user.optString("id");
        if (user.optString("bank_card").isEmpty()) {
            throw new Routes.ApiError("120", "未绑定银行卡");
        }
        checkPayPass(r, user);
        if (!r.db.where("cash", c -> uid.equals(c.optString("uid")) && "1".equals(c.optString("status"))).isEmpty()) {
            throw new Routes.ApiError("125", "当前有正在处理的提现申请");
        }
        BigDecimal money = amount(r.p("money"));
        if (money.compareTo(setting(r, "cash_min")) < 0) {
            throw new Routes.ApiError("119", "提现金额低于最小提现金额");
        }
        if (money.compareTo(balance(user)) > 0) {
            throw new Routes.ApiError("118", "账户余额不足");
        }
        add(user, money.negate());
        r.db.insert("cash", new JSONObject().put("uid", uid).put("money", money.toPlainString())
                .put("bank", cardTail(user)).put("status", "1"));
        return ok(null, "提现申请已提交");
    }

    static JSONObject cashList(Req r) throws Exception {
        return moneyRecords(r, "cash");
    }

    static JSONObject rechargeList(Req r) throws Exception {
        return moneyRecords(r, "recharge");
    }

    /** The caller's records of a collection, newest first. */
    private static JSONObject moneyRecords(Req r, String collection) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject c : newest(r.db.where(collection, "uid", r.caller().optString("id")))) {
            data.put(new JSONObject().put("money", c.optString("money")).put("status", c.optString("status"))
                    .put("create_time", date(c, "MM月dd日")));
        }
        return rows(data);
    }

    // ---- rewards ----

    /** Moves money from the caller to the author (getreward_id) of a passed topic. */
    static JSONObject reward(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject m = r.db.byId("market", r.p("market_id"));
        if (m == null || !"3".equals(m.optString("status"))) {
            throw new Routes.ApiError("0", "话题不存在");
        }
        JSONObject author = r.db.byId("user", m.optString("uid"));
        if (author == null || !author.optString("id").equals(r.p("getreward_id"))) {
            throw new Routes.ApiError("0", "打赏对象不正确");
        }
        if (author == user) {
            throw new Routes.ApiError("0", "不能打赏自己的话题");
        }
        checkPayPass(r, user);
        BigDecimal money = amount(r.p("money"));
        if (money.compareTo(setting(r, "reward_min")) < 0) {
            throw new Routes.ApiError("116", "打赏金额太低");
        }
        if (money.compareTo(balance(user)) > 0) {
            throw new Routes.ApiError("115", "余额不足");
        }
        add(user, money.negate());
        add(author, money);
        r.db.insert("reward", new JSONObject().put("uid", user.optString("id")).put("getreward_id", author.optString("id"))
                .put("market_id", m.optString("id")).put("money", money.toPlainString()));
        return ok(null, "打赏成功");
    }

    /** Who rewarded a topic, newest first. */
    static JSONObject topicRewards(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject w : newest(r.db.where("reward", "market_id", r.p("market_id")))) {
            JSONObject giver = r.db.byId("user", w.optString("uid"));
            data.put(new JSONObject().put("reward_id", w.optString("uid")).put("money", w.optString("money"))
                    .put("reward_name", giver == null ? "" : giver.optString("realname"))
                    .put("head_pic", giver == null ? "" : giver.optString("head_pic")));
        }
        return rows(data);
    }

    /** The rewards the caller gave. */
    static JSONObject given(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject w : newest(r.db.where("reward", "uid", r.caller().optString("id")))) {
            JSONObject m = r.db.byId("market", w.optString("market_id"));
            data.put(new JSONObject().put("market_id", w.optString("market_id")).put("money", w.optString("money"))
                    .put("title", m == null ? "" : m.optString("title")).put("create_time", date(w, "yyyy-MM-dd HH:mm")));
        }
        return rows(data);
    }

    /** The rewards the caller received. */
    static JSONObject received(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject w : newest(r.db.where("reward", "getreward_id", r.caller().optString("id")))) {
            JSONObject giver = r.db.byId("user", w.optString("uid"));
            data.put(new JSONObject().put("money", w.optString("money"))
                    .put("reward_name", giver == null ? "" : giver.optString("realname"))
                    .put("create_time", date(w, "yyyy-MM-dd HH:mm")));
        }
        return rows(data);
    }

    // ---- daily sign-in ----

    static JSONObject sign(Req r) throws Exception {
        return ok(null, signIn(r, r.caller()));
    }

    /** Today's sign-in with its award; a second one the same day is refused. */
    private static String signIn(Req r, JSONObject user) throws Exception {
        String uid = user.optString("id"), today = today();
        if (!r.db.where("sign", s -> uid.equals(s.optString("uid")) && today.equals(s.optString("date"))).isEmpty()) {
            throw new Routes.ApiError("0", "今天已经签到过了");
        }
        BigDecimal award = setting(r, "sign_award");
        r.db.insert("sign", new JSONObject().put("uid", uid).put("date", today).put("money", award.toPlainString()));
        add(user, award);
        return "签到成功，获得" + award.toPlainString() + "元奖励";
    }

    /**
     * One path for two screens (API_SIGN_DETAIL and API_MINE_AWARD are the same URL): with clientType
     * (SignActivity sends it) the days signed this month and sign_status ("1" signed today, "-1" not);
     * without (MineAwardActivity) the caller's awards grouped by month, newest first.
     */
    static JSONObject records(Req r) throws Exception {
        String uid = r.caller().optString("id");
        List<JSONObject> signs = r.db.where("sign", "uid", uid);
        if (r.params.containsKey("clientType")) {
            return ok(monthDays(signs), "成功").put("sign_status", signedToday(signs) ? "1" : "-1");
        }
        JSONObject data = new JSONObject();
        for (JSONObject s : newest(signs)) {
            String month = s.optString("date").substring(0, 4) + "年" + s.optString("date").substring(5, 7) + "月";
            if (!data.has(month)) {
                data.put(month, new JSONArray());
            }
            data.getJSONArray(month).put(new JSONObject().put("title", "每日签到")
                    .put("time", s.optString("date").substring(5)).put("money", "+" + s.optString("money")));
        }
        return data.length() == 0 ? Routes.fail("0", "暂无数据") : ok(data, "成功");
    }

    /** The sign-in page (IP_SIGN: ?id=uid&token=...): this month's days and, posted, today's sign-in. */
    static String signPage(Req r) throws Exception {
        boolean posted = !r.params.isEmpty();
        String id = posted ? r.p("id") : r.query.getOrDefault("id", "");
        String token = posted ? r.p("token") : r.query.getOrDefault("token", "");
        JSONObject user = r.db.byId("user", id);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>每日签到</title></head><body><h3>每日签到</h3>");
        if (user == null || token.isEmpty() || !token.equals(user.optString("token"))) {
            return html.append("<p>请先登录</p></body></html>").toString();
        }
        if (posted) {
            try {
                html.append("<p>").append(signIn(r, user)).append("</p>");
            } catch (Routes.ApiError e) {
                html.append("<p>").append(e.getMessage()).append("</p>");
            }
        }
        JSONArray days = monthDays(r.db.where("sign", "uid", id));
        html.append("<p>本月已签到 ").append(days.length()).append(" 天</p><p>");
        for (int i = 0; i < days.length(); i++) {
            html.append(i == 0 ? "" : "、").append(days.getString(i)).append("日");
        }
        html.append("</p>");
        if (signedToday(r.db.where("sign", "uid", id))) {
            html.append("<p>今日已签到</p>");
        } else {
            html.append("<form method=\"post\" action=\"/sign15\"><input type=\"hidden\" name=\"id\" value=\"").append(id)
                    .append("\"><input type=\"hidden\" name=\"token\" value=\"").append(user.optString("token"))
                    .append("\"><button type=\"submit\">签到</button></form>");
        }
        return html.append("</body></html>").toString();
    }

    // ---- helpers ----

    /** The days ("dd") of this month's sign-ins. */
    private static JSONArray monthDays(List<JSONObject> signs) {
        JSONArray days = new JSONArray();
        for (JSONObject s : signs) {
            if (s.optString("date").startsWith(today().substring(0, 8))) {
                days.put(s.optString("date").substring(8));
            }
        }
        return days;
    }

    private static boolean signedToday(List<JSONObject> signs) {
        for (JSONObject s : signs) {
            if (today().equals(s.optString("date"))) {
                return true;
            }
        }
        return false;
    }

    private static void checkPayPass(Req r, JSONObject user) throws Exception {
        if (user.optString("pay_pass").isEmpty() || !user.optString("pay_pass").equals(Routes.hash(r.p("pay_pass")))) {
            throw new Routes.ApiError("123", "支付密码不正确");
        }
    }

    /** A positive amount in yuan, at most two decimals. */
    private static BigDecimal amount(String v) throws Routes.ApiError {
        if (!v.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(v).signum() <= 0) {
            throw new Routes.ApiError("0", "请输入正确金额");
        }
        return new BigDecimal(v).setScale(2, RoundingMode.UNNECESSARY);
    }

    private static BigDecimal balance(JSONObject user) {
        return new BigDecimal(user.optString("money", "0")).setScale(2, RoundingMode.UNNECESSARY);
    }

    private static void add(JSONObject user, BigDecimal delta) throws JSONException {
        user.put("money", balance(user).add(delta).toPlainString());
    }

    private static BigDecimal setting(Req r, String key) {
        List<JSONObject> settings = r.db.all("wallet");
        return new BigDecimal(settings.get(0).optString(key)).setScale(2, RoundingMode.UNNECESSARY);
    }

    /** The last four digits of the bound card, "" when none. */
    private static String cardTail(JSONObject user) {
        String card = user.optString("bank_card");
        return card.isEmpty() ? "" : card.substring(card.length() - 4);
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static JSONObject rows(JSONArray data) throws JSONException {
        return data.length() == 0 ? Routes.fail("0", "暂无数据") : ok(data, "成功");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String date(JSONObject record, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(record.optLong("add_time") * 1000));
    }
}
