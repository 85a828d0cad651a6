package com.elrato.mochi.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's REST API server, on OkHttp's MockWebServer (127.0.0.1). It answers each
 * request from a JSON data file that whoever runs it gives: an object whose keys are
 * "METHOD /path" (the path the app's Retrofit services name, with or without its query) and whose
 * values are the JSON bodies to answer with; a key whose path ends in "*" names every path that
 * starts with the rest (an upload under a name the app makes up). A request the data does not name
 * gets a 404. It invents nothing, and records every request the app sent.
 */
public class ApiServer {

    private final MockWebServer server = new MockWebServer();
    private final JsonObject answers;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public ApiServer(String json) {
        answers = JsonParser.parseString(json).getAsJsonObject();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                JsonElement body = answerFor(request.getMethod(), request.getPath());
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(body.toString());
            }
        });
    }

    public static ApiServer fromFile(File file) throws IOException {
        return new ApiServer(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized JsonElement answerFor(String method, String path) {
        JsonElement exact = answers.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        int query = path.indexOf('?');
        String bare = query < 0 ? path : path.substring(0, query);
        // a trailing slash is the same path
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            if (strip(e.getKey()).equals(strip(method + " " + bare))) {
                return e.getValue();
            }
        }
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("*") && (method + " " + bare).startsWith(key.substring(0, key.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String strip(String key) {
        return key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
    }

    /** Starts on 127.0.0.1 and returns the URL to hand to RoboSpiceService.changeApiHost. */
    public String start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return url();
    }

    /** Its address once started, e.g. http://127.0.0.1:40125 (what data may name as a host). */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /**
     * Adds or replaces one answer while it runs: for data that names the stand-in's own address,
     * or an answer that changes.
     */
    public synchronized void answer(String key, String json) {
        answers.add(key, JsonParser.parseString(json));
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** What the app sent, in order. */
    public List<RecordedRequest> getRequests() {
        return requests;
    }
}
