// Stand-in for the news-feed app's REST backend, which is not to be had: a small in-memory JDK HttpServer.
package stubhost;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RestServer {
    private static final int PAGE_SIZE = 21;
    private static final String SESSION_EXPIRED = "Session expired. Please log in again.";

    private final int port;
    private final PrintStream out;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> feed;
    private final Map<String, JsonObject> feedById = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();

    // Mutable state; every access happens while holding the monitor of this RestServer.
    private final Map<String, User> users = new HashMap<>();   // key: provider:socialId or phone:+91987...
    private final Map<String, User> tokens = new HashMap<>();  // access token -> user
    private final Map<String, String> pendingOtps = new HashMap<>(); // "cc mobile" -> 4-digit code

    private HttpServer server;
    private ExecutorService executor;

    private static final class User {
        String email = "", userName = "", photoUrl = "", contactNumber = "";
        final Set<String> liked = new HashSet<>(), disliked = new HashSet<>(), bookmarked = new HashSet<>();
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private record Reply(int status, String message, JsonElement data) {}

    private interface Handler { Reply handle(Request req); }

    private final class Request {
        final Map<String, String> query;
        final String token;
        final String rawBody;
        private JsonObject body;

        Request(HttpExchange ex) throws IOException {
            query = parseQuery(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7);
            token = auth == null ? null : auth.trim();
            try (InputStream in = ex.getRequestBody()) { rawBody = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        }

        JsonObject body() {
            if (body == null) {
                if (rawBody.isBlank()) return body = new JsonObject();
                try {
                    JsonElement e = JsonParser.parseString(rawBody);
                    if (!e.isJsonObject()) throw new ApiError(400, "Malformed request body.");
                    body = e.getAsJsonObject();
                } catch (JsonParseException e) {
                    throw new ApiError(400, "Malformed request body.");
                }
            }
            return body;
        }
    }

    public RestServer(int port, PrintStream out) {
        this.port = port;
        this.out = out;
        try (InputStream in = RestServer.class.getResourceAsStream("feed.json")) {
            if (in == null) throw new IllegalStateException("feed.json not found next to RestServer.class");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                items.add(item);
                feedById.put(item.get("public_id").getAsString(), item);
            }
            feed = List.copyOf(items);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("POST /signUp", this::signUp);
        routes.put("POST /mobileSignUp", this::mobileSignUp);
        routes.put("PUT /resendOTP", this::resendOtp);
        routes.put("PUT /updatePhoneNumber", this::updatePhoneNumber);
        routes.put("PUT /verifyMobileOTP", this::verifyMobileOtp);
        routes.put("GET /TopHeadlines", this::topHeadlines);
        routes.put("GET /getBookmark", this::getBookmark);
        routes.put("PUT /like", this::like);
        routes.put("PUT /bookmark", this::bookmark);
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        RestServer rs = new RestServer(port, System.out);
        rs.start();
        System.out.println("RestServer listening on 127.0.0.1:" + port);
    }

    // ---- HTTP plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Handler h = routes.get(ex.getRequestMethod().toUpperCase() + " " + ex.getRequestURI().getPath());
            if (h == null) throw new ApiError(404, "Not found.");
            Request req = new Request(ex);
            synchronized (this) { reply = h.handle(req); }
        } catch (ApiError e) {
            reply = new Reply(e.status, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply = new Reply(500, "Internal server error.", null);
        }
        JsonObject json = new JsonObject();
        json.addProperty("statusCode", reply.status());
        json.addProperty("message", reply.message());
        json.addProperty("type", reply.status() < 400 ? "success" : "error");
        json.add("data", reply.data());
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** String value of a field (numbers are accepted too); null if absent, null or blank. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        String s = p.getAsString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) return true;
        if (s.equalsIgnoreCase("false") || s.equals("0")) return false;
        throw new ApiError(400, "Field '" + key + "' must be a boolean.");
    }

    private static String require(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) throw new ApiError(400, "Missing required field '" + key + "'.");
        return s;
    }

    private User currentUser(Request req) { return req.token == null ? null : tokens.get(req.token); }

    private User requireUser(Request req) {
        User u = currentUser(req);
        if (u == null) throw new ApiError(401, SESSION_EXPIRED);
        return u;
    }

    private String issueToken(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u);
        return t;
    }

    private JsonObject loginData(User u, boolean firstLogin, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("contactNumber", u.contactNumber);
        d.addProperty("userName", u.userName);
        d.addProperty("photoUrl", u.photoUrl);
        d.addProperty("email", u.email);
        d.addProperty("isFirstLogin", firstLogin);
        d.addProperty("token", token);
        return d;
    }

    private void sendOtp(String countryCode, String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        pendingOtps.put(countryCode + " " + mobile, code);
        out.println("OTP for " + countryCode + " " + mobile + ": " + code); // stands in for the SMS gateway
        out.flush();
    }

    // ---- endpoints ----

    private Reply signUp(Request req) {
        JsonObject body = req.body();
        JsonObject profile = body.get("profile") != null && body.get("profile").isJsonObject() ? body.getAsJsonObject("profile") : null;
        if (profile == null) throw new ApiError(400, "Missing required field 'profile'.");
        String socialId = require(profile, "socialId");
        String provider = str(body, "provider") != null ? str(body, "provider") : String.valueOf(str(profile, "socialType"));
        String key = provider + ":" + socialId;
        User u = users.get(key);
        boolean first = u == null;
        if (first) {
            u = new User();
            u.email = str(profile, "email") == null ? "" : str(profile, "email");
            String fn = str(profile, "firstName"), ln = str(profile, "lastName");
            u.userName = ((fn == null ? "" : fn) + " " + (ln == null ? "" : ln)).trim();
            u.photoUrl = str(profile, "photoUrl") == null ? "" : str(profile, "photoUrl");
            users.put(key, u);
        }
        return new Reply(200, first ? "Signed up successfully." : "Logged in successfully.", loginData(u, first, issueToken(u)));
    }

    private Reply mobileSignUp(Request req) {
        String cc = require(req.body(), "countryCode"), mobile = require(req.body(), "mobile");
        sendOtp(cc, mobile);
        JsonObject d = new JsonObject();
        d.addProperty("token", UUID.randomUUID().toString()); // pending-request id
        return new Reply(200, "OTP sent successfully.", d);
    }

    private Reply resendOtp(Request req) {
        sendOtp(require(req.body(), "countryCode"), require(req.body(), "mobile"));
        return new Reply(200, "OTP sent successfully.", null);
    }

    private Reply updatePhoneNumber(Request req) {
        String cc = require(req.body(), "newCountryCode"), mobile = require(req.body(), "newMobile");
        sendOtp(cc, mobile);
        User u = currentUser(req);
        if (u != null) u.contactNumber = cc + " " + mobile;
        return new Reply(200, "Phone number updated.", null);
    }

    private Reply verifyMobileOtp(Request req) {
        JsonObject body = req.body();
        String cc = require(body, "countryCode"), mobile = require(body, "mobile");
        JsonElement codeEl = body.get("OTPCode");
        String code = codeEl != null && codeEl.isJsonPrimitive() && codeEl.getAsJsonPrimitive().isNumber()
                ? String.format("%04d", codeEl.getAsInt()) : str(body, "OTPCode");
        String pending = pendingOtps.get(cc + " " + mobile);
        if (pending == null) throw new ApiError(400, "Please request an OTP first.");
        if (!pending.equals(code)) throw new ApiError(400, "Invalid OTP.");
        pendingOtps.remove(cc + " " + mobile);
        String key = "phone:" + cc + mobile;
        User u = users.get(key);
        boolean first = u == null;
        if (first) { u = new User(); users.put(key, u); }
        u.contactNumber = cc + " " + mobile;
        return new Reply(200, "OTP verified successfully.", loginData(u, first, issueToken(u)));
    }

    private Reply topHeadlines(Request req) {
        return new Reply(200, "Success.", page(feed, currentUser(req), req));
    }

    private Reply getBookmark(Request req) {
        User u = requireUser(req);
        List<JsonObject> marked = new ArrayList<>();
        for (JsonObject item : feed) if (u.bookmarked.contains(item.get("public_id").getAsString())) marked.add(item);
        return new Reply(200, "Success.", page(marked, u, req));
    }

    private JsonObject page(List<JsonObject> items, User u, Request req) {
        int offset;
        try { offset = Math.max(0, Integer.parseInt(req.query.getOrDefault("offset", "0").trim())); }
        catch (NumberFormatException e) { offset = 0; }
        JsonArray arr = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + PAGE_SIZE; i++) {
            JsonObject src = items.get(i), it = new JsonObject();
            String id = src.get("public_id").getAsString();
            for (String k : new String[] {"body", "source", "author", "description", "created_at", "public_id", "type"}) it.add(k, src.get(k));
            it.addProperty("isLiked", u != null && u.liked.contains(id));
            it.addProperty("isDisLiked", u != null && u.disliked.contains(id));
            it.addProperty("isBookmarked", u != null && u.bookmarked.contains(id));
            it.add("trending", src.get("trending"));
            it.add("url", src.get("url"));
            arr.add(it);
        }
        JsonObject d = new JsonObject();
        d.add("feed", arr);
        return d;
    }

    private String requireItem(JsonObject body) {
        String id = require(body, "public_id");
        if (!feedById.containsKey(id)) throw new ApiError(404, "News item not found.");
        return id;
    }

    private Reply like(Request req) {
        User u = requireUser(req);
        JsonObject body = req.body();
        String id = requireItem(body);
        Boolean liked = bool(body, "isLiked"), disliked = bool(body, "isDisLiked");
        if (liked != null) {
            if (liked) { u.liked.add(id); u.disliked.remove(id); } else u.liked.remove(id);
        } else if (disliked != null) {
            // Inverted app contract: isDisLiked=false means "dislike this post", isDisLiked=true means "take the dislike back".
            if (!disliked) { u.disliked.add(id); u.liked.remove(id); } else u.disliked.remove(id);
        } else {
            throw new ApiError(400, "Missing required field 'isLiked' or 'isDisLiked'.");
        }
        return new Reply(200, "Updated.", null);
    }

    private Reply bookmark(Request req) {
        User u = requireUser(req);
        JsonObject body = req.body();
        String id = requireItem(body);
        Boolean mark = bool(body, "isBookmarked");
        if (mark == null) throw new ApiError(400, "Missing required field 'isBookmarked'.");
        if (mark) u.bookmarked.add(id); else u.bookmarked.remove(id);
        return new Reply(200, mark ? "Added to bookmarks." : "Bookmark removed.", null);
    }
}
