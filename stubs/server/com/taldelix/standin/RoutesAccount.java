package com.taldelix.standin;

import org.json.JSONObject;

/**
 * Routes of the account and settings screens: logout, change and find password, binding a WeChat
 * account to a phone account, feedback. Collections: user, mobile_code, suggest.
 */
final class RoutesAccount {

    private RoutesAccount() {
    }

    /** Ends the caller's session: its token no longer works. */
    static JSONObject logout(Req r) throws Exception {
        r.caller().put("token", "").put("push_id", "");
        return Routes.ok(null, "退出成功");
    }

    /** Codes as ChangePasswordActivity reads them: 42 wrong old password, 4 new same as old. */
    static JSONObject password(Req r) throws Exception {
        JSONObject user = r.caller();
        if (!user.optString("password").equals(Routes.hash(r.p("old_password")))) {
            throw new Routes.ApiError("42", "旧密码不正确");
        }
        String password = r.p("new_password");
        if (password.length() < 6 || password.length() > 20) {
            throw new Routes.ApiError("40", "请输入6-20个字符的密码");
        }
        if (password.equals(r.p("old_password"))) {
            throw new Routes.ApiError("4", "新密码与旧密码相同，修改失败");
        }
        user.put("password", Routes.hash(password));
        return Routes.ok(null, "修改成功");
    }

    /** A new password for a registered number, with the code sent for it (code_source 2). */
    static JSONObject findPassword(Req r) throws Exception {
        String mobile = Routes.phone(r);
        JSONObject user = r.db.first("user", "mobile", mobile);
        if (user == null) {
            throw new Routes.ApiError("0", "该手机号未注册");
        }
        String password = r.p("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new Routes.ApiError("40", "请输入6-20个字符的密码");
        }
        if (!password.equals(r.p("confirm_password"))) {
            throw new Routes.ApiError("41", "两次密码输入的不一致");
        }
        JSONObject code = Routes.checkCode(r, mobile, "2", r.p("code"));
        if (user.optString("password").equals(Routes.hash(password))) {
            throw new Routes.ApiError("98", "修改后的密码不能与原密码一致");
        }
        r.db.delete("mobile_code", code);
        user.put("password", Routes.hash(password));
        return Routes.ok(null, "修改成功");
    }

    /**
     * The calling WeChat account (no mobile) joins an existing phone account (mobile + password):
     * the phone account takes its openid/unionid, so WeChat logins reach it from now on, and the
     * WeChat-only account is dropped. Codes as FragmentBindYes reads them: 2 the caller already has
     * a phone, 3 wrong mobile or password, 4 that account has a WeChat already.
     */
    static JSONObject bindExisting(Req r) throws Exception {
        JSONObject wx = r.caller();
        if (!wx.optString("mobile").isEmpty()) {
            throw new Routes.ApiError("2", "该微信号已绑定过手机");
        }
        JSONObject user = r.p("mobile").isEmpty() ? null : r.db.first("user", "mobile", r.p("mobile"));
        if (user == null || !user.optString("password").equals(Routes.hash(r.p("password")))) {
            throw new Routes.ApiError("3", "账号或者密码错误");
        }
        if (!user.optString("unionid").isEmpty()) {
            throw new Routes.ApiError("4", "该账号已经被其他微信绑定过了");
        }
        user.put("openid", wx.optString("openid")).put("unionid", wx.optString("unionid"))
                .put("token", Routes.newToken());
        r.db.delete("user", wx);
        return Routes.ok(Routes.session(user), "绑定成功");
    }

    /**
     * The calling WeChat account (no mobile) becomes a phone account: a free number with the code
     * sent for it (code_source 3), a password and a nickname, as at registration. An expired code
     * is 37 here (FragmentBindNo's code for it).
     */
    static JSONObject bindNew(Req r) throws Exception {
        JSONObject wx = r.caller();
        if (!wx.optString("mobile").isEmpty()) {
            throw new Routes.ApiError("2", "该微信号已绑定过手机");
        }
        String mobile = Routes.phone(r);
        if (r.db.first("user", "mobile", mobile) != null) {
            throw new Routes.ApiError("21", "手机号被占用");
        }
        Routes.checkNewAccount(r);
        JSONObject code;
        try {
            code = Routes.checkCode(r, mobile, "3", r.p("captcha"));
        } catch (Routes.ApiError e) {
            throw "36".equals(e.code) ? new Routes.ApiError("37", e.getMessage()) : e;
        }
        JSONObject referrer = Routes.referrer(r);
        r.db.delete("mobile_code", code);
        wx.put("mobile", mobile).put("password", Routes.hash(r.p("password"))).put("realname", r.p("realname"))
                .put("spread_uid", referrer == null ? "" : referrer.optString("id"));
        return Routes.ok(Routes.session(wx), "绑定成功");
    }

    /** A suggestion (question) with a contact number (63 when it is not one), logged in or not. */
    static JSONObject suggest(Req r) throws Exception {
        if (r.p("question").isEmpty()) {
            throw new Routes.ApiError("0", "请填写内容");
        }
        if (!Routes.PHONE.matcher(r.p("mobile")).matches()) {
            throw new Routes.ApiError("63", "请输入正确的手机号");
        }
        JSONObject user = r.callerOrNull();
        r.db.insert("suggest", new JSONObject().put("uid", user == null ? "" : user.optString("id"))
                .put("mobile", r.p("mobile")).put("question", r.p("question")).put("qq", r.p("qq")));
        return Routes.ok(null, "提交成功");
    }
}
