/*
 * Sends POST requests with JSON bodies through the shared Volley queue, either asynchronously with
 * a callback or synchronously by blocking on a RequestFuture for up to 15 seconds. postJsonAsync
 * and postStringSync send the body string as UTF-8 bytes and return the raw reply text.
 * postJsonSync parses the body into a JSONObject first and returns the reply object as a string.
 * isSuccessResponse judges a reply by parsing it into IFaceResponse. Every request goes through
 * VolleyRequestQueue.getInstance, which creates the queue on first use from the Context passed in.
 */
package com.brirodor.smslater.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.brirodor.base.utils.StringUtils;
import com.syvotec.wozhuan3.common.domain.IFaceResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class VolleyHttpUtils {
    private static Gson gson = new Gson();

    /**
     * Returns at once; Volley calls the listener later on the main thread, with either the decoded
     * text or an error.
     */
    public static void postJsonAsync(Context context, final String url, final String body, final VolleyListener responseListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null error skips the listener, so the caller then hears nothing for this
                // request.
                if (volleyError == null) return;
                LogUtil.logError("error when post " + url + "," + volleyError.getMessage(), volleyError);
                // The message and the cause are passed on as they are, and either of them may be
                // null.
                responseListener.onError(volleyError.getMessage(), volleyError.getCause());
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Volley reads a response that has no charset as ISO-8859-1; read it as UTF-8,
                    // as the server sends it. A declared charset is kept.
                    return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unknown declared charset ends in a ParseError, which reaches the error
                    // listener above.
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() {
                try {
                    // The body is sent unchanged as UTF-8. If encoding fails, null is returned and
                    // the request goes out without a body.
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    LogUtil.logError("", uee);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Tells Volley to label the body as JSON rather than as its default form-encoded
                // type.
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                return headers;
            }
        };
        VolleyRequestQueue.getInstance(context).addToQueue(request);
    }

    /**
     * Must not run on the main thread: Volley delivers results to the future on that thread, so
     * waiting there could not complete. Throws JSONException if json is not a JSON object,
     * ExecutionException when Volley reports an error, and TimeoutException after 15 seconds.
     */
    public static String postJsonSync(Context context, final String url, String json)
            throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();

        // Parsing happens first, so invalid JSON throws before anything is queued.
        JSONObject jsonBody = new JSONObject(json);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, future, future);

        VolleyRequestQueue.getInstance(context).addToQueue(request);

        // The reply must itself be a JSON object; otherwise Volley's parse error surfaces here as
        // an ExecutionException.
        JSONObject response = future.get(15, TimeUnit.SECONDS);
        if (response != null) {
            return response.toString();
        }
        return null;
    }

    /**
     * Blocks like postJsonSync, but sends the body unparsed and returns the reply text as is, so
     * replies that are not JSON objects are accepted.
     */
    public static String postStringSync(Context context, final String url, final String body)
            throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() {
                try {
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    LogUtil.logError("", uee);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                return headers;
            }
        };

        LogUtil.writeLogSafely(context, "start post to " + url);
        VolleyRequestQueue.getInstance(context).addToQueue(request);

        // Waits at most 15 seconds for the reply or the error.
        return future.get(15, TimeUnit.SECONDS);

    }

    /**
     * Returns true only when the text is non-empty, parses as IFaceResponse and isSuccess returns
     * true. Malformed JSON is logged and counts as false.
     */
    public static boolean isSuccessResponse(String response) {
        if (StringUtils.isNotEmpty(response)) {
            try {
                IFaceResponse reply = gson.fromJson(response, IFaceResponse.class);
                if (reply != null && reply.isSuccess()) return true;

            } catch (Exception ee) {
                LogUtil.logError("", ee);
            }
        }
        return false;
    }

}
