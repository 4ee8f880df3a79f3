/*
 * Shared set-up of the tests: one stand-in API server for the whole run, the app pointed at it
 * through its two settings before Retrofit is first built, the server's state back to its seed
 * before each test, and waits that idle the main looper until the app's answer has arrived.
 */
package id.ac.oblanor.silly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import id.ac.oblanor.silly.activity.login.LoginApiResponse;
import id.ac.oblanor.silly.activity.login.User;
import id.ac.oblanor.silly.data.SessionManager;
import id.ac.oblanor.silly.services.APIClient;
import id.ac.oblanor.silly.services.RetrofitClient;
import stubserver.StubApiServer;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The stand-in server's ready account (stubs/server/resources). */
    protected static final String USERNAME = "warga";
    protected static final String PASSWORD = "rahasia";

    protected static StubApiServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = startStubServer();
        }
        server.reset();
    }

    /**
     * Starts the stand-in on a free port and points both of the app's settings at it. The host
     * says it is Dalvik, as the phone does, so that Retrofit answers on the main looper.
     */
    public static StubApiServer startStubServer() {
        System.setProperty("java.vm.name", "Dalvik");
        StubApiServer started = StubApiServer.start(0);
        System.setProperty("api.base.url", started.baseUrl());
        System.setProperty("complaint.image.url", started.imageUrl());
        return started;
    }

    /** Runs the steps with the stand-in server down, as a phone with no connection meets it. */
    protected static void withServerDown(Steps steps) throws Exception {
        int port = server.getPort();
        server.stop();
        try {
            steps.run();
        } finally {
            server = StubApiServer.start(port);
        }
    }

    /**
     * Runs the steps with every call answered HTTP 500, as a failing server answers: the stand-in
     * steps aside and a bare server on its port answers instead.
     */
    protected static void withServerFailing(Steps steps) throws Exception {
        withServerDown(() -> {
            HttpServer failing = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort()), 0);
            failing.createContext("/", exchange -> {
                byte[] body = "{\"status_code\":500,\"message\":\"Kesalahan server\",\"data\":null}"
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            failing.start();
            try {
                steps.run();
            } finally {
                failing.stop(0);
            }
        });
    }

    protected interface Steps {
        void run() throws Exception;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the ready account in through the app's own API client and stores its session. */
    protected static User login() throws Exception {
        LoginApiResponse body = RetrofitClient.getInstance().create(APIClient.class)
                .login(USERNAME, PASSWORD).execute().body();
        Gson gson = new Gson();
        User user = gson.fromJson(gson.toJson(body.getData()), User.class);
        new SessionManager(context()).createLoginSession(user);
        return user;
    }

    /** Runs the main looper until the condition holds, as the phone would while answers arrive. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app's answer did not arrive");
            }
            Thread.sleep(10);
        }
    }
}
