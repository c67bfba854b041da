// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers the app's calls.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Backend {

    interface Route {
        Object handle(Req r) throws Exception;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;
    final Images images;
    final Social social;
    final Dropbox dropbox;

    private Backend(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(mapper);
        images = new Images(store);
        social = new Social();
        dropbox = new Dropbox(mapper, images);
        // route (the R.string value the app sends as its path) -> handler; * marks a route that needs no token
        route("config*", this::config);
        route("registerUdid*", this::registerUdid);
        route("pushToken*", this::pushToken);
        route("checkVersion", this::checkVersion);
        route("getBanner", this::banners);
        route("getNewFrame", r -> frames(r, 20));
        route("getFrameHome", r -> frames(r, 20));
        route("getFramePhotoBook", r -> frames(r, 10));
        route("getSticker", this::stickers);
        route("getCategory", r -> categories(r, "categories"));
        route("getCategorySticker", r -> categories(r, "sticker_categories"));
        route("getMask", this::mask);
        route("getPrintType", this::printTypes);
        route("getPrice", this::price);
        route("getShippingFee", this::shippingFee);
        route("getMaterial", r -> ok(store.list("materials", n -> true)));
        route("getMaterialOption", r -> ok(store.list("material_options",
                n -> n.path("material_id").asInt() == r.num(0, "materialId", "material_id"))));
        route("getCountries", r -> ok(map(store.list("countries", n -> true), n -> country(r, n))));
        route("getCities", r -> ok(names(store.list("cities",
                n -> n.path("country_id").asInt() == r.num(0, "countryId", "country_id")))));
        route("getDistricts", r -> ok(names(store.list("districts",
                n -> n.path("city_id").asInt() == r.num(0, "cityId", "city_id")))));
        route("getWards", r -> ok(names(store.list("wards",
                n -> n.path("district_id").asInt() == r.num(0, "districtId", "district_id")))));
        route("getAddress", r -> addresses(r, false));
        route("getAddressWorld", r -> addresses(r, true));
        route("createAddress", r -> createAddress(r, false));
        route("createAddressWorld", r -> createAddress(r, true));
        route("getAlbumId", this::album);
        route("createOrder", this::createOrder);
        route("getOrders", this::orders);
        route("getPhotoId", this::photoIds);
        route("saveSticker", this::saveStickers);
        route("login", this::login);
        route("register", this::register);
        route("forgetPass", this::forgetPass);
        route("changePass", this::changePass);
        for (String upload : Arrays.asList("uploadPhoto", "uploadSelfie", "saveTextData", "uploadPhotoNoFrame",
                "uploadPhotoToShare")) {
            route(upload + "*", this::upload);
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[backend] listening on http://127.0.0.1:" + b.port() + "/ (config: /api/config)");
    }

    private void route(String name, Route r) {
        String key = name.replace("*", "").toLowerCase();
        routes.put(key, r);
        if (name.endsWith("*")) {
            open.add(key);
        }
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, mapper);
            if (r.path.startsWith("/res/")) {
                resource(ex, r);
                return;
            }
            if (r.path.equals("/instagram/oauth/authorize")) {
                ex.getResponseHeaders().set("Location", social.authorize(r));
                send(ex, 302, "text/plain", new byte[0]);
                return;
            }
            if (r.path.startsWith("/2/files/")) {
                dropbox.handle(ex, r);
                return;
            }
            if (r.path.startsWith("/graph/") || r.path.startsWith("/instagram/")) {
                send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(social.handle(r)));
                return;
            }
            if (r.path.equals("/outbox")) {
                send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(store.outbox));
                return;
            }
            String[] segs = r.path.split("/");
            String name = segs.length == 0 ? "" : segs[segs.length - 1].toLowerCase();
            Route route = routes.get(name);
            Object reply;
            if (route == null) {
                reply = fail(404, "Unknown route " + r.path);
            } else {
                synchronized (store) {
                    r.device = store.device(r.auth());
                    if (r.device == null && !open.contains(name)) {
                        reply = fail(401, "Invalid or missing token");
                    } else {
                        reply = route.handle(r);
                    }
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(fail(500, String.valueOf(e))));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", false);
        m.put("code", 200);
        m.put("message", "OK");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", true);
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> message(String message) {
        Map<String, Object> m = ok(null);
        m.put("message", message);
        return m;
    }

    private static <T> List<Object> map(List<T> in, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : in) {
            out.add(f.apply(t));
        }
        return out;
    }

    private static List<Object> names(List<JsonNode> in) {
        return map(in, n -> obj("id", n.path("id").asInt(), "name", n.path("name").asText()));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One 1-based page of a list (page 0 counts as page 1), with the total count. */
    private static Map<String, Object> page(Req r, List<Object> all, int defCount) {
        int page = Math.max(1, r.num(1, "page"));
        int count = r.num(defCount, "page_count", "pageCount");
        count = count <= 0 ? defCount : count;
        int from = Math.min(all.size(), (page - 1) * count);
        Map<String, Object> m = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + count))));
        m.put("total", all.size());
        return m;
    }

    // ---- device, config ----

    /** Tests may make it fail through the system property backend.config_error. */
    private Object config(Req r) {
        if (Boolean.getBoolean("backend.config_error")) {
            return fail(500, "config unavailable");
        }
        return ok(obj("api_domain", r.base() + "/api/", "resource_domain", r.res()));
    }

    private Object registerUdid(Req r) {
        String udid = r.str("udid");
        if (udid.isEmpty()) {
            return fail(400, "udid is required");
        }
        Store.Device d = store.register(udid, r.str("push_token"));
        Map<String, Object> m = obj("error", false, "code", 0, "message", "Device registered");
        m.put("token", d.token);
        return m;
    }

    private Object pushToken(Req r) {
        String push = r.str("push_token");
        if (push.isEmpty()) {
            return fail(400, "push_token is required");
        }
        store.pushToken(push);
        return message("Push token saved");
    }

    // ---- catalogue ----

    private Object country(Req r, JsonNode n) {
        int id = n.path("id").asInt();
        return obj("id", id, "name", n.path("name").asText(), "code", n.path("code").asText(),
                "flag_url", r.res() + "/countries/" + id + "_flag.png",
                "image_url", r.res() + "/countries/" + id + ".png");
    }

    private Object category(Req r, JsonNode n) {
        int id = n.path("id").asInt();
        String children = n.path("child_ids").asText("");
        return obj("id", id, "position", n.path("position").asInt(), "subcate_id", n.path("parent_id").asInt(),
                "type", n.path("type").asInt(), "isSub", children.isEmpty() ? 0 : 1,
                "avatar_width", n.path("avatar_width").asInt(300), "avatar_height", n.path("avatar_height").asInt(300),
                "img_url", r.res() + "/categories/" + id + ".png",
                "en_name", n.path("en_name").asText(), "vn_name", n.path("vn_name").asText(), "child_ids", children);
    }

    private Object frame(Req r, JsonNode n) {
        int id = n.path("id").asInt();
        JsonNode cat = store.find("categories", n.path("cate_id").asInt());
        String base = r.res() + "/frames/" + id;
        return obj("id", id, "cate_id", n.path("cate_id").asInt(),
                "vn_name", (cat == null ? "Khung" : cat.path("vn_name").asText()) + " " + id,
                "en_name", (cat == null ? "Frame" : cat.path("en_name").asText()) + " " + id,
                "img_url", base + ".png", "avatar", base + "_thumb.png",
                "avatar_left", base + "_left.png", "avatar_right", base + "_right.png",
                "active", n.path("active").asInt(1), "position", n.path("position").asInt(),
                "isCalendar", n.path("isCalendar").asInt(), "mask", n.path("mask").asInt());
    }

    /** The app version; tests may set it through the system properties backend.app_version and backend.require_update. */
    private Object checkVersion(Req r) {
        ObjectNode app = store.data.path("app").deepCopy();
        app.put("app_version", System.getProperty("backend.app_version", app.path("app_version").asText()));
        app.put("require_update", Boolean.parseBoolean(System.getProperty("backend.require_update",
                app.path("require_update").asText())));
        return ok(app);
    }

    private Object banners(Req r) {
        int position = r.num(0, "position");
        List<Object> out = new ArrayList<>();
        for (JsonNode b : store.list("banners", n -> position <= 0 || n.path("position").asInt() == position)) {
            int id = b.path("id").asInt();
            String url = b.path("url").asText("");
            Map<String, Object> m = obj("id", id, "globalization", b.path("globalization").asInt(), "error", false,
                    "imageUrl", r.res() + "/banners/" + id + ".jpg", "url", url.startsWith("/") ? r.base() + url : url,
                    "title", b.path("title").asText(), "type", b.path("type").asInt(),
                    "categoryId", b.path("categoryId").asInt(), "screentype", 0);
            JsonNode c = store.find("categories", b.path("categoryId").asInt());
            if (c != null) {
                m.put("category_name", c.path("en_name").asText());
                m.put("category_type", c.path("type").asInt());
                m.put("cateType", c.path("type").asInt());
                m.put("category_position", c.path("position").asInt());
                m.put("category_childs", c.path("child_ids").asText(""));
                m.put("parent_category", c.path("parent_id").asInt());
            }
            out.add(m);
        }
        return ok(out);
    }

    /** Frames of a category and of its sub-categories; category 0 = the newest normal frames. */
    private Object frames(Req r, int defCount) {
        int cate = r.num(0, "cate_id", "cateId");
        List<JsonNode> list = store.list("frames", f -> {
            if (f.path("active").asInt(1) != 1) {
                return false;
            }
            JsonNode c = store.find("categories", f.path("cate_id").asInt());
            if (cate == 0) {
                return c != null && c.path("type").asInt() == 1 && c.path("id").asInt() != 169;
            }
            return f.path("cate_id").asInt() == cate || (c != null && c.path("parent_id").asInt() == cate);
        });
        if (cate == 0) {
            list.sort(Comparator.comparingInt((JsonNode f) -> f.path("id").asInt()).reversed());
        }
        return page(r, map(list, f -> frame(r, f)), defCount);
    }

    private Object stickers(Req r) {
        int cate = r.num(0, "cate_id", "cateId");
        List<JsonNode> list = store.list("stickers", s -> cate == 0 || s.path("cate_id").asInt() == cate);
        return page(r, map(list, s -> {
            int id = s.path("id").asInt();
            return obj("id", id, "cate_id", s.path("cate_id").asInt(), "vn_name", "Nhan dan " + id,
                    "en_name", "Sticker " + id, "img_url", r.res() + "/stickers/" + id + ".png",
                    "avatar", r.res() + "/stickers/" + id + "_thumb.png", "active", 1, "position", 2,
                    "isCalendar", 0, "mask", 0);
        }), 20);
    }

    private Object categories(Req r, String table) {
        int parent = r.num(0, "parentId", "parent_id");
        return page(r, map(store.list(table, c -> c.path("parent_id").asInt() == parent), c -> category(r, c)), 10);
    }

    private Object mask(Req r) {
        int id = r.num(-1, "mask_id", "maskId");
        JsonNode m = store.find("masks", id);
        if (m == null) {
            return fail(404, "Unknown mask " + id);
        }
        int mid = m.path("id").asInt();
        List<JsonNode> slots = new ArrayList<>();
        m.path("items").forEach(slots::add);
        List<Object> items = map(slots, it -> obj(
                "id", it.path("id").asInt(), "imageUrl", r.res() + "/masks/" + mid + "_" + it.path("id").asInt() + ".png",
                "width", it.path("width").asInt(), "height", it.path("height").asInt(),
                "left", it.path("left").asInt(), "top", it.path("top").asInt(), "rotatedImg", it.path("rotatedImg").asInt()));
        return ok(Collections.singletonList(obj("frameType", m.path("frameType").asInt(),
                "imageWidth", m.path("w").asInt(), "imageHeight", m.path("h").asInt(),
                "imageUrl", r.res() + "/masks/" + mid + ".png", "maskItems", items)));
    }

    private static boolean contains(JsonNode array, int v) {
        for (JsonNode n : array) {
            if (n.asInt() == v) {
                return true;
            }
        }
        return false;
    }

    private Object printTypes(Req r) {
        int country = r.num(0, "countryId", "country_id");
        int parent = r.num(0, "parentId", "parent_id");
        int frameType = r.num(0, "frame_type", "frameType");
        List<JsonNode> list = store.list("print_types", p -> p.path("parent").asInt() == parent
                && (country <= 0 || contains(p.path("countries"), country)));
        List<JsonNode> typed = new ArrayList<>();
        for (JsonNode p : list) {
            if (frameType <= 0 || contains(p.path("frame_types"), frameType)) {
                typed.add(p);
            }
        }
        return ok(map(typed.isEmpty() ? list : typed, p -> obj("id", p.path("id").asInt(),
                "name", p.path("name").asText(), "parent", p.path("parent").asInt(),
                "unit_type", p.path("unit_type").asText(), "min_quantity", p.path("min_quantity").asInt(),
                "max_quantity", p.path("max_quantity").asInt(), "unit", p.path("unit").asText(),
                "unit_price", (float) p.path("unit_price").asDouble(), "extra_price", (float) p.path("extra_price").asDouble())));
    }

    private Map<String, Object> priceOf(Req r) {
        return store.price(r.num(0, "country_id", "countryId"), r.num(0, "district_id", "districtId"),
                r.num(0, "print_type_id", "printTypeId"), r.num(0, "print_type_quantity", "printTypeQuantity"),
                r.num(0, "quantity"), r.num(1, "material_id", "materialId"),
                r.num(1, "material_option_id", "materialOptionId"), r.str("promotion_code", "promotionCode"));
    }

    private Object price(Req r) {
        return ok(priceOf(r));
    }

    private Object shippingFee(Req r) {
        int country = r.num(0, "country_id", "countryId");
        return ok(obj("shipping_fee", store.shippingFee(country, r.num(0, "district_id", "districtId")),
                "unit_type", store.moneyType(country)));
    }

    // ---- addresses, albums, orders ----

    private String owner(Req r) {
        int customer = r.num(0, "customerId", "customer_id");
        return customer > 0 ? "c" + customer : r.device.owner();
    }

    private static Map<String, Object> visible(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.keySet().removeIf(k -> k.startsWith("_"));
        return out;
    }

    private Object addresses(Req r, boolean world) {
        String owner = owner(r);
        List<Object> out = new ArrayList<>();
        for (int i = store.addresses.size() - 1; i >= 0; i--) {
            Map<String, Object> a = store.addresses.get(i);
            if (owner.equals(a.get("_owner")) && world == (Boolean) a.get("_world")) {
                out.add(visible(a));
            }
        }
        return ok(out);
    }

    private Object createAddress(Req r, boolean world) {
        String receiver = world ? (r.str("first_name", "firstName") + " " + r.str("last_name", "lastName")).trim()
                : r.str("receiverName", "receiver_name");
        String phone = r.str("phoneNumber", "phone_number");
        String house = r.str("houseNumber", "house_number", "address");
        if (receiver.isEmpty() || phone.isEmpty() || house.isEmpty()) {
            return fail(400, "Name, phone number and address are required");
        }
        int country = r.num(0, "countryId", "country_id");
        int city = r.num(0, "cityId", "city_id");
        int district = r.num(0, "districtId", "district_id");
        int ward = r.num(0, "wardId", "ward_id");
        if (!world && store.find("countries", country) == null) {
            return fail(400, "Unknown country");
        }
        String cityName = world ? r.str("city") : store.name("cities", city);
        List<String> parts = new ArrayList<>();
        for (String s : new String[]{house, r.str("buildingName", "building_name", "second_address"),
                store.name("wards", ward), store.name("districts", district), cityName,
                world ? r.str("postal_code", "postalCode") : "", store.name("countries", country)}) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        int id = store.newId();
        Map<String, Object> a = obj("id", id, "customer_id", r.num(0, "customerId", "customer_id"),
                "country_id", country, "city_id", city, "district_id", district, "ward_id", ward, "city", cityName,
                "address", world ? house : "", "address_full_text", String.join(", ", parts),
                "building_name", r.str("buildingName", "building_name"), "postal_code", r.str("postal_code", "postalCode"),
                "house_number", world ? "" : house, "first_name", r.str("first_name", "firstName"),
                "last_name", r.str("last_name", "lastName"), "phone_number", phone, "receiver_name", receiver,
                "second_address", r.str("second_address", "secondAddress"));
        a.put("_owner", owner(r));
        a.put("_world", world);
        store.addresses.add(a);
        return ok(id);
    }

    private Object album(Req r) {
        Store.Album a = new Store.Album();
        a.id = store.newId();
        a.owner = owner(r);
        store.albums.put(a.id, a);
        return ok(Collections.singletonList(obj("albumId", a.id, "shareLink", r.res() + "/share/" + a.id)));
    }

    private Map<String, Object> findAddress(int id) {
        for (Map<String, Object> a : store.addresses) {
            if ((Integer) a.get("id") == id) {
                return a;
            }
        }
        return null;
    }

    private Object createOrder(Req r) {
        Map<String, Object> address = findAddress(r.num(0, "customerAddressId", "address_id"));
        int albumId = r.num(0, "albumId", "album_id");
        JsonNode pt = store.find("print_types", r.num(0, "printTypeId", "print_type_id"));
        if (address == null || pt == null || !store.albums.containsKey(albumId)) {
            return fail(404, address == null ? "Unknown address" : pt == null ? "Unknown print type" : "Unknown album");
        }
        int country = r.num((Integer) address.get("country_id"), "countryId", "country_id");
        int district = r.num(0, "district_id", "districtId");
        district = district > 0 ? district : (Integer) address.get("district_id");
        Map<String, Object> p = store.price(country, district, pt.path("id").asInt(),
                r.num(0, "printTypeQuantity", "print_type_quantity"), r.num(0, "quantity"),
                r.num(1, "materialId", "material_id"), r.num(1, "materialOptionId", "material_option_id"),
                r.str("promotion_code", "promotionCode"));
        return saveOrder(r, p, country, pt.path("unit").asText(), pt.path("unit_type").asText(),
                pt.path("name").asText(), (Integer) address.get("id"), (String) address.get("address_full_text"), albumId);
    }

    private Object saveOrder(Req r, Map<String, Object> p, int country, String unit, String unitType, String typeName,
                             int addressId, String addressText, int albumId) {
        String payment = store.data.path("payment_methods")
                .path(String.valueOf(r.num(1, "paymentMethod", "payment_method"))).asText("COD");
        Map<String, Object> o = obj("id", store.newId(), "customer_id", r.num(0, "customerId", "customer_id"),
                "status", 1, "amount", Math.round((Float) p.get("amount")), "quantity", r.num(1, "quantity"),
                "quantity_type", unit, "unit_type", unitType, "money_type", store.moneyType(country),
                "amount_total", p.get("total_amount"), "created_time", Store.now(),
                "shipping_fee", Math.round((Float) p.get("shipping_fee")), "customer_address_id", addressId,
                "customer_address", addressText, "album_print_type_name", typeName, "payment_method_name", payment,
                "album_id", albumId, "note", r.str("note"), "promotion_code", r.str("promotion_code", "promotionCode"));
        o.put("_owner", owner(r));
        store.orders.add(o);
        return ok(visible(o));
    }

    private Object orders(Req r) {
        String owner = owner(r);
        List<Object> mine = new ArrayList<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            if (owner.equals(store.orders.get(i).get("_owner"))) {
                mine.add(visible(store.orders.get(i)));
            }
        }
        int limit = Math.max(1, r.num(20, "limit"));
        int page = Math.max(1, r.num(1, "offset", "page"));
        int from = Math.min(mine.size(), (page - 1) * limit);
        return ok(obj("orders", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + limit))),
                "total_row", mine.size()));
    }

    private Object photoIds(Req r) {
        Store.Album album = store.albums.get(r.num(0, "albumId", "album_id"));
        if (album == null) {
            return fail(404, "Unknown album");
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonNode print : r.json == null ? mapper.createArrayNode() : r.json.path("photos")) {
            Store.Photo p = new Store.Photo();
            p.id = store.newId();
            p.albumId = album.id;
            p.print = print;
            store.photos.put(p.id, p);
            album.photos.add(p.id);
            ids.add(p.id);
        }
        return ok(ids);
    }

    private Object saveStickers(Req r) {
        int saved = 0;
        if (r.json != null) {
            for (JsonNode s : r.json.path("stickers")) {
                Store.Photo p = store.photos.get(s.path("photoId").asInt());
                if (p == null) {
                    return fail(404, "Unknown photoId " + s.path("photoId").asInt());
                }
                p.stickers = s;
                saved++;
            }
        }
        return message("Saved " + saved + " stickers");
    }

    private Object upload(Req r) throws IOException {
        Store.Photo p = store.photos.get(r.num(0, "photoId", "photo_id"));
        if (p == null) {
            return fail(404, "Unknown photoId");
        }
        if (r.files.isEmpty() || r.files.get(0).data.length == 0) {
            return fail(400, "No file received");
        }
        String[] segs = r.path.split("/");
        Path dir = store.uploadDir.resolve(String.valueOf(p.id));
        Files.createDirectories(dir);
        List<Object> urls = new ArrayList<>();
        for (Req.Part f : r.files) {
            String safe = f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String name = segs[segs.length - 1] + "_" + p.files.size() + "_" + (safe.isEmpty() ? "file" : safe);
            Files.write(dir.resolve(name), f.data);
            p.files.add(name);
            urls.add(r.res() + "/uploads/" + p.id + "/" + name);
        }
        return ok(obj("photoId", p.id, "files", urls));
    }

    // ---- accounts ----

    private static Object account(Store.Customer c) {
        return obj("id", c.id, "name", c.name, "email", c.email, "phone", c.phone, "address", "", "date_upload", "",
                "note", "", "upload_file", "", "authType", c.authType, "createdAt", c.createdAt, "gender", 0);
    }

    private Object login(Req r) {
        Store.Customer c = store.customerByEmail(r.str("email"));
        if (c == null) {
            return fail(404, "No account with this email");
        }
        if (!store.checkPassword(c, r.str("password"))) {
            return fail(400, "Wrong email or password");
        }
        r.device.customerId = c.id;
        return ok(account(c));
    }

    private Object register(Req r) {
        String email = r.str("email").trim();
        int authType = r.num(0, "authType", "auth_type");
        if (!email.contains("@")) {
            return fail(400, "A valid email is required");
        }
        Store.Customer c = store.customerByEmail(email);
        if (authType == 0) {
            if (c != null) {
                return fail(409, "This email is already registered");
            }
            if (r.str("password").length() < 1) {
                return fail(400, "A password is required");
            }
            c = store.createCustomer(r.str("name"), email, r.str("password"), 0);
        } else if (c == null) {
            c = store.createCustomer(r.str("name"), email, r.str("password"), authType);
        }
        r.device.customerId = c.id;
        return ok(account(c));
    }

    private Object forgetPass(Req r) {
        Store.Customer c = store.customerByEmail(r.str("email"));
        if (c == null) {
            return fail(404, "No account with this email");
        }
        String password = store.newToken().substring(0, 8);
        store.setPassword(c, password);
        store.mail(c.email, "Your new password", "Your new password is " + password);
        return message("A new password has been sent to " + c.email);
    }

    private Object changePass(Req r) {
        int id = r.num(r.device.customerId, "customer_id", "customerId");
        Store.Customer c = store.customers.get(id > 0 ? id : r.device.customerId);
        if (c == null) {
            return fail(404, "Please log in first");
        }
        if (!store.checkPassword(c, r.str("old_password", "oldPassword"))) {
            return fail(400, "The old password is not correct");
        }
        if (r.str("newpassword", "new_password").isEmpty()) {
            return fail(400, "A new password is required");
        }
        store.setPassword(c, r.str("newpassword", "new_password"));
        return message("Password changed");
    }

    // ---- files under /res ----

    private void resource(HttpExchange ex, Req r) throws IOException {
        String[] segs = r.path.split("/");
        if (segs.length >= 4 && segs[2].equals("share")) {
            Store.Album a;
            synchronized (store) {
                a = store.albums.get(parse(segs[3]));
            }
            if (a == null) {
                send(ex, 404, "text/html; charset=UTF-8", html("Album not found", ""));
                return;
            }
            StringBuilder b = new StringBuilder();
            synchronized (store) {
                for (int id : a.photos) {
                    for (String f : store.photos.get(id).files) {
                        b.append("<img src=\"/res/uploads/").append(id).append('/').append(f)
                                .append("\" style=\"max-width:100%\"><br>\n");
                    }
                }
            }
            send(ex, 200, "text/html; charset=UTF-8", html("Album " + a.id, b.toString()));
            return;
        }
        if (segs.length >= 5 && segs[2].equals("uploads") && !segs[4].contains("..")) {
            Path f = store.uploadDir.resolve(segs[3]).resolve(segs[4]);
            if (Files.isRegularFile(f)) {
                send(ex, 200, segs[4].endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                return;
            }
        }
        if (segs.length >= 4 && segs[2].equals("pages")) {
            send(ex, 200, "text/html; charset=UTF-8", html(segs[3].replace(".html", ""),
                    "<p>This page is served by the backend stand-in.</p>"));
            return;
        }
        byte[] img = images.get(r.path);
        if (img == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, r.path.endsWith(".jpg") ? "image/jpeg" : "image/png", img);
        }
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>\n" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
