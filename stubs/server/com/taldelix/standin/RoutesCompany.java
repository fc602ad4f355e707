package com.taldelix.standin;

import static com.taldelix.standin.Routes.ok;

import com.taldelix.standin.Routes.ApiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company (merchant) routes: the certification, the profile, the company's own records (contacts,
 * logistics, warehouses, products, quality checks) and the public views of them (carriers,
 * warehouses, testing, merchants).
 * The company record is keyed by uid; its "auth" is the review state: "0" under review, "1"
 * certified, "2" failed (with "remark"), "-1" disabled; no record means no application. Only an
 * administrator reviews, so an application stays under review. Only a certified company keeps
 * records, and only certified companies' records are shown to others. Types (car, warehouse, test
 * method) are sent as positions in the seeded lists delivery_type, store_type and test_method and
 * kept by name beside them (type_name, content_name); the business (set at review) is an id of
 * business_type.
 */
final class RoutesCompany {

    private interface Row {
        JSONObject of(JSONObject record) throws Exception;
    }

    // ---- certification ----

    private static final String[] AUTHEN_FIELDS = {"bl_type", "bl_reg_capital", "bl_busi_scope",
            "bl_origin_code", "bl_origin_area", "bl_address", "bl_reg_date", "bl_valid_date", "contacts",
            "mobile", "telephone", "bl_img", "org_img", "tax_img", "idcard_img_1", "idcard_img_2"};

    /** st=2: the application, back into the form; with the form: apply; else: the archive. */
    static JSONObject authen(Req r) throws Exception {
        JSONObject user = r.caller();
        JSONObject company = r.db.first("company", "uid", user.optString("id"));
        if (!"2".equals(r.p("st")) && r.params.containsKey("bl_type")) {
            return apply(r, user, company);
        }
        if (company == null) {
            throw new ApiError("0", "暂无认证信息");
        }
        JSONObject a = company.getJSONObject("authen");
        String valid = a.optString("bl_valid_date");
        if ("2".equals(r.p("st"))) {
            JSONObject form = new JSONObject(a.toString());
            return ok(form.put("bl_valid_date", "0".equals(valid) ? "0" : day(valid)), "成功");
        }
        return ok(new JSONObject().put("enterprise", company.optString("enterprise"))
                .put("bl_type", a.optString("bl_type")).put("bl_img", a.optString("bl_img"))
                .put("org_img", a.optString("org_img")).put("tax_img", a.optString("tax_img"))
                .put("bl_reg_capital", a.optString("bl_reg_capital"))
                .put("bl_busi_scope", a.optString("bl_busi_scope")).put("contacts", a.optString("contacts"))
                .put("address", a.optString("bl_origin_area") + a.optString("bl_address"))
                .put("time_limit", "0".equals(valid) ? "长期" : day(valid))
                .put("bus_type", business(r, company)), "成功");
    }

    /** A first application, or a new one after a failed review; it waits for review ("0"). */
    private static JSONObject apply(Req r, JSONObject user, JSONObject company) throws Exception {
        String state = company == null ? "2" : company.optString("auth");
        if ("1".equals(state)) {
            throw new ApiError("0", "您的企业已通过认证");
        } else if ("0".equals(state)) {
            throw new ApiError("0", "您的认证正在审核中");
        } else if (!"2".equals(state)) {
            throw new ApiError("0", "您已被禁用，请联系客服");
        }
        need(r, "contacts", "请输入法人姓名");
        need(r, "bl_reg_date", "请选择注册日期");
        need(r, "bl_origin_area", "请选择住所");
        need(r, "bl_address", "请输入详细地址");
        need(r, "bl_busi_scope", "请输入经营范围");
        need(r, "bl_reg_capital", "请输入注册资金");
        if (!r.p("bl_valid_date").matches("\\d+")) {
            throw new ApiError("0", "请选择营业期限");
        }
        if (!r.p("mobile").isEmpty()) {
            Routes.phone(r);
        }
        need(r, "bl_img", "请上传营业执照");
        if ("0".equals(r.p("bl_type"))) {
            need(r, "org_img", "请上传组织机构代码证");
            need(r, "tax_img", "请上传税务登记证");
        }
        need(r, "idcard_img_1", "请上传法人身份证正面");
        need(r, "idcard_img_2", "请上传法人身份证反面");
        JSONObject a = new JSONObject();
        for (String key : AUTHEN_FIELDS) {
            a.put(key, r.p(key));
        }
        if (company == null) {
            company = r.db.insert("company", new JSONObject().put("uid", user.optString("id"))
                    .put("business", "").put("enterprise", ""));
        }
        company.put("authen", a).put("auth", "0").put("remark", "");
        return ok(null, "提交成功，请等待审核");
    }

    /** One picture of the certification (lic, ca) or profile (logo, pro), in the file part named dir. */
    static JSONObject pic(Req r) throws Exception {
        r.caller();
        String dir = r.p("dir");
        if (!dir.matches("lic|ca|logo|pro")) {
            throw new ApiError("0", "上传类型不正确");
        }
        List<Req.Upload> files = r.files(dir);
        if (files.isEmpty()) {
            throw new ApiError("0", "请选择图片");
        }
        return ok(null, "上传成功").put("path", r.keep(files.get(0), "company/" + dir)).put("pic", r.p("pic"));
    }

    // ---- profile ----

    private static final String[] INFO_FIELDS = {"company_name", "logo_url", "contacts", "mobile",
            "telephone", "notice", "memos", "address", "origin_code", "origin_area"};

    /** op 1: the profile to show, 2: to edit, 3: save. */
    static JSONObject info(Req r) throws Exception {
        JSONObject company = certified(r);
        if ("3".equals(r.p("op"))) {
            need(r, "company_name", "请输入企业名称");
            need(r, "contacts", "请输入联系人");
            Routes.phone(r);
            for (String key : INFO_FIELDS) {
                company.put(key, r.p(key));
            }
            return ok(null, "修改成功");
        }
        JSONObject out = new JSONObject();
        for (String key : INFO_FIELDS) {
            out.put(key, company.optString(key));
        }
        if ("1".equals(r.p("op"))) {
            out.put("address", company.optString("origin_area") + company.optString("address"));
        }
        return ok(out.put("enterprise", company.optString("enterprise")).put("bus_type", business(r, company)), "成功");
    }

    // ---- contacts ----

    static JSONObject contactList(Req r) throws Exception {
        return mine(r, "company_contact", RoutesCompany::contactRow);
    }

    static JSONObject contactDetail(Req r) throws Exception {
        return ok(contactRow(own(r, "company_contact")), "成功");
    }

    static JSONObject contactAdd(Req r) throws Exception {
        certified(r);
        need(r, "contacts", "请输入联系人");
        return save(r, "company_contact", new JSONObject().put("contacts", r.p("contacts"))
                .put("mobile", Routes.phone(r)).put("qq", r.p("qq")));
    }

    static JSONObject contactDelete(Req r) throws Exception {
        return remove(r, "company_contact");
    }

    private static JSONObject contactRow(JSONObject c) throws JSONException {
        return new JSONObject().put("id", c.optString("id")).put("contacts", c.optString("contacts"))
                .put("mobile", c.optString("mobile")).put("qq", c.optString("qq"))
                .put("create_time", day(c.optString("add_time")));
    }

    // ---- logistics ----

    static JSONObject deliveryList(Req r) throws Exception {
        return mine(r, "company_delivery", d -> deliveryRow(r, d).put("type", d.optString("type_name")));
    }

    static JSONObject deliveryDetail(Req r) throws Exception {
        JSONObject d = own(r, "company_delivery");
        return ok(deliveryRow(r, d).put("type", d.optString("type")).put("type_name", d.optString("type_name")), "成功");
    }

    static JSONObject deliveryAdd(Req r) throws Exception {
        certified(r);
        String type = name(r, "delivery_type", r.p("type"));
        if (type.isEmpty()) {
            throw new ApiError("0", "请选择车辆类型");
        }
        need(r, "contacts", "请输入联系人");
        return save(r, "company_delivery", new JSONObject()
                .put("begin", or(r.p("begin"), "0")).put("begin_area", or(r.p("begin_area"), "全国"))
                .put("end", or(r.p("end"), "0")).put("end_area", or(r.p("end_area"), "全国"))
                .put("type", r.p("type")).put("type_name", type).put("desc", r.p("desc"))
                .put("contacts", r.p("contacts")).put("mobile", Routes.phone(r)));
    }

    static JSONObject deliveryDelete(Req r) throws Exception {
        return remove(r, "company_delivery");
    }

    private static JSONObject deliveryRow(Req r, JSONObject d) throws JSONException {
        return new JSONObject().put("id", d.optString("id")).put("begin", d.optString("begin"))
                .put("begin_area", d.optString("begin_area")).put("end", d.optString("end"))
                .put("end_area", d.optString("end_area")).put("desc", d.optString("desc"))
                .put("contacts", d.optString("contacts")).put("mobile", d.optString("mobile"))
                .put("company_name", companyName(r, d)).put("add_time", day(d.optString("add_time")));
    }

    // ---- warehouses ----

    static JSONObject storeList(Req r) throws Exception {
        return mine(r, "company_store", s -> storeRow(r, s).put("type", s.optString("type_name")));
    }

    static JSONObject storeDetail(Req r) throws Exception {
        JSONObject s = own(r, "company_store");
        return ok(storeRow(r, s).put("type", s.optString("type")).put("type_name", s.optString("type_name")), "成功");
    }

    static JSONObject storeAdd(Req r) throws Exception {
        certified(r);
        String type = name(r, "store_type", r.p("type"));
        if (type.isEmpty()) {
            throw new ApiError("0", "请选择仓库类型");
        }
        need(r, "size", "请输入仓库面积");
        need(r, "zone_area", "请选择仓库所在地");
        need(r, "contacts", "请输入联系人");
        JSONArray imgs = new JSONArray();
        for (String path : r.p("img").split(",")) {
            if (!path.isEmpty()) {
                imgs.put(path);
            }
        }
        return save(r, "company_store", new JSONObject().put("type", r.p("type")).put("type_name", type)
                .put("size", r.p("size"))
                .put("height", r.p("height")).put("zone", r.p("zone")).put("zone_area", r.p("zone_area"))
                .put("address", r.p("address")).put("desc", r.p("desc")).put("contacts", r.p("contacts"))
                .put("mobile", Routes.phone(r)).put("imgs", imgs));
    }

    static JSONObject storeDelete(Req r) throws Exception {
        return remove(r, "company_store");
    }

    /** Keeps each "store[]" file and answers the paths, in order. */
    static JSONObject storePic(Req r) throws Exception {
        certified(r);
        List<Req.Upload> files = r.files("store[]");
        if (files.isEmpty()) {
            throw new ApiError("0", "请选择图片");
        }
        JSONArray paths = new JSONArray();
        for (Req.Upload f : files) {
            paths.put(r.keep(f, "store"));
        }
        return ok(null, "上传成功").put("path", paths);
    }

    private static JSONObject storeRow(Req r, JSONObject s) throws JSONException {
        JSONArray imgs = s.optJSONArray("imgs");
        return new JSONObject().put("id", s.optString("id")).put("size", s.optString("size"))
                .put("height", s.optString("height")).put("zone", s.optString("zone"))
                .put("zone_area", s.optString("zone_area")).put("address", s.optString("address"))
                .put("contacts", s.optString("contacts")).put("mobile", s.optString("mobile"))
                .put("desc", s.optString("desc")).put("img", imgs.optString(0)).put("imgs", imgs)
                .put("unit_size", "平方米").put("unit_height", "米")
                .put("update_time", day(or(s.optString("update_time"), s.optString("add_time"))));
    }

    // ---- products ----

    static JSONObject productList(Req r) throws Exception {
        return mine(r, "company_product", RoutesCompany::productRow);
    }

    static JSONObject productDetail(Req r) throws Exception {
        return ok(productRow(own(r, "company_product")), "成功");
    }

    static JSONObject productAdd(Req r) throws Exception {
        certified(r);
        need(r, "product_name", "请输入产品名称");
        need(r, "origin_area", "请选择产地");
        need(r, "img_url", "请上传产品图片");
        return save(r, "company_product", new JSONObject().put("product_name", r.p("product_name"))
                .put("origin_code", r.p("origin_code")).put("origin_area", r.p("origin_area"))
                .put("img_url", r.p("img_url")));
    }

    static JSONObject productDelete(Req r) throws Exception {
        return remove(r, "company_product");
    }

    private static JSONObject productRow(JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.optString("id")).put("product_name", p.optString("product_name"))
                .put("img_url", p.optString("img_url")).put("origin_area", p.optString("origin_area"))
                .put("origin_code", p.optString("origin_code")).put("create_time", day(p.optString("add_time")));
    }

    // ---- quality checks ----

    /** The test methods, in order: a check's content holds their positions, -1 for its own "other". */
    static JSONObject testMethods(Req r) throws Exception {
        r.caller();
        JSONArray names = new JSONArray();
        for (JSONObject m : r.db.all("test_method")) {
            names.put(m.optString("name"));
        }
        return ok(names, "成功");
    }

    static JSONObject testList(Req r) throws Exception {
        return mine(r, "company_test", t -> testRow(t, true));
    }

    static JSONObject testDetail(Req r) throws Exception {
        return ok(testRow(own(r, "company_test"), false), "成功");
    }

    static JSONObject testAdd(Req r) throws Exception {
        certified(r);
        if (r.p("content").isEmpty()) {
            throw new ApiError("0", "请选择检测项目");
        }
        StringBuilder names = new StringBuilder();
        for (String code : r.p("content").split(",")) {
            String name = "-1".equals(code) ? r.p("other") : name(r, "test_method", code);
            if (name.isEmpty()) {
                throw new ApiError("0", "-1".equals(code) ? "请填写自定义检测项目" : "请选择检测项目");
            }
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        need(r, "agency_name", "请输入检测机构名称");
        need(r, "origin_area", "请选择机构所在地");
        need(r, "contacts", "请输入联系人");
        return save(r, "company_test", new JSONObject().put("content", r.p("content")).put("content_name", names)
                .put("other", r.p("content").contains("-1") ? r.p("other") : "")
                .put("agency_name", r.p("agency_name")).put("origin_code", r.p("origin_code"))
                .put("origin_area", r.p("origin_area")).put("address", r.p("address"))
                .put("contacts", r.p("contacts")).put("mobile", Routes.phone(r)).put("remarks", r.p("remarks")));
    }

    static JSONObject testDelete(Req r) throws Exception {
        return remove(r, "company_test");
    }

    /** content as names; in a list the address is the whole place, in the form only the street. */
    private static JSONObject testRow(JSONObject t, boolean list) throws JSONException {
        return new JSONObject().put("id", t.optString("id")).put("content", t.optString("content_name"))
                .put("contentCode", t.optString("content")).put("other", t.optString("other"))
                .put("agency_name", t.optString("agency_name")).put("origin_code", t.optString("origin_code"))
                .put("origin_area", t.optString("origin_area"))
                .put("address", (list ? t.optString("origin_area") : "") + t.optString("address"))
                .put("contacts", t.optString("contacts")).put("mobile", t.optString("mobile"))
                .put("remarks", t.optString("remarks")).put("create_time", day(t.optString("add_time")));
    }

    // ---- public views ----

    /** Carriers by car type (t, 9999 all) and route (be, en: place codes), num at a time below minId. */
    static JSONObject carriers(Req r) throws Exception {
        List<JSONObject> rows = r.db.where("company_delivery", d -> shown(r, d) && type(r, d)
                && within(d.optString("begin"), r.p("be")) && within(d.optString("end"), r.p("en")));
        return byId(r, rows, d -> carrierRow(r, d));
    }

    static JSONObject carrier(Req r) throws Exception {
        JSONObject d = shownById(r, "company_delivery");
        RoutesMine.visit(r, 8, d.optString("id"));
        return ok(carrierRow(r, d), "成功");
    }

    private static JSONObject carrierRow(Req r, JSONObject d) throws JSONException {
        return new JSONObject().put("id", d.optString("id")).put("user_id", d.optString("uid"))
                .put("begin", d.optString("begin_area")).put("end", d.optString("end_area"))
                .put("type", d.optString("type_name")).put("desc", d.optString("desc"))
                .put("contacts", d.optString("contacts")).put("mobile", d.optString("mobile"))
                .put("company_name", companyName(r, d)).put("add_time", d.optString("add_time"));
    }

    /** Warehouses by type (t, 9999 all) and place (add: place code), num at a time below minId. */
    static JSONObject warehouses(Req r) throws Exception {
        List<JSONObject> rows = r.db.where("company_store", s -> shown(r, s) && type(r, s)
                && within(s.optString("zone"), r.p("add")));
        return byId(r, rows, s -> new JSONObject().put("id", s.optString("id")).put("user_id", s.optString("uid"))
                .put("type", s.optString("type_name")).put("size", s.optString("size"))
                .put("height", s.optString("height"))
                .put("address", s.optString("zone_area") + s.optString("address"))
                .put("contacts", s.optString("contacts")).put("mobile", s.optString("mobile"))
                .put("img", s.optJSONArray("imgs").optString(0)));
    }

    static JSONObject warehouse(Req r) throws Exception {
        JSONObject s = shownById(r, "company_store");
        RoutesMine.visit(r, 9, s.optString("id"));
        return ok(new JSONObject().put("id", s.optString("id")).put("type", s.optString("type"))
                .put("size", s.optString("size")).put("height", s.optString("height"))
                .put("zone", s.optString("zone_area")).put("address", s.optString("address"))
                .put("desc", s.optString("desc")).put("contacts", s.optString("contacts"))
                .put("mobile", s.optString("mobile")).put("imgs", s.optJSONArray("imgs")), "成功");
    }

    static JSONObject checks(Req r) throws Exception {
        List<JSONObject> rows = r.db.where("company_test", t -> shown(r, t));
        return paged(r, rows, t -> testRow(t, true));
    }

    static JSONObject check(Req r) throws Exception {
        JSONObject t = testRow(shownById(r, "company_test"), false);
        RoutesMine.visit(r, 7, t.optString("id"));
        return ok(t, "成功");
    }

    /** Certified companies, a page (p) at a time. */
    static JSONObject merchants(Req r) throws Exception {
        List<JSONObject> rows = r.db.where("company", c -> "1".equals(c.optString("auth")));
        return paged(r, rows, RoutesCompany::merchantRow);
    }

    static JSONObject merchant(Req r) throws Exception {
        return ok(merchantRow(merchantOf(r)), "成功");
    }

    private static JSONObject merchantRow(JSONObject c) throws JSONException {
        return new JSONObject().put("comid", c.optString("id")).put("id", c.optString("id"))
                .put("uid", c.optString("uid")).put("name", c.optString("company_name"))
                .put("address", c.optString("origin_area") + c.optString("address"))
                .put("scope", c.getJSONObject("authen").optString("bl_busi_scope"))
                .put("mobile", c.optString("mobile")).put("enterprise", c.optString("enterprise"))
                .put("logo", c.optString("logo_url"));
    }

    /** A merchant's spot supply posts (u: its uid). */
    static JSONObject merchantSupply(Req r) throws Exception {
        return paged(r, r.db.where("supply", "uid", r.p("u")), s -> post(r, s)
                .put("price", s.optString("price")).put("img", img(s)));
    }

    /** A merchant's purchase posts (u: its uid), with the days they still run. */
    static JSONObject merchantDemand(Req r) throws Exception {
        return paged(r, r.db.where("demand", "uid", r.p("u")), d -> {
            String days = d.optString("valid_days").replaceAll("\\D.*", "");
            long left = days.isEmpty() ? 0
                    : Long.parseLong(days) - (System.currentTimeMillis() / 1000 - d.optLong("add_time")) / 86400;
            return post(r, d).put("num", d.optString("num") + d.optString("unit"))
                    .put("origin_area", d.optString("o_area"))
                    .put("remain_days", days.isEmpty() ? "" : String.valueOf(Math.max(0, left)));
        });
    }

    /** A merchant's products (c: its company id). */
    static JSONObject merchantProducts(Req r) throws Exception {
        String uid = merchantOf(r).optString("uid");
        return paged(r, r.db.where("company_product", "uid", uid), RoutesCompany::productRow);
    }

    private static JSONObject merchantOf(Req r) throws ApiError {
        JSONObject c = r.db.byId("company", r.p("c"));
        if (c == null || !"1".equals(c.optString("auth"))) {
            throw new ApiError("0", "商家不存在");
        }
        return c;
    }

    private static JSONObject post(Req r, JSONObject p) throws JSONException {
        String name = p.optString("gn");
        if (name.isEmpty()) {
            JSONObject goods = r.db.byId("goods", p.optString("gid"));
            name = goods == null ? "" : goods.optString("goods_name");
        }
        return new JSONObject().put("id", p.optString("id")).put("uid", p.optString("uid"))
                .put("goods_id", p.optString("gid")).put("goods_name", name)
                .put("goods_attr_name", p.optString("an"));
    }

    private static String img(JSONObject post) {
        JSONArray img = post.optJSONArray("img");
        return img == null ? "" : img.optString(0);
    }

    // ---- helpers ----

    /** The caller's company, which must be certified. */
    private static JSONObject certified(Req r) throws ApiError {
        JSONObject company = r.db.first("company", "uid", r.caller().optString("id"));
        if (company == null || !"1".equals(company.optString("auth"))) {
            throw new ApiError("0", "请先通过企业认证");
        }
        return company;
    }

    /** The caller's record named by id. */
    private static JSONObject own(Req r, String collection) throws ApiError {
        String uid = certified(r).optString("uid");
        JSONObject record = r.db.byId(collection, r.p("id"));
        if (record == null || !uid.equals(record.optString("uid"))) {
            throw new ApiError("0", "信息不存在");
        }
        return record;
    }

    /** The caller's records, newest first, a page (p) at a time. */
    private static JSONObject mine(Req r, String collection, Row row) throws Exception {
        return paged(r, r.db.where(collection, "uid", certified(r).optString("uid")), row);
    }

    /** Newest first, page p; an empty page is "0" (the lists read it as no more data). */
    private static JSONObject paged(Req r, List<JSONObject> rows, Row row) throws Exception {
        Collections.reverse(rows);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("p")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * Routes.PAGE_SIZE; i < Math.min(rows.size(), page * Routes.PAGE_SIZE); i++) {
            data.put(row.of(rows.get(i)));
        }
        if (data.length() == 0) {
            throw new ApiError("0", "暂无数据");
        }
        return ok(data, "成功");
    }

    /** Newest first, num (default 5) below minId; {"data": rows or null}. */
    private static JSONObject byId(Req r, List<JSONObject> rows, Row row) throws Exception {
        long minId = r.p("minId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.p("minId"));
        int num = r.p("num").isEmpty() ? 5 : Integer.parseInt(r.p("num"));
        List<JSONObject> below = new ArrayList<>();
        for (JSONObject record : rows) {
            if (Long.parseLong(record.optString("id")) < minId) {
                below.add(record);
            }
        }
        Collections.sort(below, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray data = new JSONArray();
        for (int i = 0; i < Math.min(num, below.size()); i++) {
            data.put(row.of(below.get(i)));
        }
        return ok(new JSONObject().put("data", data.length() == 0 ? JSONObject.NULL : data), "成功");
    }

    /** Adds a record (no id) or saves the caller's record named by id. */
    private static JSONObject save(Req r, String collection, JSONObject fields) throws Exception {
        if (r.p("id").isEmpty()) {
            r.db.insert(collection, fields.put("uid", certified(r).optString("uid")));
            return ok(null, "添加成功");
        }
        JSONObject record = own(r, collection);
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            record.put(key, fields.get(key));
        }
        record.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
        return ok(null, "修改成功");
    }

    private static JSONObject remove(Req r, String collection) throws Exception {
        r.db.delete(collection, own(r, collection));
        return ok(null, "删除成功");
    }

    private static JSONObject shownById(Req r, String collection) throws ApiError {
        JSONObject record = r.db.byId(collection, r.p("id"));
        if (record == null || !shown(r, record)) {
            throw new ApiError("0", "信息不存在");
        }
        return record;
    }

    /** A record of a certified company. */
    private static boolean shown(Req r, JSONObject record) {
        JSONObject company = r.db.first("company", "uid", record.optString("uid"));
        return company != null && "1".equals(company.optString("auth"));
    }

    private static boolean type(Req r, JSONObject record) {
        String t = r.p("t");
        return t.isEmpty() || "9999".equals(t) || t.equals(record.optString("type"));
    }

    /** A place code within the chosen one (codes grow by level: 34, 3416, 341602); "0" is everywhere. */
    private static boolean within(String code, String chosen) {
        return chosen.isEmpty() || "0".equals(code) || code.startsWith(chosen);
    }

    private static String companyName(Req r, JSONObject record) {
        JSONObject company = r.db.first("company", "uid", record.optString("uid"));
        return company == null ? "" : company.optString("company_name");
    }

    private static String business(Req r, JSONObject company) {
        JSONObject b = r.db.byId("business_type", company.optString("business"));
        return b == null ? "" : b.optString("name");
    }

    /** The name at a position of a seeded list, "" when there is none. */
    private static String name(Req r, String list, String position) {
        try {
            return r.db.all(list).get(Integer.parseInt(position)).optString("name");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void need(Req r, String key, String msg) throws ApiError {
        if (r.p(key).isEmpty()) {
            throw new ApiError("0", msg);
        }
    }

    private static String or(String v, String otherwise) {
        return v.isEmpty() ? otherwise : v;
    }

    /** Seconds as yyyy-MM-dd. */
    private static String day(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
