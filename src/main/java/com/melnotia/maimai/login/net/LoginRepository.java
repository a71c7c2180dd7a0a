/*
 * Turns login-screen inputs into calls on the Retrofit LoginApi service, keeping no state between
 * calls. Each method assembles its own request, usually a fresh HashMap body, then fetches the
 * shared service from LoginApiManager. It returns the Observable composed with
 * RxSchedulers.ioToMain, and the request goes out only when a caller subscribes.
 */
package com.melnotia.maimai.login.net;

import android.text.TextUtils;

import com.melnotia.maimai.login.bean.LoginResultBean;
import com.melnotia.maimai.login.bean.LoginSetUserRsp;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.bean.SendSmsCodeBean;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LoginRepository {

    /**
     * Looked up on every call instead of cached, so the first request also creates the
     * LoginApiManager singleton.
     */
    private static LoginApi getApi() {
        return LoginApiManager.getInstance().getApiService();
    }



    /**
     * Same as sendSmsWithType with a null type, which becomes the default "sms".
     */
    public static Observable<HttpResponse<SendSmsCodeBean>> sendSmsCode(String phone, String captcha, int callingCode) {
        return sendSmsWithType(phone, captcha, null, callingCode);
    }

    /**
     * A null or empty captcha is sent as "" and a null or empty type as "sms", so all four keys
     * are always present. callingCode is sent as a string, e.g. 44 becomes "44".
     */
    public static Observable<HttpResponse<SendSmsCodeBean>> sendSmsWithType(String phone, String captcha, String type, int callingCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", TextUtils.isEmpty(captcha) ? "" : captcha);
        params.put("type", TextUtils.isEmpty(type) ? "sms" : type);
        params.put("callingCode", callingCode + "");
        return getApi().sendSmsCode(params).compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<String>> logout() {
        return getApi().logout().compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<String>> verifySms(int callingCode, String phone, String code) {
        // LoginApi.verifySms takes callingCode as a String, hence the conversion, while
        // isPhoneRegistered below passes it as an int.
        return getApi().verifySms(callingCode + "", phone, code).compose(RxSchedulers.ioToMain());
    }

    /**
     * Sends the session id and the new password with device fixed to "phone";
     * registerByPhonePassword builds the same three keys for a different endpoint.
     */
    public static Observable<HttpResponse<LoginTokenBean>> resetPassword(String sessionId, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("sessionId", sessionId);
        params.put("password", password);
        return getApi().resetPassword(params).compose(RxSchedulers.ioToMain());
    }


    public static Observable<HttpResponse<LoginResultBean>> loginBySms(String phone, String sms, int callingCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", sms);
        params.put("device", "phone");
        params.put("callingCode", callingCode + "");
        return getApi().loginBySms(params).compose(RxSchedulers.ioToMain());
    }

    /**
     * Reads accessToken and the login code from the LoginType, e.g. LoginType.Google gives
     * loginType 13; platform is always the integer 2 and device is always "phone".
     */
    public static Observable<HttpResponse<LoginResultBean>> loginByOpenId(LoginType type) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("accessToken", type.accessToken);
        params.put("platform", 2);
        params.put("loginType", type.type);
        return getApi().loginByOpenId(params).compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<Integer>> isPhoneRegistered(int callingCode, String phone) {
        return getApi().isPhoneRegistered(callingCode, phone).compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<LoginTokenBean>> registerByPhonePassword(String sessionId, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("sessionId", sessionId);
        params.put("password", password);
        return getApi().registerByPhonePassword(params).compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<LoginTokenBean>> loginByPhonePassword(int callingCode, String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "phone");
        params.put("callingCode", callingCode + "");
        params.put("phone", phone);
        params.put("password", password);
        return getApi().loginByPhonePassword(params).compose(RxSchedulers.ioToMain());
    }

    /**
     * The invitationCode key is left out entirely when the code is null or empty. userInfo is put
     * in as an object, so its form in the body depends on the body converter.
     */
    public static Observable<HttpResponse<LoginSetUserRsp>> registerUser(String invitationCode, UserInfo userInfo) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(invitationCode)) {
            params.put("invitationCode", invitationCode);
        }
        params.put("userInfo", userInfo);
        return getApi().registerUser(params).compose(RxSchedulers.ioToMain());
    }
}
