// Stands in for the ride-hailing customer app's backend server: its REST API, uploaded pictures and terms page.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static class Customer {
        public int id, points;
        public String firstName, middleName, lastName, email, mobile, username, password, permanentAddress = "",
                temporaryAddress = "", profileImage, otp, resetCode, deviceId, referralCode, createdAt;
        public boolean verified;
        public double balance, rating = 5;
        public final Set<String> usedCoupons = new HashSet<>();
        public final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    public static class Trip {
        public int id, customerId, vehicleTypeId, driverId;
        public Map<String, String> form;
        public double estDistance, estPrice;
        public String status = "requested", createdAt, cancelReason, reviewForDriver;
        public Float ratingForDriver;
        public boolean paid;
    }

    public static class Vehicle {
        public int id, status;
        public String vehicleType, vehicleImg, createdAt, updatedAt;
        public double baseFare, perKm;
    }

    public static class Driver {
        public int id, vehicleTypeId;
        public String firstName, lastName, mobilePrimary, vehicleNo, vehicleColor, profileImage;
        public double latitude, longitude, bearing;
    }

    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final String PROFILE = "uploads/customer/files/profile/";
    private static final String[] TRIP_FIELDS = {"pickup_location", "pickup_latitude", "pickup_longitude",
            "destination_location", "destination_latitude", "destination_longitude", "current_location",
            "current_location_latitude", "current_location_longitude", "pickup_time", "pickup_after"};
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Map<String, Integer> COUPONS = new HashMap<>();
    static {
        COUPONS.put("WELCOME100", 100);
        COUPONS.put("DASHAIN50", 50);
        COUPONS.put("RIDE25", 25);
    }
    private static final String TERMS = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms and Conditions</title></head><body>"
            + "<h1>Terms and Conditions</h1><ol><li>Rides are offered inside the Kathmandu valley only.</li>"
            + "<li>The fare shown before a request is an estimate from the route distance and the vehicle type.</li>"
            + "<li>Wallet payments are taken from your wallet balance; top-ups, coupons and reward points add to it.</li>"
            + "<li>Cancel a trip only with a reason; repeated cancellations may limit your account.</li>"
            + "<li>Treat drivers with respect and rate every trip honestly.</li></ol></body></html>";

    private final HttpServer http;
    private final Random random = new Random();
    private final List<Customer> customers = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private final Map<String, Customer> tokens = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();
    private final List<Vehicle> vehicles = load("vehicles.json", new TypeToken<List<Vehicle>>() {}.getType());
    private final List<Driver> drivers = load("drivers.json", new TypeToken<List<Driver>>() {}.getType());
    private int uploads;

    private BackendServer(int port) throws IOException {
        for (Vehicle v : vehicles)
            files.put(v.vehicleImg, new Object[]{"image/png", read(BackendServer.class.getResourceAsStream("img/" + v.vehicleImg.replaceAll(".*/", "")))});
        for (Driver d : drivers)
            files.put("uploads/driver/files/profile/" + d.profileImage, new Object[]{"image/png", read(BackendServer.class.getResourceAsStream("img/" + d.profileImage))});
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public synchronized Customer customerByEmail(String email) {
        return byLogin(email);
    }

    public synchronized Trip trip(int id) {
        return id > 0 && id <= trips.size() ? trips.get(id - 1) : null;
    }

    /** Does what the driver side does when a driver takes a trip; returns the driver for the push. */
    public synchronized Driver assignDriver(int tripId, int driverId) {
        Trip t = trip(tripId);
        Driver d = driver(driverId);
        t.driverId = driverId;
        t.status = "accepted";
        notify(customers.get(t.customerId - 1), "Driver found", d.firstName + " " + d.lastName + " is coming in " + d.vehicleNo);
        return d;
    }

    private void exchange(HttpExchange x) throws IOException {
        Object[] r;
        byte[] body;
        try {
            r = answer(x);
            body = r[1] instanceof byte[] ? (byte[]) r[1] : GSON.toJson(r[1]).getBytes(UTF_8);
        } catch (Exception e) {
            r = fail(500, String.valueOf(e));
            body = GSON.toJson(r[1]).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", (String) r[2]);
        x.sendResponseHeaders((Integer) r[0], body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private synchronized Object[] answer(HttpExchange x) throws Exception {
        String path = x.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
        String route = x.getRequestMethod() + " " + path;
        Object[] file = files.get(path);
        if (x.getRequestMethod().equals("GET") && file != null) return new Object[]{200, file[1], file[0]};
        if (route.equals("GET term-condition")) return new Object[]{200, TERMS.getBytes(UTF_8), "text/html; charset=utf-8"};
        byte[] raw = read(x.getRequestBody());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = new HashMap<>();
        Object[] picture = null;
        if (ct.startsWith("multipart/")) {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String p : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = p.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = p.substring(0, h);
                Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head);
                if (!n.find()) continue;
                byte[] data = p.substring(h + 4, Math.max(h + 4, p.length() - 2)).getBytes(ISO_8859_1);
                if (fn.find()) picture = new Object[]{fn.group(1), data};
                else f.put(n.group(1), new String(data, UTF_8));
            }
        } else for (String kv : new String(raw, UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            if (!kv.isEmpty()) f.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String auth = x.getRequestHeaders().getFirst("Authorization");
        Customer me = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));

        switch (route) {
            case "POST customer/register": {
                for (Customer c : customers)
                    if (c.email.equalsIgnoreCase(f.get("email")) || c.mobile.equals(f.get("mobile")))
                        return info(true, "Email/Phone already registered");
                Customer c = new Customer();
                c.id = customers.size() + 1;
                update(c, f, picture);
                c.username = f.get("username");
                c.password = f.get("password");
                c.otp = code();
                c.referralCode = String.format("RM%04d", c.id);
                c.createdAt = now();
                for (Customer o : customers)
                    if (o.referralCode.equalsIgnoreCase(f.get("referral_code"))) {
                        o.points += 50;
                        c.points += 50;
                        notify(o, "Referral reward", c.firstName + " joined with your code: 50 reward points for you");
                    }
                customers.add(c);
                notify(c, "Welcome", "Thanks for joining. Share your referral code " + c.referralCode + " to earn reward points");
                return info(false, "success", "user_id", c.id, "otp_msg", "Your verification code is " + c.otp);
            }
            case "POST customer/verify": {
                Customer c = byId(f.get("user_id"));
                if (c == null || c.otp == null || !c.otp.equals(f.get("otp"))) return info(true, "Invalid OTP code");
                c.verified = true;
                c.otp = null;
                return info(false, "success");
            }
            case "POST customer/resend-code": {
                Customer c = byId(f.get("user_id"));
                if (c == null) return info(true, "Customer not found");
                c.otp = code();
                return info(false, "A new verification code has been sent", "otp_msg", "Your verification code is " + c.otp);
            }
            case "POST customer/login": {
                Customer c = byLogin(f.get("email"));
                if (c == null || !c.password.equals(f.get("password"))) return fail(400, "Invalid credentials");
                if (!c.verified)
                    return json(401, m("error", true, "message", "Sms Not Verified", "status_code", 401, "user_id", c.id,
                            "otp_msg", "Your verification code is " + c.otp));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, c);
                return json(200, m("error", false, "message", "success", "status_code", 200, "access_token", token,
                        "balance", c.balance, "rating", c.rating, "reward_point", c.points, "results", profile(c)));
            }
            case "POST customer/forgot-password": {
                Customer c = byLogin(f.get("email"));
                if (c == null) return info(true, "No account found with this email or phone");
                c.resetCode = code();
                return info(false, "A password reset code has been sent", "otp_msg", "Your password reset code is " + c.resetCode);
            }
            case "POST customer/change-password": {
                String current = f.get("current_password");
                Customer c = me != null && (current.equals(me.password) || current.equals(me.resetCode)) ? me : null;
                for (Customer o : customers) if (c == null && current.equals(o.resetCode)) c = o;
                if (c == null) return fail(400, "Invalid password or code");
                c.password = f.get("new_password");
                c.resetCode = null;
                return info(false, "Password changed successfully");
            }
            case "GET vehicles":
                return json(200, m("error", false, "is_saved", false, "message", "success", "status_code", 200, "data", vehicles));
            case "POST trip/fare": {
                Vehicle v = vehicle(f.get("vehicle_type_id"));
                if (v == null) return fail(404, "Unknown vehicle type");
                return json(200, m("error", false, "message", "success", "status_code", 200,
                        "data", m("est_fare", fare(v, num(f.get("distance"))))));
            }
        }
        if (route.startsWith("GET driver/location/")) {
            Driver d = driver((int) num(path.substring(16)));
            if (d == null) return fail(404, "Driver not found");
            return json(200, m("error", false, "is_saved", false, "message", "success", "status_code", 200,
                    "data", m("latitude", d.latitude, "longitude", d.longitude, "bearing", d.bearing, "updated_at", now())));
        }
        if (me == null) return fail(401, "Unauthenticated");
        switch (route) {
            case "POST customer/device":
                me.deviceId = f.get("device_id");
                return info(false, "success");
            case "GET customer/details":
                return json(200, m("error", false, "message", "success", "status_code", 200, "results", profile(me)));
            case "POST customer/update":
                update(me, f, picture);
                me.permanentAddress = f.get("permanent_address");
                me.temporaryAddress = f.get("temporary_address");
                return info(false, "success");
            case "POST trip/request": {
                double lat = num(f.get("pickup_latitude")), lng = num(f.get("pickup_longitude"));
                if (!(lat >= 27.55 && lat <= 27.82 && lng >= 85.18 && lng <= 85.57))
                    return fail(403, "We do not provide service in this area.");
                Vehicle v = vehicle(f.get("vehicle_type_id"));
                if (v == null) return fail(404, "Unknown vehicle type");
                Trip t = new Trip();
                t.id = trips.size() + 1;
                t.customerId = me.id;
                t.form = f;
                t.vehicleTypeId = v.id;
                t.estDistance = num(f.get("est_distance"));
                t.estPrice = fare(v, t.estDistance);
                t.createdAt = now();
                trips.add(t);
                notify(me, "Trip requested", "Looking for a " + v.vehicleType + " from " + f.get("pickup_location")
                        + " to " + f.get("destination_location"));
                Map<String, Object> data = m("id", t.id, "customer_id", me.id, "customer", profile(me));
                for (String k : TRIP_FIELDS) data.put(k, f.get(k));
                return json(200, m("error", false, "is_saved", true, "message", "success", "status_code", 200, "data", data));
            }
            case "POST trip/cancel": {
                Trip t = myTrip(me, f.get("trip_request_id"));
                if (t == null) return fail(404, "Trip not found");
                t.status = "cancelled";
                t.cancelReason = f.get("reason");
                notify(me, "Trip cancelled", "You cancelled trip #" + t.id + ": " + t.cancelReason);
                return info(false, "success");
            }
            case "GET trip/history": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Trip t : trips)
                    if (t.customerId == me.id) {
                        Driver d = driver(t.driverId);
                        Map<String, String> tf = t.form;
                        list.add(0, m("id", t.id, "customer_id", me.id, "customer_name", me.firstName + " " + me.lastName,
                                "driver_id", d == null ? null : t.driverId, "driver_name", d == null ? null : d.firstName + " " + d.lastName,
                                "vehicle_type", vehicle(String.valueOf(t.vehicleTypeId)).vehicleType, "status", t.status,
                                "pickup_location", tf.get("pickup_location"), "pickup_latitude", num(tf.get("pickup_latitude")),
                                "pickup_longitude", num(tf.get("pickup_longitude")), "destination_location", tf.get("destination_location"),
                                "destination_latitude", num(tf.get("destination_latitude")),
                                "destination_longitude", num(tf.get("destination_longitude")),
                                "est_price", t.estPrice, "est_distance", t.estDistance, "created_at", t.createdAt));
                    }
                return json(200, m("error", false, "message", "success", "status_code", 200, "data", list));
            }
            case "POST trip/review": {
                Trip t = myTrip(me, f.get("trip_request_id"));
                if (t == null) return fail(404, "Trip not found");
                t.driverId = (int) num(f.get("driver_id"));
                t.ratingForDriver = (float) num(f.get("rating_for_driver"));
                t.reviewForDriver = f.get("review_for_driver");
                return info(false, "success");
            }
            case "GET wallet":
                return json(200, m("error", false, "message", "success", "status_code", 200, "results", m("id", me.id,
                        "customer_id", me.id, "balance", me.balance, "bonus", 0, "particular", "Wallet", "status", 1,
                        "created_at", me.createdAt, "updated_at", now())));
            case "POST wallet/top-up": {
                double amount = num(f.get("amount"));
                if (!(amount > 0)) return fail(400, "Invalid amount");
                me.balance = round(me.balance + amount);
                notify(me, "Wallet topped up", "Rs " + money(amount) + " added to your wallet");
                return info(false, "Rs " + money(amount) + " added to your wallet", "balance", me.balance);
            }
            case "POST wallet/pay": {
                Trip t = myTrip(me, f.get("trip_request_id"));
                if (t == null || t.paid) return fail(400, t == null ? "Trip not found" : "Trip already paid");
                if (me.balance < t.estPrice) return fail(404, "Insufficient balance");
                me.balance = round(me.balance - t.estPrice);
                t.paid = true;
                t.status = "completed";
                int earned = (int) (t.estPrice / 10);
                me.points += earned;
                notify(me, "Payment received", "Rs " + money(t.estPrice) + " paid from your wallet; " + earned + " reward points earned");
                return info(false, "success", "balance", me.balance);
            }
            case "GET rewards":
                return json(200, m("error", false, "message", "success", "status_code", 200,
                        "referral_code", me.referralCode, "reward_point", me.points));
            case "POST rewards/redeem": {
                int points = (int) num(f.get("reward_point"));
                if (points <= 0 || points > me.points) return info(true, "Not enough reward points to redeem");
                me.points -= points;
                me.balance = round(me.balance + points);
                return info(false, points + " reward points redeemed: Rs " + points + " added to your wallet");
            }
            case "POST coupon/redeem": {
                String code = String.valueOf(f.get("coupon_code")).trim().toUpperCase(Locale.ROOT);
                Integer value = COUPONS.get(code);
                if (value == null) return info(true, "Invalid coupon code");
                if (!me.usedCoupons.add(code)) return info(true, "Coupon code already used");
                me.balance = round(me.balance + value);
                return info(false, "Coupon applied: Rs " + value + " added to your wallet");
            }
            case "GET notifications": {
                List<Map<String, Object>> list = new ArrayList<>(me.notifications);
                Collections.reverse(list);
                return json(200, m("error", false, "message", "success", "status_code", 200, "data", list));
            }
        }
        return fail(404, "Not found");
    }

    private void update(Customer c, Map<String, String> f, Object[] picture) {
        c.firstName = f.get("first_name");
        c.middleName = f.get("middle_name");
        c.lastName = f.get("last_name");
        c.email = f.get("email");
        c.mobile = f.get("mobile");
        if (picture == null) return;
        String name = (String) picture[0];
        if (c.profileImage != null) files.remove(PROFILE + c.profileImage);
        c.profileImage = "customer" + c.id + "_" + (++uploads) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        String type = URLConnection.guessContentTypeFromName(c.profileImage);
        files.put(PROFILE + c.profileImage, new Object[]{type == null ? "image/jpeg" : type, picture[1]});
    }

    private Map<String, Object> profile(Customer c) {
        return m("id", c.id, "first_name", c.firstName, "middle_name", c.middleName, "last_name", c.lastName,
                "username", c.username, "email", c.email, "email_verified", 0, "mobile_primary", c.mobile, "phone", c.mobile,
                "mobile_verified", c.verified ? 1 : 0, "permanent_address", c.permanentAddress,
                "temporary_address", c.temporaryAddress, "profile_image", c.profileImage, "is_approved", 1, "is_rejected", 0, "status", 1);
    }

    private void notify(Customer c, String title, String description) {
        c.notifications.add(m("id", c.notifications.size() + 1, "title", title, "description", description,
                "created_at", now(), "updated_at", now()));
    }

    private Customer byLogin(String login) {
        for (Customer c : customers) if (c.email.equalsIgnoreCase(login) || c.mobile.equals(login)) return c;
        return null;
    }

    private Customer byId(String id) {
        for (Customer c : customers) if (c.id == num(id)) return c;
        return null;
    }

    private Trip myTrip(Customer me, String id) {
        Trip t = trip((int) num(id));
        return t != null && t.customerId == me.id ? t : null;
    }

    private Vehicle vehicle(String id) {
        for (Vehicle v : vehicles) if (v.id == num(id)) return v;
        return null;
    }

    private Driver driver(int id) {
        for (Driver d : drivers) if (d.id == id) return d;
        return null;
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static double fare(Vehicle v, double metres) {
        return round(v.baseFare + v.perKm * metres / 1000);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Object[] json(int code, Object body) {
        return new Object[]{code, body, "application/json; charset=utf-8"};
    }

    private static Object[] fail(int code, String message) {
        return json(code, m("error", true, "message", message, "status_code", code));
    }

    private static Object[] info(boolean error, String message, Object... more) {
        Map<String, Object> body = m("error", error, "message", message, "status_code", 200);
        body.putAll(m(more));
        return json(200, body);
    }

    private static <T> T load(String name, Type type) {
        return GSON.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream(name), UTF_8), type);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
