// Stand-in for the vendor cloud (a server that commands other machines, so not rebuilt): one small
// in-memory server that answers what the code calls on the account service, the app service, the
// HTTP gateway, the cloud services (all-in, contacts, alarms and reminders), the MQTT registry,
// analytics, the log service, homebase, OSS and AMap's geocoder, plus the MQTT broker (Moquette)
// and a speaker stand-in per bound device. It keeps what requests tell it and answers from that.
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The cloud stand-in. Tests call {@link #start()} (started once per JVM, stopped at exit); a person
 * runs {@link #main}. The BLE stand-in binds a speaker to a user with {@link #bindDevice}.
 */
public final class CloudStub {
    static final Gson GSON = new Gson();
    /** Where the keystore and the data file lie, relative to the project root. */
    static final File DIR = new File(System.getProperty("cloudstub.dir", "stubs/server/cloudstub"));
    static final String STORE_PASSWORD = "stubpass";

    private static CloudStub running;
    private boolean stopped;

    final JsonObject data;
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Broker broker;
    /** The music service's stand-in, served on the same ports under its own host. */
    public final MusicStub music = new MusicStub();
    private final CloudRoutes routes;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-stub");
        t.setDaemon(true);
        return t;
    });

    /** A registered account: mobile, MD5 password as the app sent it, and its stored user infos. */
    static final class Account {
        final String id;
        final String mobile;
        String password;
        final JsonObject info = new JsonObject();
        final List<JsonObject> cards = new ArrayList<>();
        final List<JsonObject> voiceAccounts = new ArrayList<>();
        final List<JsonObject> asrRules = new ArrayList<>();
        final Map<String, JsonObject> thirdAuth = new LinkedHashMap<>();

        Account(String id, String mobile, String password) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
        }
    }

    /** A speaker bound to an account, with what the app stored for it and what the speaker keeps. */
    static final class Device {
        final String id;
        final String typeId;
        final String owner;
        String nick;
        String version;
        JsonObject location = new JsonObject();
        final Map<String, JsonObject> infos = new ConcurrentHashMap<>();
        final List<JsonObject> alarms = new ArrayList<>();
        final List<JsonObject> reminders = new ArrayList<>();
        final JsonObject config = new JsonObject();
        final JsonObject defaultSkills = new JsonObject();
        final JsonObject wakeup = new JsonObject();
        String playingSkill;
        JsonObject playing;
        /** What the speaker played, newest first. */
        final List<JsonObject> played = new ArrayList<>();
        String playState = "STOPPED";
        boolean loop;
        JsonObject battery;
        int volume = 50;
        int nextId = 1;
        Speaker speaker;

        Device(String id, String typeId, String owner, String nick, String version) {
            this.id = id;
            this.typeId = typeId;
            this.owner = owner;
            this.nick = nick;
            this.version = version;
        }
    }

    private CloudStub() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "cloud-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        routes = new CloudRoutes(this);
        broker = new Broker(this);
    }

    /**
     * Starts the stand-in, or returns the running one (HTTPS 443, HTTP 80, MQTT 1883 and TLS 8885
     * on 127.0.0.1). It stops at JVM exit, or earlier by {@link #stop()} (a test class that frees
     * the ports for other test JVMs on this machine).
     */
    public static synchronized CloudStub start() {
        if (running != null) {
            return running;
        }
        try {
            CloudStub stub = new CloudStub();
            stub.listen();
            running = stub;
            Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException("The cloud stand-in could not start", e);
        }
    }

    public void stop() {
        synchronized (CloudStub.class) {
            if (running == this) {
                running = null;
            }
            if (stopped) {
                return;
            }
            stopped = true;
        }
        for (Device device : devices.values()) {
            if (device.speaker != null) {
                device.speaker.close();
            }
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        broker.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Cloud stand-in running on 127.0.0.1: HTTPS " + port("https", 443) + ", HTTP "
                + port("http", 80) + ", MQTT " + Broker.PORT + " and TLS " + Broker.SSL_PORT + ". Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    static int port(String name, int def) {
        return Integer.getInteger("cloudstub." + name, def);
    }

    private void listen() throws Exception {
        // Keep-alive connections stay open for the run: the app's client doesn't retry a request
        // on a connection the server closed while idle (the JDK server's default is 30 s).
        if (System.getProperty("sun.net.httpserver.idleInterval") == null) {
            System.setProperty("sun.net.httpserver.idleInterval", "3600");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "cloud.p12"))) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = (HttpsServer) bind(true, port("https", 443));
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        bind(false, port("http", 80));
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
        broker.start();
    }

    /** Binds a port on 127.0.0.1, waiting while another test JVM on this machine still holds it. */
    private HttpServer bind(boolean tls, int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        for (int i = 0; ; i++) {
            try {
                HttpServer server = tls ? HttpsServer.create(address, 50) : HttpServer.create(address, 50);
                servers.add(server);
                return server;
            } catch (BindException e) {
                if (i >= 900) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    // ---------------------------------------------------------------- the API tests and stand-ins use

    /**
     * Binds a speaker to a user, as the speaker does after the app provisioned it over BLE: the
     * device shows up in the user's device list and its speaker stand-in joins the broker.
     */
    public synchronized void bindDevice(String userId, String deviceId, String deviceTypeId) {
        if (!accounts.containsKey(userId)) {
            throw new IllegalArgumentException("No account " + userId);
        }
        Device old = devices.get(deviceId);
        if (old != null && old.speaker != null) {
            old.speaker.close();
        }
        // No nick until the app sets one: the app shows its default nick meanwhile.
        Device device = new Device(deviceId, deviceTypeId, userId, null,
                data.getAsJsonObject("device").get("version").getAsString());
        device.battery = data.getAsJsonObject("device").getAsJsonObject("battery").deepCopy();
        devices.put(deviceId, device);
        device.speaker = new Speaker(this, device, broker.deviceSecret(deviceId));
    }

    /** The user logs in on another phone: the app sessions of that account are told they were replaced. */
    public int loginElsewhere(String userId) {
        return broker.replaceSessions(userId);
    }

    /** The speaker goes off (unplugged): it stays bound but answers nothing. */
    public synchronized void switchOff(String deviceId) {
        Device device = devices.get(deviceId);
        if (device != null && device.speaker != null) {
            device.speaker.close();
            device.speaker = null;
        }
    }

    /** What a speaker plays, as "STATE title" (title null when nothing was played), and its volume. */
    public String playingOf(String deviceId) {
        Device device = devices.get(deviceId);
        synchronized (device) {
            return device.playState + " " + (device.playing == null ? null : device.playing.get("title").getAsString())
                    + " volume " + device.volume;
        }
    }

    /**
     * A reminder the user set by voice on a bound speaker, today at the given time: the speaker
     * keeps it and the cloud lists it.
     */
    public void remind(String deviceId, String content, int hour, int minute) {
        Device device = devices.get(deviceId);
        java.time.LocalDate today = java.time.LocalDate.now();
        synchronized (device) {
            JsonObject item = new JsonObject();
            item.addProperty("id", device.nextId);
            item.addProperty("alarmId", String.valueOf(device.nextId++));
            item.addProperty("year", today.getYear());
            item.addProperty("month", today.getMonthValue());
            item.addProperty("day", today.getDayOfMonth());
            item.addProperty("hour", hour);
            item.addProperty("minute", minute);
            item.addProperty("repeatType", "");
            item.addProperty("content", content);
            device.reminders.add(item);
        }
    }

    /** The last SMS code sent to a mobile number, as the phone would show it; null if none. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The user id of an access token, or null. */
    public String userOfToken(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** What the analytics ("ut") or log service received, oldest first. */
    public List<JsonObject> received(String service) {
        return received.computeIfAbsent(service, k -> new ArrayList<>());
    }

    /** An object kept by the OSS stand-in ("bucket host/key"), as text; null if none. */
    public String ossObject(String hostAndKey) {
        byte[] b = objects.get(hostAndKey);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The alarm theme of the data file's topic list with this id, or null. */
    JsonObject alarmTheme(String topicId) {
        for (JsonElement t : data.getAsJsonObject("app").getAsJsonObject("/v2.1/skill/alarm/topic")
                .getAsJsonArray("alarmTopicList")) {
            if (t.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ids of the devices bound to a user. */
    public List<String> devicesOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner.equals(userId)) {
                ids.add(d.id);
            }
        }
        return ids;
    }

    synchronized void unbind(Device device) {
        devices.remove(device.id);
        if (device.speaker != null) {
            // On a thread of its own: a speaker that unbinds itself calls from its MQTT client's
            // callback thread, which the client's close would wait for.
            new Thread(device.speaker::close).start();
        }
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One HTTP request: method, host, path, query and body parameters, headers and raw body. */
    static final class Req {
        String method;
        String host;
        String path;
        String body;
        HttpExchange exchange;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json == null ? null : json.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** A reply: status and body (text, or bytes for a file). */
    static final class Resp {
        final int status;
        final String body;
        final String type;
        byte[] bytes;

        Resp(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Resp json(int status, Object body) {
            return new Resp(status, body instanceof String ? (String) body : GSON.toJson(body), "application/json");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Resp resp;
        try {
            Req req = read(exchange);
            resp = routes.route(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.json(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] out = resp.bytes != null ? resp.bytes : resp.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", resp.type + "; charset=utf-8");
        exchange.sendResponseHeaders(resp.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.exchange = exchange;
        req.method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
        req.path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        req.body = buf.toString("UTF-8");
        String trimmed = req.body.trim();
        if (trimmed.startsWith("{")) {
            try {
                req.json = JsonParser.parseString(trimmed).getAsJsonObject();
            } catch (RuntimeException e) {
                req.json = null;
            }
        } else if (trimmed.contains("=")) {
            parseForm(trimmed, req.params);
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Parses a JSON object from a string, or null when it isn't one. */
    static JsonObject object(String s) {
        try {
            JsonElement e = s == null ? null : JsonParser.parseString(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Parses a JSON array from a string, or an empty one. */
    static JsonArray array(String s) {
        try {
            JsonElement e = s == null ? null : JsonParser.parseString(s);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    /** A member by name, ignoring case (the code's slot names vary in case), or null. */
    static JsonElement member(JsonObject o, String name) {
        if (o == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                return e.getValue();
            }
        }
        return null;
    }

    static String string(JsonObject o, String name) {
        JsonElement e = member(o, name);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String name) {
        try {
            String s = string(o, name);
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
