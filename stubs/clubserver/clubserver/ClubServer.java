/*
 * Stand-in for the club's server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) on 127.0.0.1 that answers the paths the app's client calls.
 * It keeps its data in memory, seeded from clubdata.json beside it, and computes every answer from
 * that data and the request. Sign-in is not rebuilt: it answers with the member that the data
 * names as signed in.
 */
package clubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClubServer {
    public static final String DATA_FILE = "stubs/clubserver/clubdata.json";

    /** One path's answer: the body of a valid envelope, or a Reply for a message or a refusal. */
    public interface Route {
        Object handle(JsonObject request) throws Exception;
    }

    /** An envelope with a message: Reply.ok(body, message) or Reply.fail(message). */
    public static class Reply {
        final boolean valid;
        final Object body;
        final String message;

        private Reply(boolean valid, Object body, String message) {
            this.valid = valid;
            this.body = body;
            this.message = message;
        }

        public static Reply ok(Object body, String message) {
            return new Reply(true, body, message);
        }

        public static Reply fail(String message) {
            return new Reply(false, null, message);
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final ClubData data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    public ClubServer() throws IOException {
        this(DATA_FILE);
    }

    public ClubServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new ClubData(gson.fromJson(reader, JsonObject.class));
        }
        AccountRoutes.register(this);
        EventRoutes.register(this);
        ConciergeRoutes.register(this);
        StatementRoutes.register(this);
        TeeTimeRoutes.register(this);
        DiningRoutes.register(this);
        MemberRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JsonObject request;
            try (InputStream in = exchange.getRequestBody()) {
                request = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException e) {
                request = null;
            }
            JsonObject envelope = answer(path, request == null ? new JsonObject() : request);
            byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(envelope.has("unknown") ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    JsonObject answer(String path, JsonObject request) {
        JsonObject envelope = new JsonObject();
        Route route = routes.get(path);
        if (route == null) {
            envelope.addProperty("valid", false);
            envelope.addProperty("message", "Unknown path " + path);
            envelope.addProperty("unknown", true);
            return envelope;
        }
        Object result;
        try {
            synchronized (data) {
                result = route.handle(request);
            }
        } catch (Exception e) {
            result = Reply.fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        Reply reply = result instanceof Reply ? (Reply) result : Reply.ok(result, null);
        envelope.addProperty("valid", reply.valid);
        envelope.addProperty("message", reply.message);
        envelope.add("body", reply.body instanceof JsonElement ? (JsonElement) reply.body : gson.toJsonTree(reply.body));
        return envelope;
    }

    public static void main(String[] args) throws IOException {
        ClubServer clubServer = new ClubServer();
        int port = clubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("Club server stand-in on http://127.0.0.1:" + port + "/");
    }
}
