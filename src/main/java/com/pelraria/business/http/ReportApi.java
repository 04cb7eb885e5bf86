package com.pelraria.business.http;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Form posts to an absolute url, made through {@link RetrofitFactory}. The caller signs the fields.
 */
public interface ReportApi {

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Observable<Response<String>> request(@Url String url, @FieldMap Map<String, String> fields);
}
