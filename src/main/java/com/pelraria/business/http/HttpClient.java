package com.pelraria.business.http;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.sign.RequestSigner;
import com.pelraria.lib.common.utils.MainHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client over OkHttp. Every request carries {@link AppInfo#getCommonParams()}
 * (a caller's parameter of the same name wins) and is signed with {@link RequestSigner}.
 * Callbacks run on the main thread; an I/O error or a non-2xx answer goes to onFailure.
 */
public class HttpClient {

    /** postWithMode mode that sends the parameters as a JSON body; any other mode posts a form. */
    public static final int MODE_JSON = 1;

    /** Shared with {@link RetrofitFactory}. */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** GET with the parameters in the query. */
    public static void request(String url, Map<String, String> params, HttpCallback callback) {
        execute(new HttpRequest.Builder().url(url).params(params).build(), callback);
    }

    /** POST of a form. */
    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        execute(new HttpRequest.Builder().url(url).params(params).method("POST").build(), callback);
    }

    /** POST whose body is a JSON object for {@link #MODE_JSON}, else a form. */
    public static void postWithMode(String url, Map<String, String> params, int mode, HttpCallback callback) {
        execute(new HttpRequest.Builder().url(url).params(params).method("POST")
                .requestType(mode == MODE_JSON ? HttpRequest.TYPE_JSON : null).build(), callback);
    }

    public static void execute(HttpRequest request, final HttpCallback callback) {
        Map<String, String> params = new HashMap<>(AppInfo.getCommonParams());
        if (request.params != null) {
            params.putAll(request.params);
        }
        Map<String, String> signed = RequestSigner.sign(params);

        Request httpRequest;
        try {
            if ("POST".equalsIgnoreCase(request.method)) {
                RequestBody body;
                if (HttpRequest.TYPE_JSON.equals(request.requestType)) {
                    body = RequestBody.create(JSON, new JSONObject(signed).toString());
                } else {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : signed.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    body = form.build();
                }
                httpRequest = new Request.Builder().url(request.url).post(body).build();
            } else {
                HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
                for (Map.Entry<String, String> e : signed.entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
                httpRequest = new Request.Builder().url(url.build()).get().build();
            }
        } catch (IllegalArgumentException e) {
            // A malformed url (for example, hosts not set yet) fails like a network error.
            deliver(callback, false, e.getMessage());
            return;
        }

        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, true, text);
                    } else {
                        deliver(callback, false, "HTTP " + response.code());
                    }
                } catch (IOException e) {
                    deliver(callback, false, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallback callback, final boolean success, final String text) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            }
        });
    }
}
