// Stand-in for the app's backend: the catalogue (data.json) and the in-memory state (devices, accounts, orders, uploads).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {

    static class Device {
        String udid;
        String token;
        String pushToken;
        int customerId;

        /** Orders and addresses of a device without an account are kept under the device. */
        String owner() {
            return customerId > 0 ? "c" + customerId : "d" + udid;
        }
    }

    static class Customer {
        int id;
        String name;
        String email;
        String phone = "";
        String salt;
        String hash;
        int authType;
        long createdAt = System.currentTimeMillis();
    }

    static class Photo {
        int id;
        int albumId;
        JsonNode print;
        JsonNode stickers;
        final List<String> files = new ArrayList<>();
    }

    static class Album {
        int id;
        String owner;
        final List<Integer> photos = new ArrayList<>();
    }

    final JsonNode data;
    final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    final Map<String, Device> devicesByUdid = new HashMap<>();
    final Map<String, Device> devicesByToken = new HashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final List<Map<String, Object>> addresses = new ArrayList<>();
    final Map<Integer, Album> albums = new HashMap<>();
    final Map<Integer, Photo> photos = new HashMap<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> outbox = new ArrayList<>();

    Store(ObjectMapper mapper) throws IOException {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        data = mapper.readTree(new File(file));
        uploadDir = Files.createTempDirectory("backend-uploads");
    }

    synchronized int newId() {
        return ++nextId;
    }

    String newToken() {
        byte[] b = new byte[18];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- catalogue ----

    List<JsonNode> list(String table, Predicate<JsonNode> filter) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : data.path(table)) {
            if (filter.test(n)) {
                out.add(n);
            }
        }
        return out;
    }

    JsonNode find(String table, int id) {
        for (JsonNode n : data.path(table)) {
            if (n.path("id").asInt() == id) {
                return n;
            }
        }
        return null;
    }

    String name(String table, int id) {
        JsonNode n = find(table, id);
        return n == null ? "" : n.path("name").asText();
    }

    String moneyType(int countryId) {
        JsonNode c = find("countries", countryId);
        return c == null ? "VND" : c.path("money_type").asText("VND");
    }

    float shippingFee(int countryId, int districtId) {
        if (districtId <= 0) {
            return 0;
        }
        JsonNode d = find("districts", districtId);
        if (d != null) {
            return (float) d.path("shipping_fee").asDouble();
        }
        JsonNode c = find("countries", countryId);
        return c == null ? 0 : (float) c.path("shipping_fee").asDouble();
    }

    /** amount = (unit price + extra pages) x quantity; total = amount + shipping - promotion. */
    Map<String, Object> price(int countryId, int districtId, int printTypeId, int printTypeQuantity,
                              int quantity, int materialId, int optionId, String promo) {
        JsonNode pt = find("print_types", printTypeId);
        float unit = 0;
        if (pt != null) {
            int extraUnits = Math.max(0, printTypeQuantity - pt.path("min_quantity").asInt());
            unit = (float) (pt.path("unit_price").asDouble() + pt.path("extra_price").asDouble() * extraUnits);
        }
        JsonNode material = find("materials", materialId);
        JsonNode option = find("material_options", optionId);
        unit += material == null ? 0 : (float) material.path("unit_price").asDouble();
        unit += option == null ? 0 : (float) option.path("extra_price").asDouble();
        float amount = unit * Math.max(0, quantity);
        float ship = quantity > 0 ? shippingFee(countryId, districtId) : 0;
        float discount = 0;
        for (JsonNode p : data.path("promotions")) {
            if (promo != null && p.path("code").asText().equalsIgnoreCase(promo.trim())) {
                discount = p.has("percent") ? amount * (float) p.path("percent").asDouble() / 100f
                        : Math.min((float) p.path("amount").asDouble(), amount + ship);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amount", amount);
        m.put("promotion_amount", discount);
        m.put("shipping_fee", ship);
        m.put("total_amount", amount + ship - discount);
        m.put("unit_price", unit);
        return m;
    }

    // ---- devices and accounts ----

    synchronized Device register(String udid, String pushToken) {
        Device d = devicesByUdid.get(udid);
        if (d == null) {
            d = new Device();
            d.udid = udid;
            d.token = newToken();
            devicesByUdid.put(udid, d);
            devicesByToken.put(d.token, d);
        }
        if (pushToken != null && !pushToken.isEmpty()) {
            d.pushToken = pushToken;
        }
        return d;
    }

    synchronized Device device(String token) {
        return token == null || token.isEmpty() ? null : devicesByToken.get(token);
    }

    /** A push token becomes another key for its device, since the client may store it as its token. */
    synchronized void pushToken(String pushToken) {
        if (devicesByToken.containsKey(pushToken)) {
            return;
        }
        for (Device d : devicesByUdid.values()) {
            if (pushToken.equals(d.pushToken)) {
                devicesByToken.put(pushToken, d);
                return;
            }
        }
        Device d = register("push:" + pushToken, pushToken);
        devicesByToken.put(pushToken, d);
    }

    synchronized Customer customerByEmail(String email) {
        for (Customer c : customers.values()) {
            if (c.email.equalsIgnoreCase(email)) {
                return c;
            }
        }
        return null;
    }

    synchronized Customer createCustomer(String name, String email, String password, int authType) {
        Customer c = new Customer();
        c.id = newId();
        c.name = name.isEmpty() ? email.split("@")[0] : name;
        c.email = email;
        c.authType = authType;
        setPassword(c, password);
        customers.put(c.id, c);
        return c;
    }

    void setPassword(Customer c, String password) {
        c.salt = newToken();
        c.hash = hash(c.salt, password);
    }

    boolean checkPassword(Customer c, String password) {
        return c.hash.equals(hash(c.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(h);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void mail(String to, String subject, String body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("to", to);
        m.put("subject", subject);
        m.put("body", body);
        m.put("time", now());
        outbox.add(m);
        System.out.println("[backend] mail to " + to + ": " + subject + " - " + body);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
