// Stand-in for the app's REST backend, used by the tests and by the start command: a small
// HTTP (port 80) and HTTPS (port 443) server on 127.0.0.1 that does the backend's work from what
// the app posts, keeping users, addresses and orders in memory for its run.
//
// Run from the repository root (JDK 17, single-file source mode):
//   java -cp <org.json jar> stubs/backend/Backend.java <workdir>
// At start it makes a self-signed key (<workdir>/backend.p12) and a trust store holding its
// certificate (<workdir>/truststore.p12), both with the password "stubpass", then listens.
// System properties: stub.http.port (80), stub.https.port (443), stub.dir (stubs/backend: where
// seed.json and assets/ are).
//
// Routes:
//   POST .../restapi/<endpoint>           the app's API (JSON in, JSON out)
//   GET  /app/payment/order/<id>          the payment provider's page, with one link ending in
//                                         "success" (order marked paid, see below) or "fail"
//   GET  /app/payment/order/<id>/success  and .../fail: the link's targets; set payment_status
//   GET  /assets/<folder>/<file>          images from stubs/backend/assets/<folder>/<file>
// Stand-in-only paths, for tests:
//   GET  /stub/outbox?mobile=<mobile>     {"otp":"123456"}: the latest OTP made for that mobile
//   POST /stub/paid/<orderId>             marks the order paid at the payment provider
//   POST /stub/fail/<endpoint>            the next request to that endpoint is answered 500 (a
//                                         server error, as the app meets one)
//   POST /stub/partial/<endpoint>         the next reply from that endpoint keeps its status alone,
//                                         lacking the fields the app reads
//
// Order codes: status "1" = new order. pay_mode "1" = online, "2" = cash on delivery.
// payment_status "0" = pending (not paid yet), "1" = paid, "2" = payment failed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    static final String STORE_PASSWORD = "stubpass";
    static final String API_KEY = "YOUR_API_KEY";
    static final String[] HOSTS = {"shop.example", "foodcart.example", "api.example", "app.example",
            "food-orders.example", "food-app.example"};
    static final Pattern PAYMENT_PATH = Pattern.compile("/app/payment/order/([^/]+)(?:/(success|fail))?/?");
    static final Pattern ASSET_PATH = Pattern.compile("/assets/(itemimages|vendorimages|appimages)/([A-Za-z0-9._-]+)");

    static class User {
        String id, mobile, name, email, password, address = "", otp = "", deviceId = "";
        String referralCode = "", sharedCode = "";
        boolean verified, referralUsed, passwordChangeAllowed;
    }

    static class Address {
        String id, userId, address, type, doorNo, landmark, lat, lng, sublocationId;
    }

    static class Order {
        String id, userId, vendorName, subLocationName, total, createDate, payMode, itemNames, quantities;
        String status = "1", paymentStatus = "0";
        boolean paidAtProvider;
    }

    static JSONObject seed;
    static File stubDir;
    static final Map<String, User> users = new HashMap<>();
    static final Map<String, User> accessKeys = new HashMap<>();
    static final List<Address> addresses = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    static final Map<String, String> outbox = new HashMap<>();
    static final Set<String> failNext = new HashSet<>();
    static final Set<String> partialNext = new HashSet<>();
    static final SecureRandom random = new SecureRandom();
    static int lastUserId = 0, lastAddressId = 0, lastOrderId = 0;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -cp <org.json jar> stubs/backend/Backend.java <workdir>");
            System.exit(2);
        }
        File workDir = new File(args[0]);
        stubDir = new File(System.getProperty("stub.dir", "stubs/backend"));
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        seed = new JSONObject(new String(Files.readAllBytes(new File(stubDir, "seed.json").toPath()), StandardCharsets.UTF_8));

        // Refuse early, before touching the key files another run may be using.
        checkPortFree(httpPort);
        checkPortFree(httpsPort);
        workDir.mkdirs();
        File keyStore = new File(workDir, "backend.p12");
        makeKeys(workDir, keyStore, new File(workDir, "truststore.p12"));

        HttpServer http = null;
        HttpsServer https = null;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        } catch (BindException e) {
            System.err.println("Backend stand-in: a port (" + httpPort + " or " + httpsPort + ") on 127.0.0.1 is already in use: " + e.getMessage());
            System.exit(1);
        }
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        http.createContext("/", Backend::handle);
        https.createContext("/", Backend::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        https.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        https.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + httpPort + " and https://127.0.0.1:" + httpsPort);
        Thread.currentThread().join();
    }

    static void checkPortFree(int port) {
        try (ServerSocket socket = new ServerSocket()) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", port));
        } catch (IOException e) {
            System.err.println("Backend stand-in: port " + port + " on 127.0.0.1 is already in use (" + e.getMessage() + "); is another stand-in running?");
            System.exit(1);
        }
    }

    static void makeKeys(File workDir, File keyStore, File trustStore) throws Exception {
        File cert = new File(workDir, "backend.crt");
        keyStore.delete();
        trustStore.delete();
        cert.delete();
        String san = "SAN=";
        for (String host : HOSTS) {
            san += "dns:" + host + ",";
        }
        san += "dns:localhost,ip:127.0.0.1";
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=shop.example, O=Backend stand-in", "-ext", san, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "backend", "-keystore", keyStore.getPath(),
                "-storepass", STORE_PASSWORD, "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            System.err.println("Backend stand-in: " + command[1] + " failed:\n" + output);
            System.exit(1);
        }
    }

    static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        int code = 500;
        try {
            byte[] requestBody = exchange.getRequestBody().readAllBytes();
            synchronized (Backend.class) {
                code = route(exchange, method, path, new String(requestBody, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "internal error: " + e);
        } finally {
            System.out.println(method + " " + host + path + " -> " + code);
            exchange.close();
        }
    }

    static int route(HttpExchange exchange, String method, String path, String body) throws IOException {
        String[] parts = path.split("/");
        if (parts.length >= 3 && parts[parts.length - 2].equals("restapi")) {
            if (!method.equals("POST")) {
                return sendJson(exchange, 405, refuse("Use POST"));
            }
            JSONObject request;
            try {
                request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                return sendJson(exchange, 200, refuse("The request body is not a JSON object"));
            }
            if (failNext.remove(parts[parts.length - 1])) {
                return send(exchange, 500, "text/plain", "internal error");
            }
            String accessKey = exchange.getRequestHeaders().getFirst("accessKey");
            JSONObject reply = api(parts[parts.length - 1], request, accessKey == null ? "" : accessKey);
            if (reply == null) {
                return sendJson(exchange, 404, refuse("Unknown endpoint " + parts[parts.length - 1]));
            }
            if (partialNext.remove(parts[parts.length - 1])) {
                reply = new JSONObject().put("status", reply.get("status"));
            }
            return sendJson(exchange, 200, reply);
        }
        Matcher payment = PAYMENT_PATH.matcher(path);
        if (payment.matches() && method.equals("GET")) {
            return paymentPage(exchange, payment.group(1), payment.group(2));
        }
        Matcher asset = ASSET_PATH.matcher(path);
        if (asset.matches() && method.equals("GET")) {
            File file = new File(new File(new File(stubDir, "assets"), asset.group(1)), asset.group(2));
            if (file.isFile()) {
                return send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            }
        }
        if (path.equals("/stub/outbox") && method.equals("GET")) {
            String mobile = queryParameter(exchange.getRequestURI().getRawQuery(), "mobile");
            String otp = outbox.get(mobile);
            if (otp == null) {
                return sendJson(exchange, 404, refuse("No OTP for " + mobile));
            }
            return sendJson(exchange, 200, new JSONObject().put("otp", otp));
        }
        if (path.startsWith("/stub/paid/") && method.equals("POST")) {
            Order order = findOrder(path.substring("/stub/paid/".length()));
            if (order == null) {
                return sendJson(exchange, 404, refuse("No such order"));
            }
            order.paidAtProvider = true;
            return sendJson(exchange, 200, ok("Order " + order.id + " marked paid at the provider"));
        }
        if (path.startsWith("/stub/partial/") && method.equals("POST")) {
            partialNext.add(path.substring("/stub/partial/".length()));
            return sendJson(exchange, 200, ok("The next " + path.substring("/stub/partial/".length()) + " reply lacks its fields"));
        }
        if (path.startsWith("/stub/fail/") && method.equals("POST")) {
            failNext.add(path.substring("/stub/fail/".length()));
            return sendJson(exchange, 200, ok("The next " + path.substring("/stub/fail/".length()) + " request fails"));
        }
        return send(exchange, 404, "text/plain", "Not found: " + path);
    }

    // The payment provider's stand-in: one page with one link, and the link's two targets.
    static int paymentPage(HttpExchange exchange, String orderId, String outcome) throws IOException {
        Order order = findOrder(orderId);
        if (order == null || !order.payMode.equals("1")) {
            return send(exchange, 404, "text/html", page("No online payment for order " + orderId, ""));
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                + (host == null ? "foodcart.example" : host) + "/app/payment/order/" + order.id;
        if (outcome == null) {
            String link = base + (order.paidAtProvider ? "/success" : "/fail");
            return send(exchange, 200, "text/html", page("Payment for order " + order.id,
                    "<p>Amount: " + order.total + "</p>\n<a id=\"continue\" href=\"" + link + "\">Continue</a>"));
        }
        if (outcome.equals("success") != order.paidAtProvider) {
            return send(exchange, 409, "text/html", page("Payment for order " + order.id + " is not " + (order.paidAtProvider ? "failed" : "received"), ""));
        }
        order.paymentStatus = order.paidAtProvider ? "1" : "2";
        return send(exchange, 200, "text/html", page(order.paidAtProvider ? "Payment successful" : "Payment failed", ""));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><title>" + title + "</title></head>\n<body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    static int sendJson(HttpExchange exchange, int code, JSONObject reply) throws IOException {
        return send(exchange, code, "application/json; charset=utf-8", reply.toString());
    }

    static int send(HttpExchange exchange, int code, String type, String text) throws IOException {
        return send(exchange, code, type.contains("charset") ? type : type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return code;
    }

    static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- API

    // Returns the reply, or null for an unknown endpoint.
    static JSONObject api(String endpoint, JSONObject in, String accessKey) {
        switch (endpoint) {
            case "signup": return signup(in);
            case "userotpverify": return verifySignupOtp(in);
            case "resendotp": return resendOtp(in);
            case "login": return login(in);
            case "forgotpassword": return forgotPassword(in);
            case "otpverifyforfpassword": return verifyPasswordOtp(in);
            case "updatepassword": return updatePassword(in);
            case "locations": return locations();
            case "sublocations": return sublocations(in);
            case "address_sublocations": return addressSublocations();
            case "restaurantslist": return restaurants(in, false);
            case "restaurantslist_search": return restaurants(in, true);
            case "restaurantItems": return restaurantItems(in);
            case "profile": case "profile_update": case "changepassword": case "add_referral_code":
            case "get_referral_status": case "proceed_pay": case "user_orders": case "user_address_list":
            case "add_newaddress": case "logout_user":
                User user = accessKeys.get(accessKey);
                if (user == null) {
                    return refuse("Your session is not valid, please login again");
                }
                return userApi(endpoint, in, user, accessKey);
            default: return null;
        }
    }

    static JSONObject userApi(String endpoint, JSONObject in, User user, String accessKey) {
        switch (endpoint) {
            case "profile":
                return ok("Profile").put("profile", new JSONObject().put("name", user.name).put("email", user.email)
                        .put("address", user.address).put("mobile", user.mobile));
            case "profile_update":
                if (text(in, "name").isEmpty() || text(in, "email").isEmpty()) {
                    return refuse("Please fill all details");
                }
                user.name = text(in, "name");
                user.email = text(in, "email");
                user.address = text(in, "address");
                return ok("Profile updated").put("name", user.name);
            case "changepassword":
                if (!text(in, "old_password").equals(user.password)) {
                    return refuse("Old password is wrong");
                }
                if (text(in, "new_password").isEmpty()) {
                    return refuse("Please enter a new password");
                }
                user.password = text(in, "new_password");
                return ok("Password changed");
            case "add_referral_code":
                if (text(in, "ref_code").isEmpty()) {
                    return refuse("No referral code");
                }
                user.sharedCode = text(in, "ref_code");
                return ok("Referral code saved");
            case "get_referral_status":
                return referralAvailable(user) ? ok("Referral coupon available") : refuse("No referral coupon available");
            case "proceed_pay":
                return placeOrder(in, user);
            case "user_orders":
                JSONArray list = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (order.userId.equals(user.id)) {
                        list.put(new JSONObject().put("order_id", order.id).put("vendor_name", order.vendorName)
                                .put("sub_location_name", order.subLocationName).put("total", order.total)
                                .put("create_date", order.createDate).put("pay_mode", order.payMode)
                                .put("payment_status", order.paymentStatus).put("order_items_quantity", order.quantities)
                                .put("status", order.status).put("cart_item_names", order.itemNames));
                    }
                }
                return ok("Orders").put("orders", list);
            case "user_address_list":
                JSONArray addressList = new JSONArray();
                for (Address address : addresses) {
                    if (address.userId.equals(user.id)) {
                        addressList.put(new JSONObject().put("adress_id", address.id).put("address", address.address)
                                .put("address_type", address.type).put("door_no", address.doorNo).put("land_mark", address.landmark));
                    }
                }
                return ok("Addresses").put("addressdata", addressList);
            case "add_newaddress":
                if (text(in, "address").isEmpty() || text(in, "house_num").isEmpty()) {
                    return refuse("Please fill all details");
                }
                if (findSublocation(text(in, "sublocation_id")) == null) {
                    return refuse("Please select location");
                }
                Address address = new Address();
                address.id = String.valueOf(++lastAddressId);
                address.userId = user.id;
                address.address = text(in, "address");
                address.doorNo = text(in, "house_num");
                address.landmark = text(in, "landmark");
                address.type = text(in, "address_type").isEmpty() ? "Other" : text(in, "address_type");
                address.lat = text(in, "lat");
                address.lng = text(in, "long");
                address.sublocationId = text(in, "sublocation_id");
                addresses.add(address);
                return ok("Address added").put("adress_id", address.id);
            default: // logout_user
                String key = text(in, "acc_key").isEmpty() ? accessKey : text(in, "acc_key");
                if (accessKeys.get(key) != user) {
                    return refuse("Invalid access key");
                }
                accessKeys.remove(key);
                return ok("Logged out");
        }
    }

    // ---------------------------------------------------------------- accounts

    static JSONObject signup(JSONObject in) {
        String mobile = text(in, "mobile");
        if (mobile.isEmpty() || text(in, "name").isEmpty() || text(in, "email").isEmpty() || text(in, "password").isEmpty()) {
            return refuse("Please fill all details");
        }
        User user = findUserByMobile(mobile);
        if (user != null && user.verified) {
            return refuse("This mobile number is already registered, please login").put("key", "2");
        }
        boolean known = user != null;
        if (!known) {
            user = new User();
            user.id = String.valueOf(++lastUserId);
            user.mobile = mobile;
            users.put(user.id, user);
        }
        user.name = text(in, "name");
        user.email = text(in, "email");
        user.password = text(in, "password");
        newOtp(user);
        JSONObject userdata = new JSONObject().put("mobile", user.mobile).put("user_id", user.id).put("XAPIKEY", API_KEY);
        if (known) {
            return refuse("This mobile number is registered but not verified, OTP sent").put("key", "1").put("userdata", userdata);
        }
        return ok("OTP sent to " + mobile).put("userdata", userdata);
    }

    // The user of user_id if the posted OTP is its pending one, which is then used up; else null.
    static User userOfOtp(JSONObject in) {
        User user = users.get(text(in, "user_id"));
        if (user == null || user.otp.isEmpty() || !user.otp.equals(text(in, "otp"))) {
            return null;
        }
        user.otp = "";
        return user;
    }

    static JSONObject verifySignupOtp(JSONObject in) {
        User user = userOfOtp(in);
        if (user == null) {
            return refuse("Invalid OTP");
        }
        user.verified = true;
        if (!text(in, "refral_code").isEmpty()) {
            user.referralCode = text(in, "refral_code");
        }
        return ok("Mobile number verified.").put("userdata", new JSONObject().put("user_id", user.id).put("XAPIKEY", API_KEY));
    }

    static JSONObject resendOtp(JSONObject in) {
        User user = findUserByMobile(text(in, "mobile"));
        if (user == null) {
            return refuse("This mobile number is not registered");
        }
        newOtp(user);
        return ok("OTP sent to " + user.mobile);
    }

    static JSONObject login(JSONObject in) {
        User user = findUserByMobile(text(in, "mobile"));
        if (user == null || !user.password.equals(text(in, "password"))) {
            return refuse("Invalid mobile number or password");
        }
        if (!user.verified) {
            return refuse("Please verify your mobile number first");
        }
        String accessKey = UUID.randomUUID().toString();
        accessKeys.put(accessKey, user);
        user.deviceId = text(in, "device_id");
        return ok("Login successful").put("userdata", new JSONObject().put("mobile", user.mobile).put("user_id", user.id)
                .put("XAPIKEY", API_KEY).put("name", user.name).put("email", user.email).put("accessKey", accessKey));
    }

    static JSONObject forgotPassword(JSONObject in) {
        User user = findUserByMobile(text(in, "mobile"));
        if (user == null) {
            return refuse("This mobile number is not registered");
        }
        user.passwordChangeAllowed = false;
        newOtp(user);
        return ok("OTP sent to " + user.mobile).put("userdata", new JSONObject().put("mobile", user.mobile).put("user_id", user.id));
    }

    static JSONObject verifyPasswordOtp(JSONObject in) {
        User user = userOfOtp(in);
        if (user == null) {
            return refuse("Invalid OTP");
        }
        user.passwordChangeAllowed = true;
        return ok("OTP verified").put("userdata", new JSONObject().put("user_id", user.id).put("mobile", user.mobile).put("XAPIKEY", API_KEY));
    }

    static JSONObject updatePassword(JSONObject in) {
        User user = users.get(text(in, "user_id"));
        if (user == null) {
            return refuse("Unknown user");
        }
        if (!user.passwordChangeAllowed) {
            return refuse("Please verify the OTP first");
        }
        if (text(in, "password").isEmpty() || !text(in, "password").equals(text(in, "confirmpassword"))) {
            return refuse("Passwords do not match");
        }
        user.password = text(in, "password");
        user.passwordChangeAllowed = false;
        return ok("Password updated").put("userdata", new JSONObject().put("user_id", user.id).put("mobile", user.mobile));
    }

    static void newOtp(User user) {
        user.otp = String.format("%06d", random.nextInt(1000000));
        outbox.put(user.mobile, user.otp);
        System.out.println("OTP for " + user.mobile + ": " + user.otp);
    }

    static User findUserByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    static boolean referralAvailable(User user) {
        return !user.referralCode.isEmpty() && !user.referralUsed;
    }

    // ---------------------------------------------------------------- locations and restaurants

    static JSONObject locations() {
        JSONArray list = new JSONArray();
        for (Object location : seed.getJSONArray("locations")) {
            JSONObject l = (JSONObject) location;
            list.put(new JSONObject().put("location_id", l.getString("location_id")).put("location_name", l.getString("location_name")));
        }
        return ok("Locations").put("locations", list);
    }

    static JSONObject sublocations(JSONObject in) {
        for (Object location : seed.getJSONArray("locations")) {
            JSONObject l = (JSONObject) location;
            if (l.getString("location_id").equals(text(in, "location_id"))) {
                return ok("Sub-locations").put("sublocations", l.getJSONArray("sublocations"));
            }
        }
        return refuse("Unknown location");
    }

    static JSONObject addressSublocations() {
        JSONArray list = new JSONArray();
        for (Object location : seed.getJSONArray("locations")) {
            JSONObject l = (JSONObject) location;
            for (Object sublocation : l.getJSONArray("sublocations")) {
                list.put(new JSONObject(sublocation.toString()).put("location_id", l.getString("location_id")));
            }
        }
        return ok("Sub-locations").put("sublocations", list);
    }

    static JSONObject restaurants(JSONObject in, boolean search) {
        String sublocationId = text(in, "sublocation_id");
        if (findSublocation(sublocationId) == null) {
            return refuse("Please select a valid location");
        }
        String name = text(in, "name").toLowerCase();
        JSONArray list = new JSONArray();
        for (Object restaurant : seed.getJSONArray("restaurants")) {
            JSONObject r = (JSONObject) restaurant;
            if (r.getString("sub_location_id").equals(sublocationId)
                    && (!search || r.getString("vendor_name").toLowerCase().contains(name))) {
                list.put(restaurantFields(r));
            }
        }
        JSONObject reply = ok("Restaurants").put("restaurants", list);
        if (!search) {
            JSONArray banners = new JSONArray();
            for (Object banner : seed.getJSONArray("banners")) {
                JSONObject b = (JSONObject) banner;
                if (b.getString("sub_location_id").equals(sublocationId)) {
                    banners.put(new JSONObject().put("vendor_id", b.getString("vendor_id"))
                            .put("vendor_name", b.getString("vendor_name")).put("image_name", b.getString("image_name")));
                }
            }
            reply.put("bannerimages", banners);
        }
        return reply;
    }

    static JSONObject restaurantItems(JSONObject in) {
        JSONObject restaurant = findRestaurant(text(in, "vendor_id"));
        if (restaurant == null) {
            return refuse("Unknown restaurant").put("restarentdata", new JSONArray()).put("restaurant_items", new JSONArray());
        }
        return ok("Menu").put("restarentdata", new JSONArray().put(restaurantFields(restaurant)))
                .put("restaurant_items", restaurant.getJSONArray("items"));
    }

    static JSONObject restaurantFields(JSONObject r) {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"vendor_id", "vendor_name", "items_types", "delivery_max_time", "image", "for_two_amount", "rating"}) {
            fields.put(key, r.getString(key));
        }
        return fields;
    }

    static JSONObject findRestaurant(String vendorId) {
        for (Object restaurant : seed.getJSONArray("restaurants")) {
            if (((JSONObject) restaurant).getString("vendor_id").equals(vendorId)) {
                return (JSONObject) restaurant;
            }
        }
        return null;
    }

    static JSONObject findSublocation(String sublocationId) {
        for (Object location : seed.getJSONArray("locations")) {
            for (Object sublocation : ((JSONObject) location).getJSONArray("sublocations")) {
                if (((JSONObject) sublocation).getString("sub_location_id").equals(sublocationId)) {
                    return (JSONObject) sublocation;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    static JSONObject placeOrder(JSONObject in, User user) {
        JSONObject restaurant = findRestaurant(text(in, "vendor_id"));
        if (restaurant == null) {
            return refuse("Unknown restaurant");
        }
        String[] ids = text(in, "cartitems").split("_");
        String[] prices = text(in, "cartitems_prices").split("_");
        String[] quantities = text(in, "cartquantity").split("_");
        if (text(in, "cartitems").isEmpty() || ids.length != prices.length || ids.length != quantities.length) {
            return refuse("The cart is empty or incomplete");
        }
        String itemNames = "", quantityList = "";
        int subTotal = 0;
        for (int i = 0; i < ids.length; i++) {
            JSONObject item = null;
            for (Object candidate : restaurant.getJSONArray("items")) {
                if (((JSONObject) candidate).getString("item_id").equals(ids[i])) {
                    item = (JSONObject) candidate;
                }
            }
            if (item == null) {
                return refuse("Item " + ids[i] + " is not on this restaurant's menu");
            }
            if (!item.getString("item_price").equals(prices[i])) {
                return refuse("The price of " + item.getString("item_name") + " is " + item.getString("item_price"));
            }
            int quantity;
            try {
                quantity = Integer.parseInt(quantities[i]);
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) {
                return refuse("Invalid quantity for " + item.getString("item_name"));
            }
            subTotal += quantity * Integer.parseInt(prices[i]);
            itemNames += (i == 0 ? "" : "_") + item.getString("item_name");
            quantityList += (i == 0 ? "" : "_") + quantity;
        }
        if (!text(in, "sub_total").isEmpty() && !text(in, "sub_total").equals(String.valueOf(subTotal))) {
            return refuse("The sub-total does not match the items");
        }
        Address address = null;
        for (Address candidate : addresses) {
            if (candidate.userId.equals(user.id) && candidate.id.equals(text(in, "del_address_id"))) {
                address = candidate;
            }
        }
        if (address == null) {
            return refuse("Please select delivery address");
        }
        String payMode = text(in, "pay_mode");
        if (!payMode.equals("1") && !payMode.equals("2")) {
            return refuse("Please select Payment mode");
        }
        if (text(in, "total").isEmpty()) {
            return refuse("No total");
        }
        boolean discount = !text(in, "discount_amount").isEmpty();
        if (discount && !referralAvailable(user)) {
            return refuse("No referral coupon available");
        }
        if (discount && subTotal < 500) {
            return refuse("minimum order RS 500 for Referal coupon");
        }
        if (discount) {
            user.referralUsed = true;
        }
        Order order = new Order();
        order.id = String.valueOf(++lastOrderId);
        order.userId = user.id;
        order.vendorName = restaurant.getString("vendor_name");
        order.subLocationName = findSublocation(restaurant.getString("sub_location_id")).getString("sub_location_name");
        order.total = text(in, "total");
        order.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.payMode = payMode;
        order.itemNames = itemNames;
        order.quantities = quantityList;
        orders.add(order);
        return ok("Order placed").put("result", new JSONObject().put("insert_id", order.id).put("pay_mode", payMode));
    }

    static Order findOrder(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok(String message) {
        return new JSONObject().put("status", true).put("message", message);
    }

    static JSONObject refuse(String message) {
        return new JSONObject().put("status", false).put("message", message);
    }

    // A posted value as text, whatever its JSON type: "" when absent or null, numbers without a
    // trailing ".0" (the app posts ids as text but amounts, pay_mode and coordinates as numbers).
    static String text(JSONObject in, String key) {
        Object value = in.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        return value.toString().trim();
    }
}
