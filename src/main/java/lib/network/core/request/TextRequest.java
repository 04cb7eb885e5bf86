/*
 * Wraps a request whose answer is read as UTF-8 text and given to an optional listener. A success
 * arrives as a response carrying the text with a null error, and an error arrives as one carrying
 * only the exception; a null listener means neither is reported.
 */
package lib.network.core.request;

import com.fenvenex.shadow.base.NetResponse;
import com.mooc.network.core.Request;

import java.nio.charset.StandardCharsets;

/**
 * A form request whose response is text; send it with {@code Platform.enqueue}. Subclasses give
 * the form through {@link #getParams()}.
 */
public class TextRequest extends Request<String> {
    private final NetResponse.Listener<String> listener;

    public TextRequest(int method, String url, NetResponse.Listener<String> listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] body) {
        // An empty string stands in when the body is null, so the text is never null.
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void deliverResponse(String response) {
        if (listener != null) {
            listener.onSuccess(new NetResponse<>(response, null));
        }
    }

    @Override
    public void deliverError(Exception error) {
        if (listener != null) {
            listener.onError(new NetResponse<String>(null, error));
        }
    }
}
