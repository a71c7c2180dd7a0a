/*
 * Declares the Retrofit endpoints for phone checks, SMS, passwords, third-party login, logout and
 * user registration. LoginApiManager builds the implementation, and LoginRepository assembles the
 * request maps and calls it. Every endpoint returns an RxJava Observable of HttpResponse wrapping
 * its payload type. Paths starting with "/" replace the base URL's path, while api/sendSms and
 * api/smsLogin have no leading slash and so resolve beneath the full base URL. The two forms agree
 * only when the base URL has no path.
 */
package com.melnotia.maimai.login.net;

import com.melnotia.maimai.login.bean.LoginResultBean;
import com.melnotia.maimai.login.bean.LoginSetUserRsp;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.SendSmsCodeBean;
import com.melnotia.maimai.net.http.HttpResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Package-private, so other packages cannot refer to this type by name.
 */
interface LoginApi {

    //phone/是否注册
    @GET("/api/phoneRegistered")
    @Headers({"Accept:application/json;charset=UTF-8"})
    Observable<HttpResponse<Integer>> isPhoneRegistered(@Query("callingCode") int callingCode, @Query("phone") String phone);

    //验证码验证
    @GET("/api/smsVerify")
    @Headers({"Accept:application/json;charset=UTF-8"})
    Observable<HttpResponse<String>> verifySms(@Query("callingCode") String callingCode, @Query("phone") String phone, @Query("code") String code);

    //api/sendSms/
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("api/sendSms")
    Observable<HttpResponse<SendSmsCodeBean>> sendSmsCode(@Body Map<String, Object> params);

    //设置密码
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/api/resetPassword")
    Observable<HttpResponse<LoginTokenBean>> resetPassword(@Body Map<String, Object> params);



    //api/smsLogin/登录
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("api/smsLogin")
    Observable<HttpResponse<LoginResultBean>> loginBySms(@Body Map<String, Object> params);

    //api/openIdOauthLogin 第三方账号登录
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/api/openIdOauthLogin")
    Observable<HttpResponse<LoginResultBean>> loginByOpenId(@Body Map<String, Object> params);


    /**
     * Phone-and-password login answers with a LoginTokenBean, not the LoginResultBean returned by
     * the SMS and open-id logins.
     */
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/api/phonePasswordLogin")
    Observable<HttpResponse<LoginTokenBean>> loginByPhonePassword(@Body Map<String, Object> params);

    //api/phonePasswordRegister/手机号密码注册
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/api/phonePasswordRegister")
    Observable<HttpResponse<LoginTokenBean>> registerByPhonePassword(@Body Map<String, Object> params);




    //用户登出
    @GET("/api/logout")
    @Headers({"Accept:application/json;charset=UTF-8"})
    Observable<HttpResponse<String>> logout();


    //创建用户信息
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/user/info/registerUser")
    Observable<HttpResponse<LoginSetUserRsp>> registerUser(@Body Map<String, Object> params);

}
