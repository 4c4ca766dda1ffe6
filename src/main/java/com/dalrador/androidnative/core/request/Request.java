/*
 * Builds OkHttp requests from a URL and a parameter map. It passes each request through
 * buildRequest for the server rewrite and the headers, then queues it with send on the shared
 * client. The outcome comes back through deliver, which posts to the main looper and picks the
 * success or failure callback by status. The access token is static state read whenever a request
 * is built. cancelRequest can find calls because every request from this class goes through the
 * one client and its dispatcher.
 */
package com.dalrador.androidnative.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.MediaUpload;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the server through one shared OkHttp client. GET parameters go in the query
 * string, a list repeating its key; POST parameters are sent as a JSON object, or as a multipart
 * form when one of them is a {@link MediaUpload}. Every request but the login carries the OAuth
 * access token, and every request the session id once the server has given one. The results are
 * handed to the {@link CustomHttpResponseHandler} on the main thread: onBaseSuccess for a 2xx
 * status, onBaseFailure otherwise and with status 0 when no response arrived.
 */
public class Request {

    /**
     * Java system property that, when set (e.g. "http://127.0.0.1:40123"), replaces the scheme,
     * host and port of every URL sent.
     */
    private static final String SERVER_PROPERTY = "dalrador.server";

    /**
     * JSON bodies go out with this content type, including the empty object sent when params is
     * null.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client for the whole app, so calls share connections and one dispatcher; cancelRequest
     * only sees calls made on it.
     */
    public static final OkHttpClient client = new OkHttpClient();

    private static String sAccessToken;

    private Request() {
        // Throwing here also stops creation through reflection.
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Sets the token sent as "Authorization: Bearer token"; null stops sending it.
     */
    public static void setOAuthAccessHeader(String accessToken) {
        // Requests already queued keep the header they were built with, and only requests built
        // after this call see the change.
        sAccessToken = accessToken;
    }

    public static void get(Context context, String url, Map<String, ?> params, CustomHttpResponseHandler handler) {
        get(context, url, params, true, handler);
    }

    /**
     * @param shouldEncodeUrl false puts the parameter values into the query as they are, without
     *                        percent-encoding them.
     */
    public static void get(Context context, String url, Map<String, ?> params, boolean shouldEncodeUrl,
                           CustomHttpResponseHandler handler) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before anything
        // is sent. Query parameters already in the URL stay, and the map's parameters follow them.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                // A list value repeats the key, so {ids=[3, 5]} gives ids=3&ids=5, while a null
                // value adds nothing.
                for (Object value : asValues(param.getValue())) {
                    if (shouldEncodeUrl) {
                        urlBuilder.addQueryParameter(param.getKey(), String.valueOf(value));
                    } else {
                        // Percent escapes already in the value, such as %2C, are kept instead of
                        // being escaped again to %252C.
                        urlBuilder.addEncodedQueryParameter(param.getKey(), String.valueOf(value));
                    }
                }
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).get();
        send(context, url, buildRequest(builder, true), handler);
    }

    public static void post(Context context, String url, Map<String, ?> params, CustomHttpResponseHandler handler) {
        post(context, url, params, null, handler);
    }

    /**
     * @param tag the tag {@link #cancelRequest(String)} cancels the request by; may be null.
     */
    public static void post(Context context, String url, Map<String, ?> params, String tag,
                            CustomHttpResponseHandler handler) {
        // OkHttp's tag(null) leaves the request untagged, so cancelRequest cannot reach it;
        // url(String) throws IllegalArgumentException for an unparsable URL.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(getBody(params)).tag(tag);
        send(context, url, buildRequest(builder, true), handler);
    }

    /**
     * POST for the login itself, which is sent without the access token.
     */
    public static void postAuth(Context context, String url, Map<String, ?> params, CustomHttpResponseHandler handler) {
        // No tag and no Authorization header, but the session id header is still added when one is
        // known.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(getBody(params));
        send(context, url, buildRequest(builder, false), handler);
    }

    /**
     * Cancels the queued and running requests sent with this tag; their handlers get a failure
     * with status 0.
     */
    public static void cancelRequest(String tag) {
        // Both queued and running calls are checked because a call can be in either list, and a
        // call that already finished is in neither and is left alone. tag must not be null, since
        // equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Builds the request with the server URL and the headers every request carries, for callers
     * that send it through {@link #client} themselves.
     */
    public static okhttp3.Request getBaseRequest(Context context, okhttp3.Request.Builder builder) {
        return buildRequest(builder, true);
    }

    /**
     * Returns the URL with the scheme, host and port of the server named by the "dalrador.server"
     * system property, keeping path and query; the URL itself when the property is not set.
     */
    public static String getServerUrl(String url) {
        // With the property naming an http server on port 40123, an https URL on the default port
        // keeps its path and query but takes scheme http, that host and port 40123.
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl serverUrl = server != null ? HttpUrl.parse(server) : null;
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable property or URL returns the URL unchanged rather than failing.
        if (serverUrl == null || httpUrl == null) {
            return url;
        }
        // A property without a port yields its scheme's default, 80 for http, because HttpUrl
        // always reports a port.
        return httpUrl.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build()
                .toString();
    }

    private static okhttp3.Request buildRequest(okhttp3.Request.Builder builder, boolean isAuthorized) {
        // Built once only to read the URL the builder holds. The URL is then rewritten on the same
        // builder before the final build.
        okhttp3.Request request = builder.build();
        builder.url(getServerUrl(request.url().toString()));
        // postAuth passes false here, and a null token adds no header even for authorized
        // requests.
        if (isAuthorized && sAccessToken != null) {
            builder.header("Authorization", "Bearer " + sAccessToken);
        }
        // header replaces any value already on the builder, so a request from getBaseRequest never
        // carries a second Authorization or session header.
        if (Dalrador.getSessionId() != null) {
            builder.header(Dalrador.SESSION_ID_HEADER, Dalrador.getSessionId());
        }
        return builder.build();
    }

    private static RequestBody getBody(Map<String, ?> params) {
        if (params != null) {
            // One MediaUpload anywhere, even inside a list, turns the whole body into a multipart
            // form.
            for (Object value : params.values()) {
                for (Object item : asValues(value)) {
                    if (item instanceof MediaUpload) {
                        return getMultipartBody(params);
                    }
                }
            }
        }
        // Otherwise the map is serialized as JSON with lists kept as arrays, and a null map is
        // sent as the empty object {}.
        return RequestBody.create(Dalrador.mGson.toJson(params != null ? params : Collections.emptyMap()), MEDIA_TYPE_JSON);
    }

    private static RequestBody getMultipartBody(Map<String, ?> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> param : params.entrySet()) {
            for (Object value : asValues(param.getValue())) {
                if (value instanceof MediaUpload) {
                    MediaUpload upload = (MediaUpload) value;
                    // The upload's name becomes the part's filename, and its request body supplies
                    // the content.
                    builder.addFormDataPart(param.getKey(), upload.getName(), upload.getRequestBody());
                } else {
                    // Other values become text parts through String.valueOf, so a number 7 is sent
                    // as "7", and each list item gets its own part under the same key.
                    builder.addFormDataPart(param.getKey(), String.valueOf(value));
                }
            }
        }
        return builder.build();
    }

    /**
     * The values a parameter stands for: each element of a collection, nothing for null, else the
     * value itself.
     */
    private static Collection<?> asValues(Object value) {
        // A Collection is returned as it is, so its elements are iterated in the collection's own
        // order.
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value != null ? Collections.singletonList(value) : Collections.emptyList();
    }

    private static void send(final Context context, final String url, okhttp3.Request request,
                             final CustomHttpResponseHandler handler) {
        // enqueue runs the call on the client's dispatcher threads, so the callbacks below are not
        // on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by cancelRequest also ends here as an IOException, which is why
                // its handler sees status 0 with the exception text as body.
                deliver(context, url, 0, Headers.of(), e.toString(), handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body into memory and closes it, and a read error
                    // midway is reported as status 0, like a network failure.
                    body = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    deliver(context, url, 0, Headers.of(), e.toString(), handler);
                    return;
                }
                deliver(context, url, response.code(), response.headers(), body, handler);
            }
        });
    }

    private static void deliver(final Context context, final String url, final int statusCode,
                                final Headers headers, final String body,
                                final CustomHttpResponseHandler handler) {
        // Each result is posted through a new Handler on the main looper, so handler code can
        // touch views; the context and URL are the ones the call was sent with.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only 200 to 299 count as success, so a 304, or the 0 of a failed call, goes to
                // onBaseFailure.
                if (statusCode >= 200 && statusCode < 300) {
                    handler.onBaseSuccess(context, statusCode, headers, body, url);
                } else {
                    handler.onBaseFailure(context, statusCode, headers, body, url);
                }
            }
        });
    }
}
