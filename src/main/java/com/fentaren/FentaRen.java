/*
 * Sends log messages and throttle events to a remote service as JSON over HTTP POST, both through
 * post, which joins FentaRenConfig.BASE_URL with a path and adds bearer-token and client id/secret
 * headers. The ip in log comes from RequestContext, so it is only set when log runs on the thread
 * that set it.
 */
package com.fentaren;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fentaren.config.FentaRenConfig;
import com.fentaren.context.RequestContext;
import com.fentaren.model.ThrottleEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous; a failed call throws unchecked. log sends a null ip outside a request.
 */
public class FentaRen {

    private static final ObjectMapper json = new ObjectMapper();

    public static void log(String message) {
        post("/logs", json.createObjectNode().put("ip", RequestContext.getIp()).put("message", message));
    }

    public static void report(ThrottleEvent event) {
        post("/throttle", event);
    }

    private static void post(String path, Object body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(FentaRenConfig.BASE_URL + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Bearer " + FentaRenConfig.TOKEN);
            connection.setRequestProperty("X-Client-Id", FentaRenConfig.CLIENT_ID);
            connection.setRequestProperty("X-Client-Secret", FentaRenConfig.CLIENT_SECRET);
            json.writeValue(connection.getOutputStream(), body);
            // Any status outside 200–299 fails, for example 429 / 100 = 4, giving an IOException
            // naming the path and code, which is wrapped as unchecked below.
            if (connection.getResponseCode() / 100 != 2) throw new IOException(path + ": " + connection.getResponseCode());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
