/*
 * A single shared OkHttp client that turns server paths into requests and delivers parsed results
 * on the main thread. The static getAsyn and postAsyn overloads build a query, form or multipart
 * request, then pass it to deliver on the lazily made singleton. deliver enqueues the call and
 * reads the body. It checks the HTTP status and the JSON envelope, then hands either the raw text
 * or a Gson object to the callback through the main-thread Handler. Each callback's target type
 * comes from the generic argument captured when ResultCallback is subclassed.
 */
package com.dranoren.yunfu.network;

import android.os.Handler;
import android.os.Looper;

import com.dranoren.yunfu.base.Constants;
import com.dranoren.yunfu.utils.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client. Paths are relative to Constants.BASE_URL; a path that starts with "/"
 * belongs to the IM upload base Constants.BASE_IM_URL. Callbacks run on the main thread: a
 * transport failure, an HTTP error or an envelope whose "success" is false goes to onError with
 * a message, anything else is parsed by Gson into the callback's type for onResponse.
 */
public class OkHttpClientManager {
    /**
     * Default request tag; requests carrying it are the ones cancelAll stops.
     */
    private static final String TAG = "OkHttpClientManager";
    /**
     * Created on first use under the class lock in getInstance and kept for the life of the
     * process.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;

    /**
     * Private so that all callers share one connection pool and one Gson through getInstance.
     */
    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // A connection attempt fails after 15 seconds and a stalled read after 30, each ending in
        // onFailure and the network error message.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        // Bound to the main looper so sendError and sendSuccess run callbacks on the UI thread,
        // whichever network thread finished the call.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static void getAsyn(String url, HashMap<String, String> params, ResultCallback<?> callback) {
        // Params become URL query parameters with proper encoding; for example brandId 7 and
        // pageNo 1 on a relative path yield BASE_URL plus the path and "?brandId=7&pageNo=1", in
        // the map's iteration order.
        HttpUrl.Builder builder = HttpUrl.parse(fullUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        getInstance().deliver(new Request.Builder().url(builder.build()).tag(TAG).build(), callback);
    }

    public static void postAsyn(String url, HashMap<String, String> params, ResultCallback<?> callback) {
        // The Object cast picks the tag overload; a bare null would be ambiguous between the
        // Object and File versions.
        postAsyn(url, params, (Object) null, callback);
    }

    /**
     * A form post marked with a tag.
     */
    public static void postAsyn(String url, HashMap<String, String> params, Object tag, ResultCallback<?> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value becomes an empty field instead of failing, so callers may pass
                // unset strings.
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        // Without a caller tag the request gets TAG, which makes it reachable by cancelAll.
        Request request = new Request.Builder().url(fullUrl(url)).post(form.build())
                .tag(tag == null ? TAG : tag).build();
        getInstance().deliver(request, callback);
    }

    /**
     * A multipart post: the fields, and the file as part "file".
     */
    public static void postAsyn(String url, HashMap<String, String> params, File file, ResultCallback<?> callback) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        // The file is streamed from disk as the part named "file", keeping the local file name and
        // a generic binary content type.
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        getInstance().deliver(new Request.Builder().url(fullUrl(url)).post(body.build()).tag(TAG).build(), callback);
    }

    /**
     * Cancels the running requests that carry no tag of their own.
     */
    public static void cancelAll() {
        getInstance().mOkHttpClient.cancel(TAG);
    }

    private static String fullUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("/")) {
            return Constants.BASE_IM_URL + url;
        }
        return Constants.BASE_URL + url;
    }

    private void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Transport failures, such as a timeout or no network, are logged with the URL and
                // reported as one generic message.
                Log.e(TAG, request.urlString() + " failed: " + e);
                sendError(request, "网络连接失败，请稍后重试", callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is read before the status check, so it is consumed on every
                    // path, including error responses.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        sendError(request, "服务器错误：" + response.code(), callback);
                        return;
                    }
                    JsonElement json;
                    // A non-JSON body is an error for typed callbacks, but a String callback still
                    // receives the raw text, with json set to null to skip the envelope check.
                    try {
                        json = new JsonParser().parse(body);
                    } catch (JsonSyntaxException e) {
                        if (callback.mType != String.class) {
                            throw e;
                        }
                        json = null;
                    }
                    if (json != null && json.isJsonObject()) {
                        JsonObject envelope = json.getAsJsonObject();
                        // An envelope with "success" false goes to onError with its message, or a
                        // generic text if the message is missing or null. An envelope without the
                        // key passes through.
                        if (envelope.has("success") && !envelope.get("success").getAsBoolean()) {
                            JsonElement message = envelope.get("message");
                            sendError(request, message == null || message.isJsonNull()
                                    ? "请求失败" : message.getAsString(), callback);
                            return;
                        }
                    }
                    // String callbacks get the body text itself, not a Gson conversion, so plain
                    // or HTML answers also work.
                    if (callback.mType == String.class) {
                        sendSuccess(body, callback);
                        return;
                    }
                    sendSuccess(mGson.fromJson(json, callback.mType), callback);
                } catch (IOException | JsonSyntaxException | IllegalStateException e) {
                    // Parse and read failures, including a type mismatch raised by Gson, are
                    // collapsed into one parse error message for the callback.
                    Log.e(TAG, request.urlString() + " unreadable: " + e);
                    sendError(request, "数据解析失败", callback);
                }
            }
        });
    }

    /**
     * Posts onto the main Handler, so onError never runs on the OkHttp thread.
     */
    private void sendError(final Request request, final String message, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, message);
            }
        });
    }

    /**
     * The unchecked cast is sound because result was produced from callback.mType, or is the body
     * string when mType is String.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    /**
     * Must be subclassed with a concrete type, usually anonymously, for example new
     * ResultCallback<BaseModel>() { ... }, so the type argument survives erasure.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // For that anonymous subclass the generic superclass is ResultCallback<BaseModel>, and
            // its first argument, BaseModel.class, becomes mType.
            Type superclass = getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                // A raw subclass has no ParameterizedType superclass and fails at construction
                // rather than at delivery.
                throw new RuntimeException("Missing type parameter.");
            }
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        /**
         * e is a display-ready message: a network, HTTP-code, parse or server-supplied text.
         */
        public abstract void onError(Request request, String e);

        public abstract void onResponse(T response);
    }
}
