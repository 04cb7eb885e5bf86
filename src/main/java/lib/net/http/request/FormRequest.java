/*
 * Wraps a request whose body is decoded as UTF-8 text and passed to an optional callback. A
 * response arrives as a result that holds the text and no error, and a failure arrives as one that
 * holds the error and no text; with no callback, both are dropped.
 */
package lib.net.http.request;

import com.fenvenex.shadow.base.HttpResult;
import com.mooc.network.core.Request;

import java.nio.charset.StandardCharsets;

/**
 * A form request whose response is text; send it with {@code AdContext.sendRequest}. Subclasses
 * give the form through {@link #getParams()}.
 */
public class FormRequest extends Request<String> {
    private final HttpResult.Callback<String> callback;

    public FormRequest(int method, String url, HttpResult.Callback<String> callback) {
        super(method, url);
        this.callback = callback;
    }

    @Override
    protected String parseResponse(byte[] body) {
        // A null body gives an empty string rather than null.
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void deliverResponse(String response) {
        if (callback != null) {
            callback.onSuccess(new HttpResult<>(response, null));
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (callback != null) {
            callback.onError(new HttpResult<String>(null, error));
        }
    }
}
