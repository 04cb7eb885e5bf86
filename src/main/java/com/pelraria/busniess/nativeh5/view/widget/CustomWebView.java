package com.pelraria.busniess.nativeh5.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.nativeh5.request.NativeRequestHandler;
import com.pelraria.lib.common.utils.MainHandler;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's WebView with its JS bridge (DSBridge style). Bridge objects added with
 * {@link #addJavascriptObject} answer the page through one interface, {@code window._dsbridge}:
 * <pre>
 *   _dsbridge.call("getInfoSync", '{"params":{...}}')                       // returns the JSON answer
 *   _dsbridge.call("toastAsync", '{"params":{...},"_dscbstub":"cb1"}')     // answers via window.cb1(value)
 * </pre>
 * A method runs only if it carries {@code @JavascriptInterface}: {@code name(JSONObject)} for a
 * sync call (run at once, its return value is the answer), {@code name(JSONObject, JsCallback)} for
 * an async call (run on the main thread; each answer calls the page's callback). Only pages on
 * the app's own hosts reach the bridge; other pages get "".
 */
public class CustomWebView extends WebView {

    /** The name of the bridge object in the page. */
    public static final String BRIDGE_NAME = "_dsbridge";

    private final List<Object> javascriptObjects = new CopyOnWriteArrayList<>();
    /** The address of the page shown, kept for the bridge, which runs on another thread. */
    private volatile String pageUrl;

    public CustomWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Adds a bridge object; a call goes to the first object that has the method. */
    public void addJavascriptObject(Object object) {
        javascriptObjects.add(object);
    }

    @Override
    public void loadUrl(String url) {
        pageUrl = url;
        super.loadUrl(url);
    }

    /** Notes the page a navigation starts (the WebViewClient's onPageStarted). */
    public void onPageStarted(String url) {
        pageUrl = url;
    }

    /** Calls the page's {@code window.name()} when the page defines it. */
    public void callHandler(String name) {
        evaluateJavascript("window." + name + "&&window." + name + "()", null);
    }

    /** Tells the page it is shown again. */
    public void onWebResume() {
        callHandler("onWebResume");
    }

    /** Tells the page it is hidden. */
    public void onWebPause() {
        callHandler("onWebPause");
    }

    /** Drops the bridge and destroys the WebView. */
    public void release() {
        javascriptObjects.clear();
        removeJavascriptInterface(BRIDGE_NAME);
        stopLoading();
        destroy();
    }

    private Method find(Object target, String name, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The one interface the page calls; dispatches to the bridge objects. */
    private class Bridge {

        @JavascriptInterface
        public String call(String methodName, String argString) {
            if (!NativeRequestHandler.isWhitelisted(pageUrl)) {
                return "";
            }
            try {
                final JSONObject args = TextUtils.isEmpty(argString) ? new JSONObject() : new JSONObject(argString);
                for (final Object target : javascriptObjects) {
                    final Method async = find(target, methodName, JSONObject.class, JsCallback.class);
                    if (async != null) {
                        final JsCallback<Object> callback = new PageCallback(args.optString("_dscbstub"));
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    async.invoke(target, args, callback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return "";
                    }
                    Method sync = find(target, methodName, JSONObject.class);
                    if (sync != null) {
                        Object result = sync.invoke(target, args);
                        return result == null ? "" : result.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /** Sends each answer to the page's callback function {@code window.<name>}. */
    private class PageCallback implements JsCallback<Object> {

        private final String name;

        PageCallback(String name) {
            this.name = name;
        }

        @Override
        public void onResult(Object value) {
            String json = value == null ? "null"
                    : value instanceof String ? JSONObject.quote((String) value) : value.toString();
            send("window." + name + "&&window." + name + "(" + json + ")");
        }

        @Override
        public void onFailure(String message) {
            onResult(message);
        }

        @Override
        public void onComplete() {
            send("window." + name + "&&window." + name + "()");
        }

        private void send(final String script) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
