package com.taldelix.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route table: one entry per API path, keyed by the `s` value exactly as Constants writes it.
 * Each answer is computed from the store and the request. Collections used here: user,
 * mobile_code, app_version, banner, notice, category, goods, supply_config, spec, goods_alias,
 * goods_hot, search_hot (seeded), supply and direct (the posts), message (seeded and made from the
 * user's posts, see RoutesHome), follow, collection, history, sign, company (records keyed by
 * "uid"), suggest;
 * find (RoutesFind): herbal (seeded encyclopedia), market (topics), comment, banned_word (seeded);
 * market quotes (RoutesMarket): news, news_type, price_market, price, price_history,
 * goods_detail (seeded), follow (uid, gid, gn);
 * company (RoutesCompany): company, company_contact, company_delivery, company_store, company_product,
 * company_test, and the seeded delivery_type, store_type, test_method, business_type;
 * wallet (RoutesWallet): wallet (seeded settings), cash, recharge, reward (the balance is the
 * user's "money");
 * supply (RoutesSupply): demand (purchase posts), collection (uid, type, link_id), history (uid,
 * type, link_id), feedback;
 * mine (RoutesMine): reads and changes the caller's supply, direct, demand, follow, market, comment,
 * collection and history records (history: uid, type, link_id, written by RoutesMine.visit).
 */
final class Routes {

    interface Route {
        JSONObject answer(Req r) throws Exception;
    }

    /** A refusal: the code the app maps (util/ReturnCode), or "0" with a msg. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final SecureRandom RANDOM = new SecureRandom();
    static final int PAGE_SIZE = 10;
    private static final long CODE_RESEND = 60, CODE_LIFE = 600; // seconds

    static Map<String, Route> table() {
        Map<String, Route> t = new HashMap<>();
        t.put("Api/AppVersion/tests_version", Routes::version);
        t.put("Api/User/mobileCode.html", Routes::mobileCode);
        t.put("Api/User/register", Routes::register);
        t.put("Api/User/login", Routes::login);
        t.put("Api/User/weixin_login", Routes::wxLogin);
        t.put("Api/AppUser/user_herd", Routes::head);
        t.put("Api/AppUser/user_nickname", Routes::nickname);
        t.put("Api/User/getPersonal", Routes::personal);
        t.put("Api/AppUser/user_address", Routes::address);
        t.put("Api/AppBanner/banner", Routes::banner);
        t.put("Api/AppBroadcast/Broadcast", Routes::notice);
        t.put("Api/AppSupply/getSupplyData", Routes::homeRecommend);
        t.put("Api/AppHerbal/getGoodsByLetter", Routes::goodsByLetter);
        t.put("Api/AppSupply/getSupplyConf", Routes::supplyConf);
        t.put("Api/Spec/spec", Routes::spec);
        t.put("Api/AppDirect/upload_pic", Routes::directUpload);
        t.put("Api/AppDirect/publish", Routes::directPublish);
        t.put("Api/AppDirect/Direct_detail", Routes::directDetail);
        t.put("Api/AppDirect/savelist", Routes::directSave);
        // find: discover feed, herbal encyclopedia, market topics and comments (RoutesFind)
        t.put("Api/Market/discover", RoutesFind::discover);
        t.put("Api/Market/getRegimens", RoutesFind::herbal);
        t.put("Api/AppMarket/upload_pic", RoutesFind::upload);
        t.put("Api/AppMarket/add_Market", RoutesFind::release);
        t.put("Api/Market/getTopics", RoutesFind::topics);
        t.put("Api/Market/getTopic", RoutesFind::topic);
        t.put("Api/AppMarket/market_comment", RoutesFind::comments);
        t.put("Api/AppMarket/add_comment", RoutesFind::addComment);
        t.put("Api/AppReward/is_pay", RoutesFind::isPay);
        // market quotes and prices
        t.put("Api/Market/getRecMarket", RoutesMarket::recommend);
        t.put("Api/Market/getMarkets", RoutesMarket::news);
        t.put("Api/AppGoodsPrice/goods_price", RoutesMarket::prices);
        t.put("Api/AppPrice/getMarket", RoutesMarket::historyOptions);
        t.put("Api/AppPrice/MonthPrice", RoutesMarket::monthTable);
        t.put("Api/AppPrice/historyPrice", RoutesMarket::chart);
        t.put("Api/AppPrice/priceWave", RoutesMarket::rise);
        t.put("Api/AppPrice/historyPrice2", RoutesMarket::historyList);
        t.put("Api/AppPrice/baikePrice", RoutesMarket::herbChart);
        t.put("Api/AppSupply/goods_attributes", RoutesMarket::herb);
        t.put("Api/Follow/follow", RoutesMarket::follow);
        t.put("Api/Follow/cancel_follow", RoutesMarket::unfollow);
        // account and settings (RoutesAccount)
        t.put("Api/User/loginOut", RoutesAccount::logout);
        t.put("Api/AppUser/user_password", RoutesAccount::password);
        t.put("Api/user/find_password", RoutesAccount::findPassword);
        t.put("Api/WeixinBinding/weixinBinding", RoutesAccount::bindExisting);
        t.put("Api/WeixinBinding/weixinRegisterBinding", RoutesAccount::bindNew);
        t.put("Api/AppUser/suggest", RoutesAccount::suggest);
        // home: categories, hot herbs, search, messages (RoutesHome)
        t.put("Api/Class/goods_category", RoutesHome::sorts);
        t.put("Api/Class/goods_name", RoutesHome::sortsChild);
        t.put("Api/AppHot/goods_hot", RoutesHome::hotGoodsList);
        t.put("Api/AppSearch/hot_search", RoutesHome::searchHot);
        t.put("Api/AppSearch/search", RoutesHome::search);
        t.put("Api/User/getMess", RoutesHome::messageList);
        t.put("Api/User/getMessages", RoutesHome::messages);
        // company (merchant) account and its public views: RoutesCompany
        t.put("Api/Company/authen", RoutesCompany::authen);
        t.put("Api/Company/upImg", RoutesCompany::pic);
        t.put("Api/Company/company", RoutesCompany::info);
        t.put("Api/Company/contacts", RoutesCompany::contactList);
        t.put("Api/Company/conadd", RoutesCompany::contactAdd);
        t.put("Api/Company/conedit", RoutesCompany::contactDetail);
        t.put("Api/Company/condel", RoutesCompany::contactDelete);
        t.put("Api/Company/logistics", RoutesCompany::deliveryList);
        t.put("Api/Company/ladd", RoutesCompany::deliveryAdd);
        t.put("Api/Company/ledit", RoutesCompany::deliveryDetail);
        t.put("Api/Company/ldel", RoutesCompany::deliveryDelete);
        t.put("Api/Company/store", RoutesCompany::storeList);
        t.put("Api/Company/sadd", RoutesCompany::storeAdd);
        t.put("Api/Company/sedit", RoutesCompany::storeDetail);
        t.put("Api/Company/sdel", RoutesCompany::storeDelete);
        t.put("Api/Company/upstore", RoutesCompany::storePic);
        t.put("Api/Company/products", RoutesCompany::productList);
        t.put("Api/Company/proadd", RoutesCompany::productAdd);
        t.put("Api/Company/proedit", RoutesCompany::productDetail);
        t.put("Api/Company/prodel", RoutesCompany::productDelete);
        t.put("Api/Company/check", RoutesCompany::testList);
        t.put("Api/Company/cadd", RoutesCompany::testAdd);
        t.put("Api/Company/cedit", RoutesCompany::testDetail);
        t.put("Api/Company/cdel", RoutesCompany::testDelete);
        t.put("Api/Company/cmethod", RoutesCompany::testMethods);
        t.put("Api/AppCompany/deliveryList", RoutesCompany::carriers);
        t.put("Api/AppCompany/deliveryInfo", RoutesCompany::carrier);
        t.put("Api/AppCompany/storeList", RoutesCompany::warehouses);
        t.put("Api/AppCompany/storeInfo", RoutesCompany::warehouse);
        t.put("Api/AppCompany/checklist", RoutesCompany::checks);
        t.put("Api/AppCompany/checkInfo", RoutesCompany::check);
        t.put("Api/AppCompany/authlist", RoutesCompany::merchants);
        t.put("Api/AppCompany/authinfo", RoutesCompany::merchant);
        t.put("Api/AppCompany/authSupply", RoutesCompany::merchantSupply);
        t.put("Api/AppCompany/authProduct", RoutesCompany::merchantProducts);
        t.put("Api/AppCompany/authGeneralDemand", RoutesCompany::merchantDemand);
        // wallet, rewards and daily sign-in (RoutesWallet); bind_card stands in for the website's form
        t.put("Api/AppReward/is_card", RoutesWallet::cashInfo);
        t.put("Api/AppReward/bind_card", RoutesWallet::bindCard);
        t.put("Api/AppReward/set_pay_pass", RoutesWallet::setPayPass);
        t.put("Api/AppReward/get_cash", RoutesWallet::cash);
        t.put("Api/AppReward/get_cash_list", RoutesWallet::cashList);
        t.put("Api/AppReward/recharge_list", RoutesWallet::rechargeList);
        t.put("Api/AppReward/reward", RoutesWallet::reward);
        t.put("Api/AppMarket/reward_list", RoutesWallet::topicRewards);
        t.put("Api/AppReward/reward_list", RoutesWallet::given);
        t.put("Api/AppReward/be_reward_list", RoutesWallet::received);
        t.put("Api/AppSign/sign15", RoutesWallet::sign);
        t.put("Api/AppSign/records15", RoutesWallet::records);
        // supply, origin and demand posts: publish, lists, details, collect, feedback (RoutesSupply)
        t.put("Api/AppSupply/upload_pic", RoutesSupply::upload);
        t.put("Api/AppSupply/publish", RoutesSupply::supplyPublish);
        t.put("Api/Supply/getSupplys", RoutesSupply::supplyList);
        t.put("Api/Direct/getDirects", RoutesSupply::directList);
        t.put("Api/AppGeneralDemand/General_lists", RoutesSupply::demandList);
        t.put("Api/Supply/getDetail", RoutesSupply::supplyDetail);
        t.put("Api/Direct/getDetail", RoutesSupply::directShow);
        t.put("Api/AppUser/user_General_detalis", RoutesSupply::demandDetail);
        t.put("Api/AppGeneralDemand/publish", RoutesSupply::demandPublish);
        t.put("Api/User/setCollection", RoutesSupply::collect);
        t.put("Api/User/cancelCollection", RoutesSupply::uncollect);
        t.put("Api/Supply/feedback", RoutesSupply::feedback);
        // my posts and records: own posts listed, edited, deleted; follows, topics, comments, collection, history (RoutesMine)
        t.put("Api/AppUser/user_supply_list", RoutesMine::mySupplies);
        t.put("Api/AppUser/del_supply", RoutesMine::deleteSupply);
        t.put("Api/AppSupply/supply_detail", RoutesMine::supplyEditDetail);
        t.put("Api/AppSupply/savelist", RoutesMine::supplySave);
        t.put("Api/AppUser/uesr_Direct_list", RoutesMine::myOrigins);
        t.put("Api/AppUser/del_direct", RoutesMine::deleteOrigin);
        t.put("Api/AppUser/user_General_list", RoutesMine::myDemands);
        t.put("Api/AppUser/del_general", RoutesMine::deleteDemand);
        t.put("Api/AppGeneralDemand/general_details", RoutesMine::demandEditDetail);
        t.put("Api/AppGeneralDemand/savelist", RoutesMine::demandSave);
        t.put("Api/Follow/follow_lists", RoutesMine::follows);
        t.put("Api/AppMarket/user_market", RoutesMine::myTopics);
        t.put("Api/AppMarket/del_market", RoutesMine::deleteTopic);
        t.put("Api/AppMarket/user_comment", RoutesMine::myComments);
        t.put("Api/User/getCollection", RoutesMine::collections);
        t.put("Api/User/delCollection", RoutesMine::deleteCollections);
        t.put("Api/User/getHistory", RoutesMine::history);
        t.put("Api/User/delHistory", RoutesMine::deleteHistory);
        return t;
    }

    static JSONObject ok(Object data, String msg) throws JSONException {
        JSONObject a = new JSONObject().put("code", "1").put("msg", msg);
        return data == null ? a : a.put("data", data);
    }

    static JSONObject fail(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- app and account ----

    private static JSONObject version(Req r) throws Exception {
        List<JSONObject> versions = r.db.all("app_version");
        if (versions.isEmpty()) {
            throw new ApiError("0", "暂无版本信息");
        }
        JSONObject v = versions.get(versions.size() - 1);
        return ok(new JSONObject().put("version_num", v.optString("version_num"))
                .put("download_address", r.abs(v.optString("download_address"))), "成功");
    }

    /**
     * code_source: 1 register, 2 find password, 3 bind to a new phone account (so, like 1, only for a
     * free number). The code is printed on the log (no SMS).
     */
    private static JSONObject mobileCode(Req r) throws Exception {
        String mobile = phone(r);
        String source = r.p("code_source");
        boolean registered = r.db.first("user", "mobile", mobile) != null;
        if (("1".equals(source) || "3".equals(source)) && registered) {
            throw new ApiError("21", "手机号被占用");
        }
        if ("2".equals(source) && !registered) {
            throw new ApiError("0", "该手机号未注册");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject last = code(r, mobile, source);
        if (last != null) {
            if (now - last.optLong("time") < CODE_RESEND) {
                throw new ApiError("35", "发送短信过于频繁，请稍后再试");
            }
            r.db.delete("mobile_code", last);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.db.insert("mobile_code", new JSONObject().put("mobile", mobile).put("source", source)
                .put("code", code).put("time", now));
        ApiServer.log("SMS code for " + mobile + ": " + code);
        return ok(null, "发送成功");
    }

    private static JSONObject register(Req r) throws Exception {
        String mobile = phone(r);
        if (r.db.first("user", "mobile", mobile) != null) {
            throw new ApiError("21", "手机号被占用");
        }
        String password = r.p("password");
        String realname = r.p("realname");
        checkNewAccount(r);
        JSONObject code = checkCode(r, mobile, "1", r.p("captcha"));
        JSONObject referrer = referrer(r);
        r.db.delete("mobile_code", code);
        JSONObject user = r.db.insert("user", new JSONObject().put("mobile", mobile)
                .put("password", hash(password)).put("realname", realname).put("head_pic", "")
                .put("token", "").put("spread_uid", referrer == null ? "" : referrer.optString("id")));
        return ok(new JSONObject().put("id", user.optString("id")).put("mobile", mobile), "注册成功");
    }

    /** password / repassword / realname of a new account (register, binding a new phone account). */
    static void checkNewAccount(Req r) throws ApiError {
        String password = r.p("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiError("40", "请输入6-20个字符的密码");
        }
        if (!password.equals(r.p("repassword"))) {
            throw new ApiError("41", "两次密码输入的不一致");
        }
        String realname = r.p("realname");
        if (realname.length() < 2 || realname.length() > 10) {
            throw new ApiError("10", "请输入2-10个字符的用户名");
        }
    }

    /** The referrer (spreading_code: the mobile number of a registered user), null when none given. */
    static JSONObject referrer(Req r) throws ApiError {
        if (r.p("spreading_code").isEmpty()) {
            return null;
        }
        JSONObject referrer = r.db.first("user", "mobile", r.p("spreading_code"));
        if (referrer == null) {
            throw new ApiError("105", "推广码不正确");
        }
        return referrer;
    }

    /** What a login answers: the account and its token. */
    static JSONObject session(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.optString("id")).put("token", user.optString("token"))
                .put("mobile", user.optString("mobile")).put("realname", user.optString("realname"))
                .put("head_pic", user.optString("head_pic"));
    }

    private static JSONObject login(Req r) throws Exception {
        JSONObject user = r.db.first("user", "mobile", r.p("mobile"));
        if (user == null || !user.optString("password").equals(hash(r.p("password")))) {
            throw new ApiError("-1", "账号或者密码错误");
        }
        user.put("token", newToken()).put("push_id", r.p("push_id"));
        return ok(session(user), "登录成功");
    }

    /**
     * WeChat sign-in with what the sign-in gave (openid, unionid, nickname, head): the account of
     * that unionid (openid when none), made on the first sign-in with no mobile and no password,
     * which binding a phone (WeixinBinding) later fills in.
     */
    private static JSONObject wxLogin(Req r) throws Exception {
        String unionid = r.p("unionid").isEmpty() ? r.p("openid") : r.p("unionid");
        if (unionid.isEmpty()) {
            throw new ApiError("0", "微信授权失败");
        }
        JSONObject user = r.db.first("user", "unionid", unionid);
        if (user == null) {
            String nickname = r.p("nickname").isEmpty() ? "微信用户" : r.p("nickname");
            user = r.db.insert("user", new JSONObject().put("mobile", "").put("password", "")
                    .put("realname", nickname).put("head_pic", "").put("wx_head", r.p("head"))
                    .put("openid", r.p("openid")).put("unionid", unionid).put("spread_uid", ""));
        }
        user.put("token", newToken()).put("push_id", r.p("push_id"));
        return ok(session(user), "登录成功");
    }

    /** The caller's new head picture (file part "head"): kept, and its path answered as "path". */
    private static JSONObject head(Req r) throws Exception {
        JSONObject user = r.caller();
        List<Req.Upload> files = r.files("head");
        if (files.isEmpty()) {
            throw new ApiError("0", "请选择头像");
        }
        String path = r.keep(files.get(0), "head");
        user.put("head_pic", path);
        return ok(null, "修改成功").put("path", path);
    }

    private static JSONObject nickname(Req r) throws Exception {
        JSONObject user = r.caller();
        String realname = r.p("realname");
        if (realname.length() < 2 || realname.length() > 10) {
            throw new ApiError("10", "请输入2-10个字符的用户名");
        }
        user.put("realname", realname);
        return ok(null, "修改成功");
    }

    /** The "mine" page: profile, counts of follows, collections and history, company state. */
    private static JSONObject personal(Req r) throws Exception {
        JSONObject user = r.caller();
        String uid = user.optString("id");
        JSONObject company = r.db.first("company", "uid", uid);
        JSONObject auth = new JSONObject().put("auth", company == null ? "-2" : company.optString("auth", "0"));
        if (company != null) {
            auth.put("business", company.optString("business")).put("remark", company.optString("remark"))
                    .put("companyName", company.optString("company_name").isEmpty() ? "0" : "1"); // "0": profile not filled in
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean signed = !r.db.where("sign", s -> uid.equals(s.optString("uid"))
                && today.equals(s.optString("date"))).isEmpty();
        List<JSONObject> versions = r.db.all("app_version");
        return ok(new JSONObject()
                .put("realname", user.optString("realname"))
                .put("head_pic", user.optString("head_pic"))
                .put("mobile", user.optString("mobile"))
                .put("sign", signed ? "0" : "1") // "1": today's sign-in is still open
                .put("fcount", String.valueOf(r.db.where("follow", "uid", uid).size()))
                .put("ccount", String.valueOf(r.db.where("collection", "uid", uid).size()))
                .put("bcount", String.valueOf(r.db.where("history", "uid", uid).size()))
                .put("version", versions.isEmpty() ? "" : versions.get(versions.size() - 1).optString("version_num"))
                .put("auth", auth), "成功");
    }

    private static JSONObject address(Req r) throws Exception {
        JSONObject user = r.db.byId("user", r.p("uid"));
        if (user == null) {
            throw new ApiError("0", "用户不存在");
        }
        user.put("address", r.p("address")).put("long", r.p("long")).put("lat", r.p("lat"))
                .put("register_from", r.p("register_from"));
        return ok(null, "保存成功");
    }

    // ---- home ----

    /** Banners of one place (type: 1 home, 3 market), in the seed's order. */
    private static JSONObject banner(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject b : r.db.all("banner")) {
            if (r.p("type").isEmpty() || r.p("type").equals(b.optString("type"))) {
                data.put(new JSONObject().put("id", b.optString("id")).put("title", b.optString("title"))
                        .put("img_url", b.optString("img_url")).put("link_url", r.abs(b.optString("link_url"))));
            }
        }
        return ok(data, "成功");
    }

    /** Notices, and in dataHot the caller's unread messages (0 without a login). */
    private static JSONObject notice(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject n : r.db.all("notice")) {
            data.put(n);
        }
        JSONObject user = r.callerOrNull();
        int unread = user == null ? 0 : RoutesHome.unread(r, user.optString("id"));
        return ok(data, "成功").put("dataHot", String.valueOf(unread));
    }

    /** The newest supply (供应) and origin (产地) posts, a page at a time. */
    private static JSONObject homeRecommend(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : r.db.all("supply")) {
            rows.add(0, recommendRow(r, s, "供应"));
        }
        List<JSONObject> origin = new ArrayList<>();
        for (JSONObject d : r.db.all("direct")) {
            origin.add(0, recommendRow(r, d, "产地"));
        }
        rows.addAll(origin);
        // newest first; the sort is stable, so posts of one second stay newest first
        Collections.sort(rows, (a, b) -> Long.compare(b.optLong("add_time"), a.optLong("add_time")));
        return ok(Store.page(rows, r.page(), PAGE_SIZE), "成功");
    }

    private static JSONObject recommendRow(Req r, JSONObject post, String type) throws JSONException {
        String name = post.optString("gn");
        if (name.isEmpty()) {
            JSONObject goods = r.db.byId("goods", post.optString("gid"));
            name = goods == null ? "" : goods.optString("goods_name");
        }
        return new JSONObject().put("id", post.optString("id")).put("goods_name", name)
                .put("goods_attr_name", post.optString("an")).put("price", post.optString("price"))
                .put("standard", post.optString("standard")).put("origin_area", post.optString("o_area"))
                .put("supply_area", post.optString("s_area")).put("unit", post.optString("unit"))
                .put("type", type).put("add_time", post.optString("add_time"));
    }

    // ---- herb catalogue and publish options ----

    /**
     * t=1: the first pinyin syllables of the herbs under letter g; t=2: the herbs whose first
     * syllable is g, with their category. A letter without herbs is refused (the callers show the
     * first syllable at once).
     */
    private static JSONObject goodsByLetter(Req r) throws Exception {
        String g = r.p("g").toLowerCase();
        JSONArray data = new JSONArray();
        if ("1".equals(r.p("t"))) {
            List<String> syllables = new ArrayList<>();
            for (JSONObject goods : r.db.all("goods")) {
                String first = goods.optString("pinyin").split(" ")[0];
                if (goods.optString("letter").equalsIgnoreCase(g) && !syllables.contains(first)) {
                    syllables.add(first);
                }
            }
            Collections.sort(syllables);
            for (String s : syllables) {
                data.put(s);
            }
        } else if ("2".equals(r.p("t"))) {
            for (JSONObject goods : r.db.all("goods")) {
                if (goods.optString("pinyin").split(" ")[0].equals(g)) {
                    JSONObject cate = r.db.byId("category", goods.optString("cate_id"));
                    data.put(new JSONObject().put("gid", goods.optString("id")).put("gn", goods.optString("goods_name"))
                            .put("cid", goods.optString("cate_id")).put("cn", cate == null ? "" : cate.optString("title")));
                }
            }
        } else {
            throw new ApiError("0", "参数错误");
        }
        if (data.length() == 0 && "1".equals(r.p("t"))) {
            throw new ApiError("0", "暂无数据");
        }
        return ok(data, "成功");
    }

    /** The options of one kind (t: 1 unit, 2 validity, 3 ticket, 4 quality); the app sends back a position. */
    private static JSONObject supplyConf(Req r) throws Exception {
        List<JSONObject> rows = r.db.where("supply_config", "t", r.p("t"));
        if (rows.isEmpty()) {
            throw new ApiError("0", "暂无数据");
        }
        JSONArray data = new JSONArray();
        for (JSONObject row : rows) {
            data.put(row.optString("value"));
        }
        return ok(data, "成功");
    }

    /** The option at a position the app sent, or "" when there is none. */
    static String confName(Req r, String t, String position) {
        List<JSONObject> rows = r.db.where("supply_config", "t", t);
        try {
            return rows.get(Integer.parseInt(position)).optString("value");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The specs of one herb (id: goods id). */
    private static JSONObject spec(Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject s : r.db.where("spec", "gid", r.p("id"))) {
            data.put(new JSONObject().put("id", s.optString("id")).put("attr_name", s.optString("attr_name")));
        }
        return ok(data, "成功");
    }

    // ---- origin posts (direct) ----

    /** Keeps each "pic[]" file and answers the paths, in order. */
    private static JSONObject directUpload(Req r) throws Exception {
        return upload(r, "direct");
    }

    static JSONObject upload(Req r, String dir) throws Exception {
        List<Req.Upload> files = r.files("pic[]");
        if (files.isEmpty()) {
            throw new ApiError("0", "请选择图片");
        }
        JSONArray data = new JSONArray();
        for (Req.Upload f : files) {
            data.put(r.keep(f, dir));
        }
        return ok(data, "上传成功");
    }

    private static final String[] DIRECT_FIELDS = {"cid", "cn", "gid", "gn", "aid", "an", "num", "unit",
            "price", "mprice", "pjid", "zlid", "days", "o_type", "o_code", "o_area", "s_code", "s_area",
            "contacts", "mobile", "tel", "qq", "imgs"};

    /** An origin post, with the rules of a supply post. */
    private static JSONObject directPublish(Req r) throws Exception {
        JSONObject post = RoutesSupply.publish(r, "direct", DIRECT_FIELDS);
        return ok(new JSONObject().put("id", post.optString("id")), "发布成功");
    }

    /** The caller's own post, loaded into the edit form. */
    private static JSONObject directDetail(Req r) throws Exception {
        JSONObject d = ownDirect(r);
        JSONObject company = r.db.first("company", "uid", d.optString("uid"));
        return ok(new JSONObject().put("id", d.optString("id")).put("uid", d.optString("uid"))
                .put("cid", d.optString("cid")).put("cn", d.optString("cn"))
                .put("gid", d.optString("gid")).put("gn", d.optString("gn"))
                .put("aid", d.optString("aid")).put("an", d.optString("an"))
                .put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.optLong("add_time") * 1000)))
                .put("days", d.optString("valid_days")).put("price", d.optString("price"))
                .put("maxprice", d.optString("maxprice")).put("num", d.optString("num"))
                .put("unit", d.optString("unit")).put("contacts", d.optString("contacts"))
                .put("qq", d.optString("qq")).put("mobile", d.optString("mobile")).put("tel", d.optString("tel"))
                .put("pjid", d.optString("pjid")).put("ticket", d.optString("ticket"))
                .put("zlid", d.optString("zlid")).put("standard", d.optString("standard"))
                .put("s_area", d.optString("s_area")).put("o_area", d.optString("o_area"))
                .put("o_type", d.optString("o_type"))
                .put("company_status", company != null && "1".equals(company.optString("auth")) ? "1" : "0")
                .put("img", d.optJSONArray("img")), "成功");
    }

    /** Saves the caller's origin post with the rules of editing a supply post. */
    private static JSONObject directSave(Req r) throws Exception {
        RoutesMine.save(r, "direct", DIRECT_FIELDS);
        return ok(null, "修改成功");
    }

    private static JSONObject ownDirect(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject d = r.db.byId("direct", r.p("id"));
        if (d == null) {
            throw new ApiError("0", "信息不存在");
        }
        if (!user.optString("id").equals(d.optString("uid"))) {
            throw new ApiError("0", "无权操作此信息");
        }
        return d;
    }

    /**
     * Copies the form into a post (all fields, or only those sent): prices as "0.00" when none,
     * the chosen ticket, quality and validity by name beside their positions, imgs as the img list.
     */
    static void postFields(Req r, JSONObject post, boolean all, String[] fields) throws Exception {
        if ((all || r.params.containsKey("gid")) && r.db.byId("goods", r.p("gid")) == null) {
            throw new ApiError("0", "请选择品名");
        }
        for (String key : fields) {
            if (!all && !r.params.containsKey(key)) {
                continue;
            }
            String v = r.p(key);
            switch (key) {
                case "num":
                    post.put("num", v.isEmpty() ? "0" : v);
                    break;
                case "price":
                    post.put("price", money(v));
                    break;
                case "mprice":
                    post.put("maxprice", money(v));
                    break;
                case "pjid":
                    post.put("pjid", v).put("ticket", confName(r, "3", v));
                    break;
                case "zlid":
                    post.put("zlid", v).put("standard", confName(r, "4", v));
                    break;
                case "days":
                    post.put("days", v).put("valid_days", confName(r, "2", v));
                    break;
                case "imgs":
                    JSONArray img = new JSONArray();
                    for (String path : v.split(",")) {
                        if (!path.isEmpty()) {
                            img.put(path);
                        }
                    }
                    post.put("img", img);
                    break;
                default:
                    post.put(key, v);
            }
        }
    }

    static String money(String v) throws ApiError {
        if (v.isEmpty()) {
            return "0.00";
        }
        try {
            return String.format(Locale.ROOT, "%.2f", Double.parseDouble(v));
        } catch (NumberFormatException e) {
            throw new ApiError("0", "请输入正确的价格");
        }
    }

    // ---- helpers ----

    static String phone(Req r) throws ApiError {
        String mobile = r.p("mobile");
        if (!PHONE.matcher(mobile).matches()) {
            throw new ApiError("20", "请输入正确的手机号");
        }
        return mobile;
    }

    private static JSONObject code(Req r, String mobile, String source) {
        List<JSONObject> codes = r.db.where("mobile_code", c -> mobile.equals(c.optString("mobile"))
                && source.equals(c.optString("source")));
        return codes.isEmpty() ? null : codes.get(0);
    }

    /** The code sent to this number for this purpose: 99 none, 36 expired, 38 wrong. */
    static JSONObject checkCode(Req r, String mobile, String source, String given) throws ApiError {
        JSONObject code = code(r, mobile, source);
        if (code == null) {
            throw new ApiError("99", "手机号与验证码不匹配");
        }
        if (System.currentTimeMillis() / 1000 - code.optLong("time") > CODE_LIFE) {
            throw new ApiError("36", "短信验证码已过期");
        }
        if (!code.optString("code").equals(given)) {
            throw new ApiError("38", "短信验证码不正确");
        }
        return code;
    }

    static String newToken() {
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        return hex(token);
    }

    static String hash(String password) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
