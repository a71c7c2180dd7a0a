package com.melnotia.maimai.login.net;

import android.text.TextUtils;

import com.melnotia.maimai.login.bean.LoginResultBean;
import com.melnotia.maimai.login.bean.LoginSetUserRsp;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.bean.SendSmsCodeBean;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.utils.RxUtils;

import io.reactivex.w;

import java.util.HashMap;
import java.util.Map;

public class LoginRepository {

    private static LoginApi getApi() {
        return LoginApiManager.getInstance().getApiService();
    }



    public static w<HttpResponse<SendSmsCodeBean>> sendSmsCode(String phone, String captcha, int callingCode) {
        return sendSmsWithType(phone, captcha, null, callingCode);
    }

    public static w<HttpResponse<SendSmsCodeBean>> sendSmsWithType(String phone, String captcha, String type, int callingCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", TextUtils.isEmpty(captcha) ? "" : captcha);
        params.put("type", TextUtils.isEmpty(type) ? "sms" : type);
        params.put("callingCode", callingCode + "");
        return getApi().sendSmsCode(params).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<String>> logout() {
        return getApi().logout().a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<String>> verifySms(int callingCode, String phone, String code) {
        return getApi().verifySms(callingCode + "", phone, code).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<LoginTokenBean>> resetPassword(String sessionId, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("sessionId", sessionId);
        params.put("password", password);
        return getApi().resetPassword(params).a(RxUtils.applySchedulers());
    }


    public static w<HttpResponse<LoginResultBean>> loginBySms(String phone, String sms, int callingCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", sms);
        params.put("device", "phone");
        params.put("callingCode", callingCode + "");
        return getApi().loginBySms(params).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<LoginResultBean>> loginByOpenId(LoginType type) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("accessToken", type.accessToken);
        params.put("platform", 2);
        params.put("loginType", type.type);
        return getApi().loginByOpenId(params).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<Integer>> isPhoneRegistered(int callingCode, String phone) {
        return getApi().isPhoneRegistered(callingCode, phone).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<LoginTokenBean>> registerByPhonePassword(String sessionId, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("sessionId", sessionId);
        params.put("password", password);
        return getApi().registerByPhonePassword(params).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<LoginTokenBean>> loginByPhonePassword(int callingCode, String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("callingCode", callingCode + "");
        params.put("phone", phone);
        params.put("password", password);
        return getApi().loginByPhonePassword(params).a(RxUtils.applySchedulers());
    }

    public static w<HttpResponse<LoginSetUserRsp>> registerUser(String invitationCode, UserInfo userInfo) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(invitationCode)) {
            params.put("invitationCode", invitationCode);
        }
        params.put("userInfo", userInfo);
        return getApi().registerUser(params).a(RxUtils.applySchedulers());
    }
}
