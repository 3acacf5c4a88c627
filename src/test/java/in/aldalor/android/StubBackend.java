package in.aldalor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import in.aldalor.android.utils.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Test helper: the backend stand-in that the build starts (stubs/backend), the app's Volley traffic
 * to it, and the few things a test does outside the app (reading the OTP outbox, marking an order
 * paid, making a signed-up user).
 */
public final class StubBackend {
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    private static final AtomicInteger mobiles = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static RequestQueue watched;

    /** Waits for the stand-in to listen, and counts the app's requests until they are answered. */
    public static void watchRequests() {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                break;
            } catch (Exception e) {
                assertTrue("backend stand-in not listening", System.currentTimeMillis() < end);
                sleep();
            }
        }
        sent.clear();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (queue != watched) {
            watched = queue;
            inFlight.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                    sent.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            });
        }
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    public static void settle() {
        await(() -> inFlight.get() == 0);
    }

    /** The app's last request to that endpoint since watchRequests, or null if it sent none. */
    public static Request<?> sentTo(String endpoint) {
        Request<?> last = null;
        for (Request<?> request : sent) {
            if (request.getUrl().endsWith("/" + endpoint)) {
                last = request;
            }
        }
        return last;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** A ten-digit mobile number no other test has used in this run. */
    public static String newMobile() {
        return String.format("98%08d", mobiles.incrementAndGet());
    }

    public static String otp(String mobile) throws Exception {
        return new JSONObject(request("GET", "https://api.example/stub/outbox?mobile=" + mobile, null, null))
                .getString("otp");
    }

    public static void markPaid(String orderId) throws Exception {
        request("POST", "https://api.example/stub/paid/" + orderId, "", null);
    }

    /** Makes the stand-in answer the next request to that endpoint with HTTP 500. */
    public static void failNext(String endpoint) throws Exception {
        request("POST", "https://api.example/stub/fail/" + endpoint, "", null);
    }

    /** Makes the stand-in's next reply from that endpoint keep its status alone. */
    public static void partialNext(String endpoint) throws Exception {
        request("POST", "https://api.example/stub/partial/" + endpoint, "", null);
    }

    /** Calls an endpoint as the app does, for what a test sets up outside the screen under test. */
    public static JSONObject call(String endpoint, JSONObject body, String accessKey) throws Exception {
        return new JSONObject(request("POST", "https://api.example/restapi/" + endpoint, body.toString(), accessKey));
    }

    /** Signs up and verifies a user; returns its mobile number. */
    public static String signedUp(String password, String referralCode) throws Exception {
        String mobile = newMobile();
        JSONObject user = call("signup", new JSONObject().put("mobile", mobile).put("name", "Test User")
                .put("email", "test@example.com").put("password", password), null).getJSONObject("userdata");
        call("userotpverify", new JSONObject().put("otp", otp(mobile)).put("refral_code", referralCode)
                .put("user_id", user.getString("user_id")), null);
        return mobile;
    }

    /** A signed-up user logged in, with the session stored as LoginActivity stores it. */
    public static String loggedIn(String referralCode) throws Exception {
        String mobile = signedUp("secret1", referralCode);
        JSONObject user = call("login", new JSONObject().put("mobile", mobile).put("password", "secret1")
                .put("device_id", "test"), null).getJSONObject("userdata");
        PreferencesManager prefs = new PreferencesManager(AppController.getInstance());
        prefs.putString(PreferencesManager.userIdKey, user.getString("user_id"));
        prefs.putString(PreferencesManager.phoneNumberKey, mobile);
        prefs.putString(PreferencesManager.accessKeyKey, user.getString("accessKey"));
        return user.getString("accessKey");
    }

    private static String request(String method, String url, String body, String accessKey) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (accessKey != null) {
            connection.setRequestProperty("accessKey", accessKey);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
