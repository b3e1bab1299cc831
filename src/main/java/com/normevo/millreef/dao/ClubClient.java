/*
 * Sends each club server request as an HTTP POST of a JSON body and returns the parsed answer
 * through OnFetchData. post builds the URL from the configured server address, or from the app's
 * server_url string when none is set. It runs the request on a shared thread pool and posts the
 * Response back on the main looper. call unwraps the server's envelope, reads the body into the
 * caller's Type, and turns exceptions into an invalid Response that carries a message.
 */
package com.normevo.millreef.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.normevo.millreef.R;
import com.normevo.millreef.callbacks.OnFetchData;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one client of the club server: JSON over HTTP on a background thread. The server answers
 * {"valid": bool, "message": String, "body": ...}; the body is read into the type that the call
 * names and the Response reaches the caller on the main thread.
 */
public final class ClubClient {
    /**
     * A cached pool creates threads as they are needed, so parallel calls do not queue behind each
     * other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** The app's one Gson. */
    public static final Gson GSON = new Gson();

    private ClubClient() {
    }

    /** The type ArrayList<c>, for reading a JSON array. */
    public static Type listOf(Class<?> c) {
        // Gson needs the full generic type: listOf(Member.class) reads a JSON array as
        // ArrayList<Member> instead of as raw maps.
        return TypeToken.getParameterized(ArrayList.class, c).getType();
    }

    public static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        // Each key pairs with the value after it, and order is kept. A trailing odd key is dropped
        // and a repeated key keeps its last value: params("id", 5, "x") gives {id=5}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static void post(Context context, final String path, final Object body, final Type type,
                            final OnFetchData callBack) {
        String serverUrl = Configuration.getInstance().getServerUrl();
        if (serverUrl == null) {
            serverUrl = context.getString(R.string.server_url);
        }
        // A slash is added only when it is missing: a base ending in "/api" with path "members"
        // gives ".../api/members".
        final String url = serverUrl.endsWith("/") ? serverUrl + path : serverUrl + "/" + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = call(url, body, type);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the callback may update views.
                        callBack.receivedData(response);
                    }
                });
            }
        });
    }

    private static Response call(String url, Object body, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read timeout ends up in the catch and comes back as an invalid
            // Response.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as {}, so the server always gets a JSON object.
                out.write(GSON.toJson(body == null ? new JsonObject() : body).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For status 400 and above, getInputStream throws, so the error stream is read
            // instead.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return new Response(false, null, "Server error " + code);
            }
            JsonObject envelope;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                envelope = GSON.fromJson(reader, JsonObject.class);
            }
            // Gson gives null for an empty answer.
            if (envelope == null) {
                return new Response(false, null, "Empty answer from the server");
            }
            // A missing "valid" counts as false.
            boolean valid = envelope.has("valid") && envelope.get("valid").getAsBoolean();
            JsonElement message = envelope.get("message");
            JsonElement payload = envelope.get("body");
            // The body is left null when it is absent, JSON null, or no type was given; a body
            // that does not fit the type throws into the catch.
            Object response = payload == null || payload.isJsonNull() || type == null ? null : GSON.fromJson(payload, type);
            return new Response(valid, response, message == null || message.isJsonNull() ? null : message.getAsString());
        } catch (Exception e) {
            return new Response(false, null, "Could not reach the club server: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }
}
