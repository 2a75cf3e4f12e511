package com.belrolin.mvp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.paperdb.Paper;
import stubhost.RestServer;

/**
 * The REST server stand-in, started once for all tests at the address the app's setting names,
 * and what the tests need around it.
 */
public final class TestServer {

    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static RestServer server;

    private TestServer() {
    }

    /**
     * Also clears what Paper keeps between tests, so each test starts signed out.
     */
    public static synchronized void start() {
        Paper.book().destroy();
        Paper.book("USER_DATA").destroy();
        if (server == null) {
            server = new RestServer(8089, new PrintStream(output, true));
            server.start();
        }
    }

    /**
     * The last code the server sent to that number, read from its output as from an SMS.
     */
    public static synchronized String lastOtp(String countryCode, String mobile) {
        Matcher matcher = Pattern.compile("OTP for " + Pattern.quote(countryCode + " " + mobile) + ": (\\d{4})")
                .matcher(output.toString());
        String otp = null;
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /**
     * Runs the main looper until the condition holds: answers arrive from the network threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    /**
     * Signs a new user up with the server as the sign-up screen would and stores the token.
     */
    public static String signIn(String socialId) throws Exception {
        String body = "{\"profile\":{\"socialId\":\"" + socialId + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                + "\"email\":\"ann@example.com\"},\"provider\":\"Google\"}";
        String answer = call("POST", "/signUp", null, body);
        Matcher matcher = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(answer);
        matcher.find();
        Paper.book().write("PREF_ACCESS_TOKEN", matcher.group(1));
        return matcher.group(1);
    }

    public static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
