/*
 * Performs HTTP calls to JSON endpoints: a GET and two POSTs through the Apache DefaultHttpClient,
 * plus two Volley-based calls handed to VolleyHttpUtils. Each Apache call builds a fresh client
 * from createHttpParams and sets JSON Accept and Content-type headers. It reads the body through
 * readStream and consumes the entity in a finally block to release the connection. Failures are
 * logged and rethrown, while non-200 statuses are only logged. The Apache calls block until the
 * reply arrives, so they must run off the Android main thread.
 */
package com.brirodor.smslater.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

public class HttpClientUtil {

    private Gson gson = new Gson();

    /**
     * Joins the body line by line and appends a newline after each line, so lines a and b come
     * back as a, newline, b, newline, and an empty body comes back as an empty string. Bytes are
     * decoded with the platform default charset. An IOException in the middle of reading returns
     * whatever was collected so far.
     */
    private String readStream(InputStream content) {
        String responseStr = "";
        try {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                    content));
            String line = null;
            while ((line = bufReader.readLine()) != null) {

                responseStr += line;
                responseStr += "\n";
            }
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseStr;
    }


    /**
     * Each request gets up to 60 seconds to connect and 30 seconds between socket reads before a
     * timeout exception is raised.
     */
    private HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();
        params.setParameter("charset", "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return params;
    }


    /**
     * Returns the body only for status 200; any other status is logged and yields an empty string,
     * so an error status and an empty body give the same result. Exceptions are also written to
     * the timed log and then rethrown.
     */
    public String httpGet(String url) throws IOException {
        HttpResponse response = null;
        StringBuilder result = new StringBuilder();

        HttpClient client = new DefaultHttpClient(createHttpParams());
        HttpGet get = new HttpGet(url);

        try {
            get.setHeader("Accept", "application/json");
            get.setHeader("Content-type", "application/json");

            // 发送请求并等待响应
            response = client.execute(get);

            // 读取服务器响应
            int resCode = response.getStatusLine().getStatusCode();
            if (resCode == HttpStatus.SC_OK) {
                String content = readStream(response.getEntity().getContent());
                result.append(content);
                Log.i("smslater", "get message ok:" + result.toString());
            } else {
                Log.w("smslater", "Failed to get message from " + url + ",status=" + resCode);
            }

        } catch (Exception e) {
            String errorMessage = "error:Failed to get message from " + url + ":" + e.getMessage();
            LogUtil.writeTimedLog(errorMessage);
            throw e;
        } finally {
            // Consuming the entity releases the underlying connection on both success and failure;
            // it is skipped when execute threw before any response existed.
            if (response != null && response.getEntity() != null) response.getEntity().consumeContent();
        }
        return result.toString();

    }

    /**
     * Returns an empty string without sending anything when msg or url is null or url is blank.
     * Unlike httpGet, it reads and returns the body whatever the status, so an error page reaches
     * the caller as the result.
     */
    public String postMessage(String url, String msg) throws IOException {
        HttpResponse response = null;
        StringBuilder result = new StringBuilder();

        if (msg == null || url == null || url.trim().length() == 0) return "";

        HttpClient client = new DefaultHttpClient(createHttpParams());
        HttpPost post = new HttpPost(url);

        try {

            StringEntity se = new StringEntity(msg, "UTF-8");
            post.setEntity(se);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");

            // 发送交易请求并等待响应
            response = client.execute(post);

            // 读取服务器响应

            String content = readStream(response.getEntity().getContent());
            result.append(content);
            // The status code only selects the log line here; it never changes the return value.
            int resCode = response.getStatusLine().getStatusCode();
            if (resCode == HttpStatus.SC_OK) {
                Log.i("smslater", "post message ok");
            } else {

                Log.w("smslater", "Failed to post stat,status=" + resCode);
            }
        } catch (Exception e) {
            Log.e("smslater", e.getMessage(), e);
            throw e;
        } finally {
            if (response != null && response.getEntity() != null) response.getEntity().consumeContent();
        }
        return result.toString();

    }


    /**
     * Same flow as postMessage, including the empty-input shortcut and returning the body for any
     * status; only the log messages differ.
     */
    public String postFeedback(String url, String msg) throws IOException {
        HttpResponse response = null;
        StringBuilder result = new StringBuilder();

        if (msg == null || url == null || url.trim().length() == 0) return "";

        HttpClient client = new DefaultHttpClient(createHttpParams());
        HttpPost post = new HttpPost(url);

        try {

            StringEntity se = new StringEntity(msg, "UTF-8");
            post.setEntity(se);
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");

            // 发送交易请求并等待响应
            response = client.execute(post);

            // 读取服务器响应

            String content = readStream(response.getEntity().getContent());
            result.append(content);
            int resCode = response.getStatusLine().getStatusCode();
            if (resCode == HttpStatus.SC_OK) {
                Log.i("smslater", "post feedback ok");
            } else {
                Log.w("smslater", "Failed to post feedback,status=" + resCode);
            }
        } catch (Exception e) {
            Log.e("smslater", e.getMessage(), e);
            throw e;
        } finally {
            if (response != null && response.getEntity() != null) response.getEntity().consumeContent();
        }
        return result.toString();

    }


    /**
     * Synchronous Volley JSON post through VolleyHttpUtils; failures surface as the declared
     * checked exceptions rather than IOException.
     */
    public String fetchData(Context context, String url, String msg) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        return VolleyHttpUtils.postJsonSync(context, url, msg);
    }

    /**
     * Same call shape as fetchData, but routed to the string variant in VolleyHttpUtils.
     */
    public String fetchDataWithTimeout(Context context, String url, String msg) throws InterruptedException, ExecutionException, TimeoutException {
        return VolleyHttpUtils.postStringSync(context, url, msg);
    }
}
