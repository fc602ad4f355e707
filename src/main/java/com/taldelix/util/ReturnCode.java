/*
 * Maps a server result code string to a Chinese message for display, covering login, registration,
 * SMS verification and password errors.
 */
package com.taldelix.util;

public class ReturnCode {
    public static String getMsg(String code){
        String tip;
        // Codes match as exact strings, so "01" or " 1" fall through to the default. A null code
        // throws NullPointerException, as switching on a null String always does.
        switch (code){
            case "20":
                tip = "请输入正确的手机号";
                break;
            case "21":
                tip = "手机号被占用";
                break;
            case "1":
                tip = "登录成功";
                break;
            case "-1":
                tip = "账号或者密码错误";
                break;
            case "10":
                tip = "请输入2-10个字符的用户名";
                break;
            case "105":
                tip = "推广码不正确，请输入正确的推广码或者不填";
                break;
            case "41":
                tip = "两次密码输入的不一致";
                break;
            case "40":
                tip = "请输入6-20个字符的密码";
                break;
            case "99":
                tip = "手机号与验证码不匹配";
                break;
            case "38":
                tip = "短信验证码不正确";
                break;
            case "36":
                tip = "短信验证码已过期";
                break;
            case "35":
                tip = "发送短信过于频繁，请稍后再试";
                break;
            case "80":
                tip = "请查看用户协议";
                break;
            case "98":
                tip = "修改后的密码不能与原密码一致";
                break;
                // Any code not listed above yields the generic "操作失败" text.
                default:
                    tip="操作失败";
        }
        return tip;
    }
}
