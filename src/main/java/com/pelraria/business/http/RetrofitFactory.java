package com.pelraria.business.http;

import com.pelraria.business.app.config.ChannelInit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services (String bodies, RxJava 1 Observables) on {@link HttpClient}'s OkHttp
 * client. The base url only satisfies Retrofit: the services take absolute @Url arguments.
 */
public class RetrofitFactory {

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(ChannelInit.statisticsHost + "/")
                .client(HttpClient.CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
