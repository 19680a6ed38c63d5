// Stand-in for the app's cloud server (td_pos_cloud, http://<WEB_INFO_TABLE.WEB_SERVER_IP>/td_pos_cloud/public/...),
// which no registry serves. A small JDK HTTP server speaking the protocol of Services/RefreshService, SyncService,
// BiSyncService, Sync/SyncModelActivity, MainRegisterition and Setting: device registration (/device, /get_token),
// the one-way upload queue (/syn_company ... /syn_pay and their sub-paths), the sync time (/up_load_sync_time) and the
// two-way sync (/check_can_sync_bi, /sync_request_entry, /sync_bi_entry_*). It keeps, per super group, every record it
// is sent by table and code, with its modify time, the time the server took it and its delete state, in memory.
// Every answer is a JSON object with "success" "T" or "F"; a refused upload answers an HTTP error with
// {"success":"F","errors":[{"message":..}]} as SyncService reads it. The licence server's calls (/deactive and
// /req_function) are always refused. It listens on 127.0.0.1 only; the app is pointed at it through its setting
// WEB_INFO_TABLE.WEB_SERVER_IP ("127.0.0.1:<port>").
// Start: mvn -q -B compile && mvn -q -B exec:java -Dexec.mainClass=com.sydara.stub.SyncServer -Dexec.args=8080
package com.sydara.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SyncServer {

    public static final String BASE = "/td_pos_cloud/public";

    /** Table of each data index (action index / 100), as the upload URLs name them. */
    static final String[] TABLES = {null, "company", "customer_category", "customer", "term", "item_category", "item",
            "uom", "tax", null, "inv", "cn", "pay"};

    /** The key holding a record's code in the payloads the two-way sync sends, by table. */
    static final Map<String, String> CODE_KEYS = new HashMap<>();
    /** The text columns of each table, sent back as JSON null when a record has none (the server's row). */
    static final Map<String, String[]> COLUMNS = new HashMap<>();
    static final String[] BRANCH_COLUMNS = {"customerCode", "branchCode", "branch_display_name", "cadd", "cadd2", "cadd3",
            "caddcity", "caddpostcode", "caddState", "caddCountry", "email", "cPhone", "attend", "latitude", "longtitude",
            "create_time", "modify_time"};
    static final String[] UOM_COLUMNS = {"UOM_P_CODE", "UOM_UOM_STRING", "UOM_UOM_RATE", "UOM_DEFAULT_PRICE",
            "UOM_DEFAULT_COST", "UOM_BAR_CODE", "UOM_LOWEST_PRICE", "create_time", "modify_time"};

    static {
        CODE_KEYS.put("company", "company_code");
        CODE_KEYS.put("customer_category", "CUSTOMER_CATEGORY_CODE");
        CODE_KEYS.put("customer", "ccode");
        CODE_KEYS.put("term", "TERM_CODE");
        CODE_KEYS.put("item_category", "ITEM_CATE_CODE");
        CODE_KEYS.put("item", "pcode");
        CODE_KEYS.put("tax", "G_CODE");
        COLUMNS.put("company", new String[]{"company_name", "register_no", "tax_code", "company_code", "add1", "add2",
                "add3", "add_extra", "company_phone", "company_email", "add_city", "add_postcode", "add_state",
                "address_country", "financialYear", "financialYearStart", "financialYearEnd", "sales_code",
                "create_time", "modify_time"});
        COLUMNS.put("customer_category", new String[]{"CUSTOMER_CATEGORY_CODE", "CUSTOMER_CATEGORY_NAME",
                "create_time", "modify_time"});
        COLUMNS.put("customer", new String[]{"ccode", "cname", "caddress", "caddress2", "caddress3", "ccity",
                "cpostcode", "cstate", "ccountry", "cemail", "cgsn", "ccreated_at", "cdiscount", "cphone", "cremark",
                "C_CATEGORY_CODE", "C_DEFAULT_TERM_CODE", "C_LOCATION_LATITUDE", "C_COMPANY_CODE", "create_time",
                "modify_time", "DEFAULT_BRANCH_CODE", "C_DISPLAY_NAME"});
        COLUMNS.put("item_category", new String[]{"ITEM_CATE_CODE", "ITEM_CATE_NAME", "ITEM_CATE_SALES_CODE",
                "ITEM_CATE_RETURN_CODE", "ITEM_CATE_C_SALE_CODE", "create_time", "modify_time"});
        COLUMNS.put("item", new String[]{"pname", "pcode", "pdiscription", "Pgstcode", "pcreated_at", "pstock",
                "P_CATEGORY", "create_time", "modify_time"});
        COLUMNS.put("term", new String[]{"TERM_CODE", "TERM_DESCRIPTION", "create_time", "modify_time"});
        COLUMNS.put("tax", new String[]{"G_CODE", "G_RATE", "create_time", "modify_time"});
    }

    static class Device {
        String uuid;
        String group;
        String token;
        String name;
        String lastSync = "";
    }

    static class Record {
        JsonObject data;
        String modifyTime;
        String serverTime;
        String byDevice;
        boolean deleted;
        String deleteTime;
        String changeTo = "";
        final List<JsonObject> adjustments = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** group -> table -> code -> record */
    private final Map<String, Map<String, Map<String, Record>>> store = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    public SyncServer() throws IOException {
        this(0);
    }

    public SyncServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(BASE + "/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SyncServer s = new SyncServer(port);
        System.out.println("Sync server stand-in listening on " + s.address() + BASE
                + "  (set WEB_INFO_TABLE.WEB_SERVER_IP to " + s.address() + ")");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for WEB_INFO_TABLE.WEB_SERVER_IP. */
    public String address() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- what a run can read back, and server-side changes (as another device or the web portal makes them)

    /** "METHOD path" of every request, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String groupOf(String deviceUuid) {
        Device d = devices.get(deviceUuid);
        return d == null ? null : d.group;
    }

    public synchronized String tokenOf(String deviceUuid) {
        Device d = devices.get(deviceUuid);
        return d == null ? null : d.token;
    }

    public synchronized String lastSyncOf(String deviceUuid) {
        Device d = devices.get(deviceUuid);
        return d == null ? null : d.lastSync;
    }

    /** A copy of the live record, or null when there is none or it is deleted. */
    public synchronized JsonObject record(String group, String table, String code) {
        Record r = table(group, table).get(code);
        return r == null || r.deleted || r.data == null ? null : r.data.deepCopy();
    }

    public synchronized boolean isDeleted(String group, String table, String code) {
        Record r = table(group, table).get(code);
        return r != null && r.deleted;
    }

    /** Codes of the live records of a table. */
    public synchronized List<String> codes(String group, String table) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Record> e : table(group, table).entrySet()) {
            if (!e.getValue().deleted) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    public synchronized List<JsonObject> adjustments(String group, String table, String code) {
        Record r = table(group, table).get(code);
        return r == null ? new ArrayList<JsonObject>() : new ArrayList<>(r.adjustments);
    }

    /** Stores a record changed on the server side; its modify time is the data's "modify_time". */
    public synchronized void put(String group, String table, String code, JsonObject data) {
        store(group, table, code, data.deepCopy(), null);
    }

    /** Deletes a record on the server side at the given time ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void delete(String group, String table, String code, String time) {
        Record r = table(group, table).computeIfAbsent(code, k -> new Record());
        r.deleted = true;
        r.deleteTime = time;
        r.serverTime = now();
        r.byDevice = null;
    }

    // ---- HTTP

    private void answer(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject reply;
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        String method = ex.getRequestMethod();
        try {
            String body = readAll(ex.getRequestBody());
            synchronized (this) {
                requests.add(method + " " + path);
                JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                reply = route(method, path, req, query);
            }
        } catch (Refused r) {
            status = r.status;
            reply = fail(r.getMessage());
            JsonArray errors = new JsonArray();
            JsonObject m = new JsonObject();
            m.addProperty("message", r.getMessage());
            errors.add(m);
            reply.add("errors", errors);
        } catch (Exception e) {
            status = 400;
            reply = fail("bad request: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject route(String method, String path, JsonObject req, Map<String, String> query) throws Refused {
        if (path.equals("/check_connection")) {
            return ok();
        } else if (path.equals("/device")) {
            return device(req);
        } else if (path.equals("/get_token")) {
            return getToken(query.containsKey("uuid") ? query.get("uuid") : str(req, "uuid"));
        } else if (path.equals("/deactive")) {
            JsonObject f = fail("Licence deactivation is not accepted by this server");
            f.addProperty("error_code", -101);
            return f;
        } else if (path.equals("/req_function")) {
            JsonObject f = fail("Agent not existed");
            f.addProperty("error_code", -101);
            return f;
        } else if (path.equals("/up_load_sync_time")) {
            Device d = auth(req);
            d.lastSync = str(req, "time");
            return ok();
        } else if (path.equals("/check_can_sync_bi")) {
            auth(req);
            return ok();
        } else if (path.equals("/sync_request_entry")) {
            return requestEntry(auth(req), req);
        } else if (path.startsWith("/sync_bi_entry_")) {
            return biEntry(auth(req), path.substring("/sync_bi_entry_".length()), req);
        } else if (path.startsWith("/syn_")) {
            return upload(auth(req), method, path, req);
        }
        throw new Refused(404, "no such service: " + path);
    }

    private JsonObject device(JsonObject req) {
        String uuid = str(req, "uuid");
        if (uuid == null || uuid.isEmpty()) {
            JsonObject f = fail("no device uuid");
            f.addProperty("report", "no device uuid");
            return f;
        }
        Device d = devices.get(uuid);
        String operation = "U";
        if (d == null) {
            operation = "I";
            d = new Device();
            d.uuid = uuid;
            String group = str(req, "super_group_uuid");
            d.group = group == null || group.isEmpty() ? "SG" + UUID.randomUUID().toString().replace("-", "") : group;
            d.token = newToken();
            devices.put(uuid, d);
        }
        d.name = str(req, "device_name");
        JsonObject r = ok();
        r.addProperty("operation", operation);
        r.addProperty("super_group_uuid", d.group);
        r.addProperty("current_Token", d.token);
        return r;
    }

    private JsonObject getToken(String uuid) {
        Device d = uuid == null ? null : devices.get(uuid);
        if (d == null) {
            return fail("unknown device");
        }
        d.token = newToken();
        JsonObject r = ok();
        r.addProperty("current_token", d.token);
        r.addProperty("super_group_uuid", d.group);
        return r;
    }

    /** One-way upload of a queued row: POST/PUT/PATCH /syn_<table>[/<sub>]. */
    private JsonObject upload(Device d, String method, String path, JsonObject req) throws Refused {
        String table = path.substring("/syn_".length());
        if (table.contains("/")) {
            table = table.substring(0, table.indexOf('/'));
        }
        int action = Integer.parseInt(str(req, "action_index"));
        if (!table.equals(tableOf(action))) {
            throw new Refused(404, "action " + action + " does not belong to " + path);
        }
        String code = str(req, "code_ref");
        JsonObject input;
        try {
            input = JsonParser.parseString(str(req, "input_string")).getAsJsonObject();
        } catch (Exception e) {
            throw new Refused(422, "input_string is not a JSON object");
        }
        String time = str(req, "generate_time");
        Map<String, Record> t = table(d.group, table);
        switch (action % 100) {
            case 1:
            case 2:
                store(d.group, table, code, input, d.uuid);
                break;
            case 3: {
                Record r = t.computeIfAbsent(code, k -> new Record());
                r.deleted = true;
                r.deleteTime = time;
                r.serverTime = now();
                r.byDevice = d.uuid;
                break;
            }
            case 4:
                if (table.equals("customer_category") || table.equals("item_category")) {
                    String key = table.equals("customer_category") ? "CUSTOMER_CATEGORY_NUMBER_CUSTOMER" : "ITEM_CATE_NUM_PRODUCT";
                    Record r = t.get(code);
                    if (r != null && r.data != null && r.data.has(key) && input.has(key)) {
                        r.data.addProperty(key, r.data.get(key).getAsInt() + input.get(key).getAsInt());
                    }
                    break;
                }
                t.computeIfAbsent(code, k -> new Record()).adjustments.add(input);
                break;
            case 5:
                t.computeIfAbsent(code, k -> new Record()).adjustments.add(input);
                break;
            case 9:
                t.remove(code);
                break;
            default:
                throw new Refused(400, "unknown action " + action);
        }
        JsonObject r = ok();
        r.addProperty("process_id", str(req, "process_id"));
        return r;
    }

    /** The records of the requested type changed on the server since the device's last sync. */
    private JsonObject requestEntry(Device d, JsonObject req) {
        int op = Integer.parseInt(str(req, "operation_index"));
        String table = tableOf(op);
        Date since = parse(d.lastSync);
        JsonArray normal = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Map.Entry<String, Record> e : table(d.group, table).entrySet()) {
            Record r = e.getValue();
            if (d.uuid.equals(r.byDevice) || (since != null && parse(r.serverTime).before(since))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("refCode", e.getKey());
            entry.addProperty("last_syn_modify_time", r.serverTime);
            if (r.deleted) {
                entry.addProperty("data_type", String.valueOf(op + 2));
                entry.addProperty("modify_time", r.deleteTime == null ? r.serverTime : r.deleteTime);
                entry.addProperty("change_to_code", r.changeTo == null ? "" : r.changeTo);
                deleted.add(entry);
            } else if (r.data != null) {
                entry.addProperty("data_type", String.valueOf(op));
                entry.addProperty("modify_time", r.modifyTime);
                normal.add(entry);
            }
        }
        JsonObject further = new JsonObject();
        further.add(String.valueOf(op), normal);
        further.add(String.valueOf(-(op + 2)), deleted);
        JsonObject r = ok();
        r.addProperty("time", now());
        r.addProperty("lastTimeSync", d.lastSync);
        r.add("further_info", further);
        return r;
    }

    /** One step of the two-way sync, by req_data_type % 100 (TwoDSyncModel). */
    private JsonObject biEntry(Device d, String table, JsonObject req) throws Refused {
        if (!CODE_KEYS.containsKey(table)) {
            throw new Refused(404, "no two-way sync for " + table);
        }
        int type = Integer.parseInt(str(req, "req_data_type"));
        JsonObject input = JsonParser.parseString(str(req, "input_string")).getAsJsonObject();
        switch (type % 100) {
            case 11: // the device's copy wins over a delete on the server
            case 16: // the device's copy is newer
                store(d.group, table, str(input, CODE_KEYS.get(table)), input, d.uuid);
                return ok();
            case 12: // the device deleted it later than the server did
            case 13: { // the device deleted it: delete it on the server too
                Record r = table(d.group, table).computeIfAbsent(str(input, "refCode"), k -> new Record());
                r.deleted = true;
                r.deleteTime = str(input, "deleting_time");
                r.changeTo = str(input, "change_to_code");
                r.serverTime = now();
                r.byDevice = d.uuid;
                return ok();
            }
            case 14: // the server's copy wins over a delete on the device
            case 15: { // the server's copy is newer
                Record r = table(d.group, table).get(str(input, "ref_code"));
                if (r == null || r.deleted || r.data == null) {
                    JsonObject f = fail("no such record");
                    f.addProperty("report", "no such record");
                    return f;
                }
                JsonObject reply = ok();
                reply.addProperty("further_info", row(table, r.data).toString());
                reply.addProperty("extra_info", extra(table, r.data).toString());
                return reply;
            }
            default:
                throw new Refused(400, "unknown request type " + type);
        }
    }

    // ---- helpers

    private void store(String group, String table, String code, JsonObject data, String byDevice) {
        Record r = table(group, table).computeIfAbsent(code, k -> new Record());
        r.data = data;
        r.deleted = false;
        r.deleteTime = null;
        r.serverTime = now();
        String modify = str(data, "modify_time");
        r.modifyTime = modify == null || parse(modify) == null ? r.serverTime : modify;
        r.byDevice = byDevice;
    }

    /** The record as the server's row: every text column present, JSON null where it has no value. */
    static JsonObject row(String table, JsonObject data) {
        return fill(data.deepCopy(), COLUMNS.get(table));
    }

    static JsonObject fill(JsonObject o, String[] columns) {
        if (columns != null) {
            for (String c : columns) {
                if (!o.has(c)) {
                    o.add(c, JsonNull.INSTANCE);
                }
            }
        }
        return o;
    }

    /** What comes with a record: a customer's branches, an item's units of measure with its base unit. */
    static JsonObject extra(String table, JsonObject data) {
        JsonObject extra = new JsonObject();
        if (table.equals("customer")) {
            JsonArray branches = new JsonArray();
            if (data.has("branch_list") && data.get("branch_list").isJsonArray()) {
                for (JsonElement b : data.getAsJsonArray("branch_list")) {
                    branches.add(fill(b.getAsJsonObject().deepCopy(), BRANCH_COLUMNS));
                }
            }
            extra.add("branch_list", branches);
        } else if (table.equals("item")) {
            JsonArray uoms = new JsonArray();
            JsonObject base = null;
            if (data.has("uom_list") && data.get("uom_list").isJsonArray()) {
                for (JsonElement u : data.getAsJsonArray("uom_list")) {
                    JsonObject uom = fill(u.getAsJsonObject().deepCopy(), UOM_COLUMNS);
                    uoms.add(uom);
                    if (base == null || (uom.has("UOM_UOM_IS_BASE") && uom.get("UOM_UOM_IS_BASE").getAsInt() == 1)) {
                        base = uom;
                    }
                }
            }
            if (base != null) {
                extra.add("UOM_UOM_STRING", base.get("UOM_UOM_STRING"));
                extra.add("UOM_DEFAULT_PRICE", base.get("UOM_DEFAULT_PRICE"));
                extra.add("UOM_BAR_CODE", base.get("UOM_BAR_CODE"));
                extra.add("UOM_DEFAULT_COST", base.get("UOM_DEFAULT_COST"));
            }
            extra.add("uom_list", uoms);
        }
        return extra;
    }

    private Map<String, Record> table(String group, String table) {
        return store.computeIfAbsent(group, k -> new HashMap<>()).computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    /** Checks the device and its current token (current_Token); a refusal is an HTTP 401. */
    private Device auth(JsonObject req) throws Refused {
        Device d = devices.get(str(req, "uuid"));
        if (d == null) {
            throw new Refused(401, "device not registered");
        }
        if (!d.token.equals(str(req, "current_Token"))) {
            throw new Refused(401, "token not valid");
        }
        return d;
    }

    static String tableOf(int actionIndex) {
        int i = actionIndex / 100;
        return i > 0 && i < TABLES.length ? TABLES[i] : null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static Date parse(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", "T");
        return o;
    }

    static JsonObject fail(String report) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "F");
        o.addProperty("report", report);
        return o;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
