/*
 * Adapts the network library's Request to OkHttp for the HttpStack interface. performRequest
 * copies the URL and headers, maps the numeric method code to an HTTP verb through applyMethod and
 * buildRequestBody, and runs the call synchronously. toResponse then wraps the result as an
 * HttpResponse. The injected client is never modified; each call derives a client with the
 * request's timeout.
 */
package android.shadow.branch.mediation;

import android.text.TextUtils;

import com.mooc.network.core.Header;
import com.mooc.network.core.HttpResponse;
import com.fenvenex.shadow.base.HttpStack;
import com.fenvenex.shadow.base.VAdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通过okhttp执行http请求
 */
public class OkHttpStack implements HttpStack {
	/**
	 * Base client; newBuilder copies share its connection pool and dispatcher.
	 */
	private final OkHttpClient client;

	public OkHttpStack(OkHttpClient client) {
		this.client = client;
	}

	public OkHttpStack() {
		this(new OkHttpClient());
	}

	// method codes: -1/0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH
	private static void applyMethod(Request.Builder builder, com.mooc.network.core.Request<?> request) throws IOException {
		// Only POST, PUT and PATCH carry a body. Any unlisted code throws before the request is
		// sent.
		switch (request.getMethod()) {
			case -1:
			case 0:
				builder.get();
				break;
			case 3:
				builder.delete();
				break;
			case 1:
				builder.post(buildRequestBody(request));
				break;
			case 2:
				builder.put(buildRequestBody(request));
				break;
			case 7:
				builder.patch(buildRequestBody(request));
				break;
			case 4:
				builder.head();
				break;
			case 5:
				builder.method("OPTIONS", null);
				break;
			case 6:
				builder.method("TRACE", null);
				break;
			default:
				throw new IllegalStateException("Unknown method type.");
		}
	}

	private static RequestBody buildRequestBody(com.mooc.network.core.Request request) {
		// A failure while reading the body is printed and rethrown. A null body is sent as an
		// empty body.
		byte[] body = null;
		try {
			body = request.getBody();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Failed to read request body.", e);
		}
		if (body == null) {
			body = new byte[0];
		}
		// MediaType.parse returns null for an unparseable content type, and the body is then
		// created without a media type.
		return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
	}

	@Override
	public HttpResponse performRequest(com.mooc.network.core.Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError {

		// The single request timeout applies to connect, read and write alike, e.g. 2500 gives
		// 2500 ms for each.
		int timeoutMs = request.getTimeoutMs();
		OkHttpClient newClient =
				client.newBuilder().readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
						.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
						.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
						.build();
		okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
		requestBuilder.url(request.getUrl());

		// Headers with an empty name or value are skipped. The request's own headers are added
		// first, and addHeader appends rather than replaces, so a name present in both maps is
		// sent twice.
		if (request.getHeaders() != null) {
			for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					requestBuilder.addHeader(key, value);
				}
			}
		}
		if (additionalHeaders != null) {
			for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					requestBuilder.addHeader(key, value);
				}
			}
		}
		// Applied after the headers and before the call, so an unknown method code fails without
		// any network traffic.
		applyMethod(requestBuilder, request);

		// execute blocks the calling thread until the response headers arrive or the timeout
		// expires.
		return toResponse(newClient.newCall(requestBuilder.build()).execute());
	}

	private HttpResponse toResponse(Response okHttpResponse) throws IOException {
		int responseCode = okHttpResponse.code();
		if (responseCode == -1) {
			throw new IOException("response code error from okhttp.");
		}

		// OkHttp reports -1 when the length is unknown, and that passes through as -1.
		int contentLength = Long.valueOf(okHttpResponse.body().contentLength()).intValue();
		Headers responseHeaders = okHttpResponse.headers();
		List<Header> headerList = new ArrayList<>();
		if (responseHeaders != null) {
			int size = responseHeaders.size();
			for (int i = 0; i < size; i++) {
				String name = responseHeaders.name(i);
				String value = responseHeaders.value(i);
				if (name != null) {
					headerList.add(new Header(name, value));
				}
			}
		}
		// The body stream is handed over open, so the consumer must read and close it to release
		// the connection.
		return new HttpResponse(responseCode, headerList, contentLength, okHttpResponse.body().byteStream());
	}
}
