// Stand-in for the music service's server (thirdsso.zaltatro.com; a sign-in and catalogue service,
// so not rebuilt): the /v1/* paths ThirdSsoApi posts to, served on the cloud stand-in's HTTPS port.
// It checks each request's signature the way ThirdSsoApi builds it, sends and checks verification
// codes, registers users and issues tokens, keeps each user's cloud lists and privileges, and
// searches and pages the catalogue in music-data.json. Answers are {"status", "error_code", "data"}.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import cloudstub.CloudStub.Req;
import cloudstub.CloudStub.Resp;

/** The music stand-in. Tests reach it as {@code CloudStub.start().music}. */
public final class MusicStub {
    static final String HOST = "thirdsso.zaltatro.com";
    /** The list ThirdSsoApi collects into and uncollects from (its "liked" list). */
    static final int LIKED = 2;
    /** Parameters ThirdSsoApi may send only as headers. */
    private static final String[] BASE = {"appid", "uuid", "timestamp", "nonce", "userid", "token"};
    private static final int SIGNATURE = 20001;
    private static final int NOT_LOGGED_IN = 20018;
    private static final int NOT_FOUND = 20028;
    private static final int ACTIVATED = 20030;
    private static final int WRONG_CODE = 100103;
    private static final int NO_CODE = 101168;
    private static final int CODE_LIMIT = 101163;

    private final JsonObject data;
    private final Random random = new Random();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> codesSent = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private int nextUserId = 1000001;

    /** A user: mobile, cloud lists (list id -> files) and activated privileges. */
    private static final class User {
        final String id;
        final String mobile;
        final Map<Integer, JsonObject> lists = new LinkedHashMap<>();
        final JsonArray privileges = new JsonArray();
        int nextFileId = 1;

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    MusicStub() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(CloudStub.DIR, "music-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verification code sent to a mobile number, as the phone would show it; null if none. */
    public String smsCode(String mobile) {
        return codes.get(mobile);
    }

    synchronized Resp route(Req r) {
        if (!signed(r)) {
            return fail(SIGNATURE, "signature error");
        }
        User user = loggedIn(r);
        switch (r.path) {
            case "/v1/send_mobile_code": {
                String mobile = p(r, "mobile");
                String today = mobile + " " + LocalDate.now();
                int sent = codesSent.getOrDefault(today, 0);
                int left = data.get("codesPerDay").getAsInt() - sent - 1;
                if (left < 0) {
                    return fail(CODE_LIMIT, "too many codes today");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                codesSent.put(today, sent + 1);
                System.out.println("Music stand-in: verification code " + code + " sent to " + mobile);
                return ok(new JsonPrimitive(left));
            }
            case "/v1/login_by_verifycode": {
                String mobile = p(r, "mobile");
                String code = codes.get(mobile);
                if (code == null) {
                    return fail(NO_CODE, "no code sent");
                }
                if (!code.equals(p(r, "code"))) {
                    return fail(WRONG_CODE, "wrong code");
                }
                codes.remove(mobile);
                User u = null;
                for (User each : users.values()) {
                    if (each.mobile.equals(mobile)) {
                        u = each;
                    }
                }
                if (u == null) {
                    u = register(mobile);
                }
                return ok(login(u, issue(u)));
            }
            case "/v1/login_by_token":
                return user == null ? fail(NOT_LOGGED_IN, "token invalid") : ok(login(user, p(r, "token")));
            case "/v1/get_third_token": {
                // The music app hands its own session token as p; the third app named in third_content
                // must be registered, and gets a token of its own for that user.
                User u = users.get(String.valueOf(p(r, "userid")));
                JsonObject third = CloudStub.object(p(r, "third_content"));
                String appKey = third == null ? null : apps().get(CloudStub.string(third, "third_appid"));
                if (u == null || !u.id.equals(tokens.get(String.valueOf(p(r, "p"))))) {
                    return fail(NOT_LOGGED_IN, "not logged in to the music app");
                }
                if (appKey == null || !appKey.equals(CloudStub.string(third, "third_appkey"))) {
                    return fail(SIGNATURE, "unknown third app");
                }
                JsonObject d = new JsonObject();
                d.addProperty("userid", u.id);
                d.addProperty("third_token", issue(u));
                return ok(d);
            }
            case "/v1/search/song_search":
                return ok(page(r, matching(songs(), keyword(r), "songname", "singername")));
            case "/v1/song/info": {
                JsonObject song = song(p(r, "hash"));
                return song == null ? fail(NOT_FOUND, "no such song") : ok(song);
            }
            case "/v1/search/album_search":
                return ok(page(r, matching(data.getAsJsonArray("albums"), keyword(r), "albumname", "singername")));
            case "/v1/album/info": {
                JsonObject album = find(data.getAsJsonArray("albums"), "albumid", p(r, "albumid"));
                return album == null ? fail(NOT_FOUND, "no such album") : ok(album);
            }
            case "/v1/album/song": {
                JsonArray songs = new JsonArray();
                for (JsonElement s : songs()) {
                    if (CloudStub.string(s.getAsJsonObject(), "album_id").equals(p(r, "albumid"))) {
                        songs.add(s);
                    }
                }
                return ok(page(r, songs));
            }
            case "/v1/category/special": {
                List<JsonElement> hot = new ArrayList<>();
                data.getAsJsonArray("specials").forEach(hot::add);
                hot.sort((a, b) -> CloudStub.integer(b.getAsJsonObject(), "play_count")
                        - CloudStub.integer(a.getAsJsonObject(), "play_count"));
                JsonArray sorted = new JsonArray();
                hot.forEach(s -> sorted.add(withoutSongs(s)));
                return ok(page(r, sorted));
            }
            case "/v1/search/special_search":
                return ok(page(r, matching(data.getAsJsonArray("specials"), keyword(r), "specialname")));
            case "/v1/special/song": {
                JsonObject special = find(data.getAsJsonArray("specials"), "specialid", p(r, "specialid"));
                return special == null ? fail(NOT_FOUND, "no such special") : ok(page(r, songsOf(special)));
            }
            case "/v1/search/lyric_search": {
                JsonArray songs = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("lyrics")) {
                    String lyric = CloudStub.string(l.getAsJsonObject(), "content").toLowerCase(Locale.ROOT);
                    if (lyric.contains(keyword(r).toLowerCase(Locale.ROOT))) {
                        songs.add(song(CloudStub.string(l.getAsJsonObject(), "hash")));
                    }
                }
                return ok(page(r, songs));
            }
            case "/v1/lyric/search": {
                // Lyrics of the song with this hash, else of the songs whose name holds the keyword.
                JsonArray candidates = new JsonArray();
                for (JsonElement l : data.getAsJsonArray("lyrics")) {
                    JsonObject lyric = l.getAsJsonObject();
                    JsonObject song = song(CloudStub.string(lyric, "hash"));
                    boolean byHash = song.get("hash").getAsString().equals(p(r, "hash"));
                    boolean byName = !keyword(r).isEmpty() && song.get("songname").getAsString()
                            .toLowerCase(Locale.ROOT).contains(keyword(r).toLowerCase(Locale.ROOT));
                    if (byHash || byName) {
                        JsonObject c = new JsonObject();
                        c.add("id", lyric.get("id"));
                        c.add("accesskey", lyric.get("accesskey"));
                        c.add("song", song.get("songname"));
                        c.add("singer", song.get("singername"));
                        c.add("duration", song.get("duration"));
                        candidates.add(c);
                    }
                }
                JsonObject d = new JsonObject();
                d.add("candidates", candidates);
                return ok(d);
            }
            case "/v1/lyric/download": {
                JsonObject lyric = find(data.getAsJsonArray("lyrics"), "id", p(r, "id"));
                if (lyric == null || !lyric.get("accesskey").getAsString().equals(p(r, "accesskey"))) {
                    return fail(NOT_FOUND, "no such lyric");
                }
                JsonObject d = new JsonObject();
                d.add("id", lyric.get("id"));
                d.addProperty("fmt", p(r, "fmt"));
                d.addProperty("charset", p(r, "charset"));
                d.add("content", lyric.get("content"));
                return ok(d);
            }
            case "/v1/rank/list": {
                JsonArray ranks = new JsonArray();
                data.getAsJsonArray("ranks").forEach(rank -> ranks.add(withoutSongs(rank)));
                return ok(page(r, ranks));
            }
            case "/v1/rank/song": {
                JsonObject rank = find(data.getAsJsonArray("ranks"), "rankid", p(r, "rankid"));
                if (rank == null || !rank.get("ranktype").getAsString().equals(p(r, "ranktype"))) {
                    return fail(NOT_FOUND, "no such rank");
                }
                return ok(page(r, songsOf(rank)));
            }
            case "/v1/recommend/fm_list": {
                JsonArray fm = new JsonArray();
                for (JsonElement f : data.getAsJsonArray("fm")) {
                    JsonObject one = withoutSongs(f);
                    one.add("songs", songsOf(f.getAsJsonObject()));
                    fm.add(one);
                }
                return ok(page(r, fm));
            }
            default:
                break;
        }
        // The rest are the user's own.
        if (user == null) {
            return fail(NOT_LOGGED_IN, "token invalid");
        }
        switch (r.path) {
            case "/v1/recommend/everyday_song": {
                // Today's picks: the catalogue turned by the day and the user.
                JsonArray all = songs();
                int start = (int) ((LocalDate.now().toEpochDay() + user.id.hashCode() & 0x7fffffff) % all.size());
                JsonArray daily = new JsonArray();
                for (int i = 0; i < Math.min(data.get("dailyCount").getAsInt(), all.size()); i++) {
                    daily.add(all.get((start + i) % all.size()));
                }
                return ok(page(r, daily));
            }
            case "/v1/cloudlist_get_list": {
                JsonArray lists = new JsonArray();
                for (JsonObject list : user.lists.values()) {
                    JsonObject info = withoutSongs(list);
                    info.addProperty("count", list.getAsJsonArray("songs").size());
                    lists.add(info);
                }
                return ok(page(r, lists));
            }
            case "/v1/cloudlist_get_list_all_file": {
                JsonObject list = user.lists.get(parse(p(r, "listid"), 0));
                return list == null ? fail(NOT_FOUND, "no such list") : ok(page(r, list.getAsJsonArray("songs")));
            }
            case "/v1/cloudlist_add_song": {
                JsonArray liked = user.lists.get(LIKED).getAsJsonArray("songs");
                JsonArray added = new JsonArray();
                for (JsonElement e : files(r)) {
                    JsonObject file = e.getAsJsonObject().deepCopy();
                    JsonObject song = song(CloudStub.string(file, "hash"));
                    if (song == null) {
                        return fail(NOT_FOUND, "no such song");
                    }
                    if (find(liked, "hash", song.get("hash").getAsString()) == null) {
                        if (CloudStub.string(file, "name") == null || CloudStub.string(file, "name").isEmpty()) {
                            file.addProperty("name", song.get("singername").getAsString() + " - "
                                    + song.get("songname").getAsString());
                        }
                        file.addProperty("fileid", user.nextFileId++);
                        liked.add(file);
                        added.add(file);
                    }
                }
                JsonObject d = new JsonObject();
                d.addProperty("listid", LIKED);
                d.add("info", added);
                return ok(d);
            }
            case "/v1/cloudlist_del_song": {
                int deleted = 0;
                for (JsonElement e : files(r)) {
                    String fileId = CloudStub.string(e.getAsJsonObject(), "fileid");
                    for (JsonObject list : user.lists.values()) {
                        JsonArray songs = list.getAsJsonArray("songs");
                        JsonObject file = find(songs, "fileid", fileId);
                        if (file != null && songs.remove(file)) {
                            deleted++;
                        }
                    }
                }
                if (deleted == 0) {
                    return fail(NOT_FOUND, "no such file");
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", deleted);
                return ok(d);
            }
            case "/v1/activate": {
                String devType = p(r, "devtype");
                JsonElement days = data.getAsJsonObject("activation").get(String.valueOf(devType));
                if (days == null) {
                    return fail(NOT_FOUND, "no privilege for this device type");
                }
                if (find(user.privileges, "devtype", devType) != null) {
                    return fail(ACTIVATED, "already activated");
                }
                long now = System.currentTimeMillis();
                JsonObject privilege = new JsonObject();
                privilege.addProperty("devtype", devType);
                privilege.addProperty("type", "vip");
                privilege.addProperty("begin_time", date(now));
                privilege.addProperty("end_time", date(now + days.getAsLong() * 24 * 3600 * 1000));
                user.privileges.add(privilege);
                return ok(privilege);
            }
            case "/v1/get_privilege":
                return ok(privileges(user));
            default:
                return Resp.json(404, "{\"error\":\"unknown path " + r.path + "\"}");
        }
    }

    // ---------------------------------------------------------------- users and tokens

    private User register(String mobile) {
        User u = new User(String.valueOf(nextUserId++), mobile);
        for (JsonElement e : data.getAsJsonArray("cloudLists")) {
            JsonObject list = e.getAsJsonObject().deepCopy();
            list.add("songs", new JsonArray());
            u.lists.put(list.get("listid").getAsInt(), list);
        }
        users.put(u.id, u);
        return u;
    }

    private String issue(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.id);
        return token;
    }

    private User loggedIn(Req r) {
        String userId = p(r, "userid");
        return userId != null && userId.equals(tokens.get(String.valueOf(p(r, "token")))) ? users.get(userId) : null;
    }

    private JsonObject login(User u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("userid", u.id);
        d.addProperty("token", token);
        d.addProperty("nickname", "user" + u.mobile.substring(Math.max(0, u.mobile.length() - 4)));
        JsonObject privileges = privileges(u);
        d.add("is_vip", privileges.get("is_vip"));
        d.add("vip_end_time", privileges.get("vip_end_time"));
        return d;
    }

    private JsonObject privileges(User u) {
        String end = "";
        for (JsonElement p : u.privileges) {
            String e = p.getAsJsonObject().get("end_time").getAsString();
            end = e.compareTo(end) > 0 ? e : end;
        }
        JsonObject d = new JsonObject();
        d.addProperty("is_vip", end.compareTo(date(System.currentTimeMillis())) > 0 ? 1 : 0);
        d.addProperty("vip_end_time", end);
        d.add("info", u.privileges);
        return d;
    }

    // ---------------------------------------------------------------- the request and its signature

    /** A parameter: a header of that name (ThirdSsoApi sends its base parameters there), else the body's. */
    private static String p(Req r, String name) {
        String header = r.header(name);
        return header != null ? header : r.param(name);
    }

    /**
     * Checks the signature as ThirdSsoApi makes it: the MD5 of all parameter values, the app's key
     * among them, sorted by value and joined. The parameters are the body's plain fields and the
     * base ones sent as headers (a header wins over the body's field of the same name).
     */
    private boolean signed(Req r) {
        Map<String, String> params = new HashMap<>();
        if (r.json != null) {
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        for (String name : BASE) {
            params.put(name, null);
        }
        params.put("signature", null);
        params.replaceAll((name, value) -> r.header(name) != null ? r.header(name) : value);
        params.values().removeIf(v -> v == null);
        String signature = params.remove("signature");
        String appKey = apps().get(params.get("appid"));
        if (signature == null || appKey == null) {
            return false;
        }
        params.put("appkey", appKey);
        List<String> values = new ArrayList<>(params.values());
        values.sort(null);
        return signature.equals(md5(String.join("", values)));
    }

    private Map<String, String> apps() {
        Map<String, String> apps = new HashMap<>();
        data.getAsJsonObject("apps").entrySet().forEach(e -> apps.put(e.getKey(), e.getValue().getAsString()));
        return apps;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The search keyword; some calls send it URL-encoded. */
    private static String keyword(Req r) {
        String k = p(r, "keyword");
        try {
            return k == null ? "" : URLDecoder.decode(k, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return k;
        }
    }

    /** The file entries of a cloud-list add or delete (the body's "data"). */
    private static JsonArray files(Req r) {
        JsonElement files = r.json == null ? null : r.json.get("data");
        return files != null && files.isJsonArray() ? files.getAsJsonArray() : new JsonArray();
    }

    // ---------------------------------------------------------------- the catalogue

    private JsonArray songs() {
        return data.getAsJsonArray("songs");
    }

    private JsonObject song(String hash) {
        return find(songs(), "hash", hash);
    }

    private JsonArray songsOf(JsonObject holder) {
        JsonArray songs = new JsonArray();
        holder.getAsJsonArray("songs").forEach(h -> songs.add(song(h.getAsString())));
        return songs;
    }

    private static JsonObject withoutSongs(JsonElement e) {
        JsonObject copy = e.getAsJsonObject().deepCopy();
        copy.remove("songs");
        return copy;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(CloudStub.string(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray matching(JsonArray items, String keyword, String... fields) {
        JsonArray hits = new JsonArray();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (JsonElement e : items) {
            for (String field : fields) {
                if (!k.isEmpty() && CloudStub.string(e.getAsJsonObject(), field).toLowerCase(Locale.ROOT).contains(k)) {
                    hits.add(withoutSongs(e));
                    break;
                }
            }
        }
        return hits;
    }

    /** One page (page from 1, pagesize; all when absent) as {"total", "info"}. */
    private static JsonObject page(Req r, JsonArray all) {
        int page = Math.max(1, parse(p(r, "page"), 1));
        int size = parse(p(r, "pagesize"), all.size());
        JsonArray info = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            info.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.add("info", info);
        return d;
    }

    private static int parse(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static Resp ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("error_code", 0);
        o.add("data", data);
        return Resp.json(200, o);
    }

    private static Resp fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("error_code", code);
        o.addProperty("error_msg", message);
        return Resp.json(200, o);
    }
}
