package com.eltevan.healthkp;

import android.widget.EditText;

import com.eltevan.healthkp.Prefrences.Login_Prefrences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Starts a fresh stubs/epi_server.py on 127.0.0.1:epi.port (8080, where R.string.status points). */
final class EpiServer {
    static final int PORT = Integer.getInteger("epi.port", 8080);
    private static Process process;
    private static HttpServer emptyAnswers;

    private EpiServer() {
    }

    /** A new server with the seed data, plus the plans given as a JSON array (or null). */
    static synchronized void start(String plans) throws Exception {
        stop();
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/epi_seed.json")), StandardCharsets.UTF_8));
        if (plans != null) {
            seed.put("plans", new org.json.JSONArray(plans));
        }
        File file = File.createTempFile("epi_seed", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(seed.toString());
        }
        process = new ProcessBuilder("python3", "stubs/epi_server.py", "--port", "" + PORT, "--seed", file.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/epi_server.log")).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("stubs/epi_server.py did not start");
    }

    /** In the stub's place, a server that answers every request with HTTP 200 and an empty body. */
    static synchronized void startEmpty() throws Exception {
        stop();
        emptyAnswers = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        emptyAnswers.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        emptyAnswers.start();
    }

    static synchronized void stop() throws InterruptedException {
        if (emptyAnswers != null) {
            emptyAnswers.stop(0);
            emptyAnswers = null;
        }
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Signs in as supervisor1 the way a user does (LoginScreen fills the lookup tables); the MainScreen it opens. */
    static MainScreen signIn() throws Exception {
        Login_Prefrences.init(RuntimeEnvironment.getApplication());
        Login_Prefrences.Clear_Pref(); // a static: an earlier test's user would skip the sign-in
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("supervisor1");
        ((EditText) login.findViewById(R.id.password)).setText("epi123");
        login.findViewById(R.id.signin).performClick();
        until(login::isFinishing);
        return Robolectric.buildActivity(MainScreen.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** What the server has stored so far. */
    static JSONObject records() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/_records").openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
