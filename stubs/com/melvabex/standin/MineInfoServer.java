/*
 * Stand-in for the app's mine-info server (POST v1/getmine.php, see com.solletec.so.api). It runs
 * on 127.0.0.1 only, reads the CommonRequest it gets and builds the MineResponse from a data file
 * (mine-info.json beside this file): the entry of the request's pid, in the request's language
 * ("en" when the file has none for it). An unknown pid or an unreadable request gets an error code.
 * "{base}" in the data stands for this server's own address; the pages the data links to are
 * served from the same file. Tests and the start command run it and point the app's setting
 * cast.mine.api.base at getBaseUrl().
 */
package com.melvabex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class MineInfoServer extends NanoHTTPD {
    public static final String DEFAULT_DATA = "stubs/com/melvabex/standin/mine-info.json";

    private final JsonObject mData;
    private int mRequests;

    public MineInfoServer(File dataFile) throws IOException {
        super("127.0.0.1", 0);
        mData = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Starts it on a free port of 127.0.0.1. */
    public MineInfoServer startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** How many getmine requests it has answered. */
    public synchronized int getRequestCount() {
        return mRequests;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (Method.POST.equals(session.getMethod()) && uri.equals("/v1/getmine.php")) {
            synchronized (this) {
                mRequests++;
            }
            return json(getMine(readBody(session)));
        }
        JsonObject pages = mData.getAsJsonObject("pages");
        String name = uri.substring(1);
        if (pages != null && pages.has(name)) {
            return newFixedLengthResponse(Response.Status.OK, "text/html", pages.get(name).getAsString());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
    }

    private JsonObject getMine(String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(2, "unreadable request");
        }
        JsonElement pid = request.get("pid");
        JsonObject products = mData.getAsJsonObject("products");
        if (pid == null || !pid.isJsonPrimitive() || !products.has(pid.getAsString())) {
            return error(1, "unknown pid");
        }
        JsonObject product = products.getAsJsonObject(pid.getAsString());
        JsonElement language = request.get("language");
        String lang = language != null && language.isJsonPrimitive() ? language.getAsString() : "en";
        JsonObject data = product.has(lang) ? product.getAsJsonObject(lang) : product.getAsJsonObject("en");
        JsonObject reply = JsonParser.parseString(data.toString().replace("{base}", getBaseUrl())).getAsJsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        return reply;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String readBody(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (IOException | ResponseException e) {
            return "";
        }
        String body = files.get("postData");
        return body == null ? "" : body;
    }

    private static Response json(JsonObject reply) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", reply.toString());
    }
}
