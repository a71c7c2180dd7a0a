/*
 * Builds one Retrofit API service per subclass. It reads the service interface from the subclass's
 * generic argument and wires it to the shared OkHttp client, a Gson converter that writes null
 * fields, and RxJava2 call adapters.
 */
package com.melnotia.maimai.net.http;

import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitManager<T> {

    private T mApiService;

    protected BaseRetrofitManager(String url){
        // The interface comes from the direct superclass's first type argument, as in class
        // XManager extends BaseRetrofitManager<XApi>; a subclass written without type arguments
        // makes this cast throw.
        ParameterizedType genType = (ParameterizedType) getClass().getGenericSuperclass();
        Type[] params = genType.getActualTypeArguments();
        Class<T> clz = (Class) params[0];
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttps.getBaseOkClient())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder()
                                .serializeNulls()
                                .create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(clz);
    }

    public T getApiService() {
        return mApiService;
    }
}
