package com.brirodor.smslater.utils;

import static org.junit.Assert.assertEquals;

import android.os.Process;
import com.brirodor.smslater.AppTestCase;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class UtilHelpersTest extends AppTestCase {

    /** The new thread runs at background priority; the thread that builds it keeps its own. */
    @Test
    public void priorityThreadLowersOnlyItsOwnPriority() throws Exception {
        int[] priority = new int[1];
        PriorityThread t = new PriorityThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        t.start();
        t.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }

    /** A UTF-8 reply reaches the listener intact, with or without a declared charset. */
    @Test
    public void asyncPostHandsOverUtf8Replies() throws Exception {
        for (String type : new String[]{"application/json; charset=utf-8", "application/json"}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                byte[] body = "{\"message\":\"已发送 é\"}".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            String[] reply = new String[1];
            VolleyHttpUtils.postJsonAsync(ctx, "http://127.0.0.1:" + server.getAddress().getPort() + "/", "{}", new VolleyListener() {
                @Override
                public void onSuccess(String response) {
                    reply[0] = response;
                }

                @Override
                public void onError(String message, Throwable cause) {
                    reply[0] = "error " + message;
                }
            });
            waitFor(() -> reply[0] != null);
            server.stop(0);
            assertEquals("{\"message\":\"已发送 é\"}", reply[0]);
        }
    }
}
