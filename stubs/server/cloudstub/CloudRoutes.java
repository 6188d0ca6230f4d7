// Stand-in part: the HTTP endpoints of the cloud stand-in, one method per service, picked by the
// request's host. Each keeps in CloudStub what requests tell it and answers from that, in the
// envelope the calling code parses; what no request supplies comes from cloud-data.json.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import cloudstub.CloudStub.Account;
import cloudstub.CloudStub.Device;
import cloudstub.CloudStub.Req;
import cloudstub.CloudStub.Resp;

final class CloudRoutes {
    private static final long TOKEN_LIFETIME = 7 * 24 * 3600;
    private final CloudStub cloud;
    private final Random random = new Random();
    private final GatewayRoutes gateway;

    CloudRoutes(CloudStub cloud) {
        this.cloud = cloud;
        this.gateway = new GatewayRoutes(cloud);
    }

    Resp route(Req r) {
        String h = r.host;
        if (h.startsWith("account")) {
            return account(r);
        } else if (h.startsWith("mobile-service")) {
            return app(r);
        } else if (h.startsWith("apigwrest")) {
            return gateway.route(r);
        } else if (h.startsWith("mobile-resource-service") || h.startsWith("cas-")) {
            return cloudServices(r);
        } else if (h.contains("-registry.")) {
            return registry(r);
        } else if (h.startsWith("das-tc-service")) {
            return collect("ut", r, "{\"code\":0,\"msg\":\"success\"}");
        } else if (h.endsWith("log.aliyuncs.com")) {
            return collect("log", r, "");
        } else if (h.startsWith("homebase")) {
            return homebase(r);
        } else if (h.endsWith("oss-cn-hangzhou.aliyuncs.com")) {
            return oss(r);
        } else if (h.equals("restapi.amap.com")) {
            return amap(r);
        } else if (h.equals("s.appvendorcdn.example")) {
            return cdn(r);
        } else if (h.equals(MusicStub.HOST)) {
            return cloud.music.route(r);
        }
        return Resp.json(404, "{\"error\":\"unknown host " + h + "\"}");
    }

    // ---------------------------------------------------------------- account service (OAuth JSON)

    private Resp account(Req r) {
        switch (r.path) {
            case "/sms/token/mobile.do": {
                String mobile = r.param("mobile");
                if (empty(mobile) || empty(r.param("regionCode"))) {
                    return oauthError(400, "invalid_request", "mobile and regionCode are required");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                cloud.smsCodes.put(mobile, code);
                System.out.println("Cloud stand-in: SMS code " + code + " sent to " + mobile);
                return Resp.json(200, "{\"result\":\"sent\"}");
            }
            case "/token/verify.do":
                return scodeOk(r.param("mobile"), r.param("token")) ? Resp.json(200, "{\"result\":\"valid\"}")
                        : oauthError(400, "invalid_token", "The SMS code is wrong");
            case "/v2/register.do": {
                String mobile = r.param("mobile");
                String password = r.param("password");
                if (empty(mobile) || empty(password)) {
                    return oauthError(400, "invalid_request", "mobile and password are required");
                }
                if (!scodeOk(mobile, r.param("token"))) {
                    return oauthError(400, "invalid_token", "The SMS code is wrong");
                }
                if (byMobile(mobile) != null) {
                    return oauthError(409, "user_exists", "The mobile is registered already");
                }
                cloud.smsCodes.remove(mobile);
                Account account = new Account(cloud.newToken().substring(0, 16).toUpperCase(Locale.ROOT), mobile, password);
                cloud.accounts.put(account.id, account);
                return Resp.json(200, "{\"userId\":\"" + account.id + "\"}");
            }
            case "/v2/pwd_reset.do": {
                Account account = byMobile(r.param("mobile"));
                if (account == null) {
                    return oauthError(404, "user_not_found", "The mobile is not registered");
                }
                if (!scodeOk(account.mobile, r.param("token"))) {
                    return oauthError(400, "invalid_token", "The SMS code is wrong");
                }
                if (empty(r.param("password")) || !r.param("password").equals(r.param("confirmPassword"))) {
                    return oauthError(400, "invalid_request", "The passwords differ");
                }
                cloud.smsCodes.remove(account.mobile);
                account.password = r.param("password");
                return Resp.json(200, "{\"result\":\"reset\"}");
            }
            case "/oauth/token.do":
                if ("refresh_token".equals(r.param("grant_type"))) {
                    String userId = cloud.refreshTokens.remove(String.valueOf(r.param("refresh_token")));
                    return userId == null ? oauthError(400, "invalid_grant", "Invalid refresh token") : tokens(userId);
                }
                Account account = byMobile(r.param("username"));
                if (!"password".equals(r.param("grant_type")) || account == null
                        || !account.password.equals(r.param("password"))) {
                    return oauthError(400, "invalid_grant", "Bad credentials");
                }
                return tokens(account.id);
            case "/oauth/revoke.do":
                // As OAuth revocation does, an unknown token is answered like a known one.
                cloud.accessTokens.remove(String.valueOf(r.param("token")));
                return Resp.json(200, "{\"result\":\"revoked\"}");
            case "/thirdCompany/bind.do": {
                String companyUser = r.param("company_user_id");
                if (empty(companyUser) || empty(r.param("token")) || empty(r.param("access_key"))) {
                    return oauthError(400, "invalid_request", "company_user_id, token and access_key are required");
                }
                String key = r.param("access_key") + ":" + companyUser;
                Account partner = byMobile(key);
                if (partner == null) {
                    partner = new Account(cloud.newToken().substring(0, 16).toUpperCase(Locale.ROOT), key, "");
                    cloud.accounts.put(partner.id, partner);
                }
                return tokens(partner.id);
            }
            default:
                return oauthError(404, "not_found", r.path);
        }
    }

    private boolean scodeOk(String mobile, String code) {
        return mobile != null && code != null && code.equals(cloud.smsCodes.get(mobile));
    }

    private Account byMobile(String mobile) {
        for (Account a : cloud.accounts.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private Resp tokens(String userId) {
        String access = cloud.newToken();
        String refresh = cloud.newToken();
        cloud.accessTokens.put(access, userId);
        cloud.refreshTokens.put(refresh, userId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", TOKEN_LIFETIME);
        o.addProperty("user_id", userId);
        return Resp.json(200, o);
    }

    private static Resp oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        o.addProperty("message", description);
        return Resp.json(status, o);
    }

    // ---------------------------------------------------------------- app service (MobileResponseBean)

    private Resp app(Req r) {
        if (r.path.equals("/sdk/v1/initialize")) {
            // The SDK's licence check: this stand-in never passes it.
            return fail("SDK_NOT_AUTHORIZED", "The app key, secret and access key are not licensed.");
        }
        Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(r.header("Qualerix-AccountToken"))));
        if (user == null) {
            return Resp.json(401, envelope("ACCOUNT_TOKEN_INVALID", "The account token is invalid.", JsonNull.INSTANCE));
        }
        Device device = null;
        // The push paths' deviceId is the phone's push id, not a speaker's.
        if (r.param("deviceId") != null && !r.path.startsWith("/v2/pushmessage/")) {
            device = cloud.devices.get(r.param("deviceId"));
            if (device == null || !device.owner.equals(user.id)) {
                return fail("DEVICE_NOT_FOUND", "The device is not bound to this account.");
            }
        }
        switch (r.path) {
            case "/v2/device/list_detail": {
                JsonArray list = new JsonArray();
                for (Device d : cloud.devices.values()) {
                    if (d.owner.equals(user.id)) {
                        list.add(deviceJson(d));
                    }
                }
                return ok(list);
            }
            case "/v2/device/unbind":
                if (device == null) {
                    return fail("MISS_ARGUMENT", "deviceId is required");
                }
                cloud.unbind(device);
                return ok(JsonNull.INSTANCE);
            case "/v2.1/device/set_nick":
                if (device == null || empty(r.param("nick"))) {
                    return fail("MISS_ARGUMENT", "deviceId and nick are required");
                }
                device.nick = r.param("nick");
                return ok(JsonNull.INSTANCE);
            case "/v2/location/update_location": {
                JsonObject location = CloudStub.object(r.param("locationJson"));
                if (device == null || location == null) {
                    return fail("MISS_ARGUMENT", "deviceId and locationJson are required");
                }
                device.location = location;
                return ok(JsonNull.INSTANCE);
            }
            case "/v2/device/save_device_info": {
                JsonObject kv = CloudStub.object(r.param("kvMap"));
                if (device == null || empty(r.param("namespace")) || kv == null) {
                    return fail("MISS_ARGUMENT", "deviceId, namespace and kvMap are required");
                }
                JsonObject stored = device.infos.computeIfAbsent(r.param("namespace"), k -> new JsonObject());
                synchronized (stored) {
                    for (Map.Entry<String, JsonElement> e : kv.entrySet()) {
                        stored.add(e.getKey(), e.getValue());
                    }
                }
                return ok(JsonNull.INSTANCE);
            }
            case "/v2/device/device_all_info": {
                if (device == null || empty(r.param("namespace"))) {
                    return fail("MISS_ARGUMENT", "deviceId and namespace are required");
                }
                JsonObject stored = device.infos.get(r.param("namespace"));
                return ok(stored == null ? new JsonObject() : stored);
            }
            case "/v2.1/account/getUserInfos": {
                JsonObject info = user.info.deepCopy();
                info.addProperty("userId", user.id);
                return ok(info);
            }
            case "/v2.1/account/storeUserInfos": {
                if (r.json == null) {
                    return fail("MISS_ARGUMENT", "The user infos are missing.");
                }
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    user.info.add(e.getKey(), e.getValue());
                }
                return ok(JsonNull.INSTANCE);
            }
            case "/v2.1/account/updatePwd":
                if (!user.password.equals(r.param("oldPassword")) || empty(r.param("newPassword"))) {
                    return fail("PASSWORD_ERROR", "The old password is wrong.");
                }
                user.password = r.param("newPassword");
                return ok(JsonNull.INSTANCE);
            case "/v2/rc/card":
                return ok(cards(user, CloudStub.object(r.param("msg"))));
            case "/v2.1/thirdParty/token/save": {
                String type = r.param("type");
                if (empty(type)) {
                    return fail("MISS_ARGUMENT", "type is required");
                }
                JsonObject saved = r.json != null ? r.json.deepCopy() : new JsonObject();
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    saved.addProperty(e.getKey(), e.getValue());
                }
                saved.addProperty("updateTime", System.currentTimeMillis());
                user.thirdAuth.put(type, saved);
                return ok(JsonNull.INSTANCE);
            }
            case "/v2.1/thirdParty/unbind":
                return user.thirdAuth.remove(String.valueOf(r.param("type"))) == null
                        ? fail("NOT_BOUND", "Nothing is bound for this type.") : ok(JsonNull.INSTANCE);
            case "/v2.2/thirdParty/token/info": {
                // Nothing bound answers a token info without a token, as the music account screen reads it.
                JsonObject saved = user.thirdAuth.get(String.valueOf(r.param("type")));
                JsonObject info = saved == null ? new JsonObject() : saved.deepCopy();
                info.addProperty("type", r.param("type"));
                JsonObject login = CloudStub.object(CloudStub.string(info, "tokenJson"));
                if (login != null) {
                    // A music account's login data, as the app uploaded it on binding.
                    info.addProperty("token", CloudStub.string(login, "token"));
                    info.addProperty("openId", CloudStub.string(login, "userid"));
                    info.addProperty("nickname", CloudStub.string(login, "nickname"));
                }
                return ok(info);
            }
            case "/v2.1/thirdParty/oauth/info": {
                JsonElement info = cloud.data.getAsJsonObject("thirdOauth").get(String.valueOf(r.param("type")));
                return info == null ? fail("UNSUPPORTED_TYPE", "No such third party.") : ok(info);
            }
            case "/v2.1/device/check_active_word": {
                // A wake word is two to eight characters; each character is sent back as one syllable.
                String word = r.param("activeWord");
                if (word == null || word.trim().length() < 2 || word.trim().length() > 8) {
                    return fail("ACTIVE_WORD_INVALID", "A wake word has two to eight characters.");
                }
                JsonArray py = new JsonArray();
                word.trim().codePoints().forEach(c -> py.add(new String(Character.toChars(c)).toLowerCase(Locale.ROOT)));
                JsonObject o = new JsonObject();
                o.add("py", py);
                return ok(o);
            }
            case "/v2/media/favorite": {
                if (device == null || empty(r.param("id"))) {
                    return fail("MISS_ARGUMENT", "deviceId and id are required");
                }
                String intent = String.valueOf(r.param("intent"));
                JsonObject favourites = device.infos.computeIfAbsent("favorite", k -> new JsonObject());
                boolean like = !intent.contains("cancel");
                if (like) {
                    favourites.addProperty(r.param("id"), String.valueOf(r.param("groupId")));
                } else {
                    favourites.remove(r.param("id"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("from", device.id);
                o.addProperty("to", user.id);
                o.addProperty("appId", r.param("mediaType"));
                o.addProperty("event", like ? "ON_LIKED" : "ON_LIKE_CANCELED");
                return ok(o);
            }
            case "/v2.1/global/sensitive":
                for (JsonElement w : cloud.data.getAsJsonArray("sensitiveWords")) {
                    if (String.valueOf(r.param("content")).toLowerCase(Locale.ROOT).contains(w.getAsString())) {
                        return fail("SENSITIVE_WORD", "The text holds a sensitive word.");
                    }
                }
                return ok(JsonNull.INSTANCE);
            case "/v2.1/setting/feedback":
                if (empty(r.param("content"))) {
                    return fail("MISS_ARGUMENT", "The feedback has no content.");
                }
                return collect(r.path, r, envelope("SUCCESS", "success", JsonNull.INSTANCE).toString());
            case "/v2/pushmessage/register":
            case "/v2/pushmessage/unregister":
                return collect(r.path, r, envelope("SUCCESS", "success", JsonNull.INSTANCE).toString());
            default:
                return fromData(r, cloud.data.getAsJsonObject("app"), this::ok);
        }
    }

    private JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        JsonObject basic = d.infos.get("basic_info");
        if (basic != null) {
            for (Map.Entry<String, JsonElement> e : basic.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        o.addProperty("id", d.id);
        o.addProperty("sn", d.id);
        o.addProperty("nick", d.nick);
        o.addProperty("device_type_id", d.typeId);
        o.addProperty("ota", d.version);
        o.add("location", d.location);
        JsonObject custom = d.infos.get("custom_config");
        o.addProperty("custom_config", custom == null ? null : custom.toString());
        // The speaker's online state is the registry's (getAccountClients), as for any speaker on MQTT.
        JsonObject compat = new JsonObject();
        compat.addProperty("mqttStatus", true);
        o.add("compat", compat);
        return o;
    }

    /** The account's cards, newest first, below maxDbId when given, one page: {"obj":[...]}. */
    private JsonObject cards(Account user, JsonObject msg) {
        int max = CloudStub.integer(msg, "maxDbId");
        int size = Math.max(1, CloudStub.integer(msg, "pageSize"));
        JsonArray page = new JsonArray();
        synchronized (user.cards) {
            for (int i = user.cards.size() - 1; i >= 0 && page.size() < size; i--) {
                JsonObject card = user.cards.get(i);
                if (max <= 0 || card.get("dbId").getAsInt() < max) {
                    page.add(card);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("obj", page);
        return o;
    }

    private Resp ok(Object object) {
        return Resp.json(200, envelope("SUCCESS", "success", object));
    }

    private Resp fail(String code, String message) {
        return Resp.json(200, envelope(code, message, JsonNull.INSTANCE));
    }

    private static JsonObject envelope(String code, String message, Object object) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("object", object instanceof JsonElement ? (JsonElement) object
                : object == null ? JsonNull.INSTANCE : CloudStub.GSON.toJsonTree(object));
        return o;
    }

    // ---------------------------------------------------------------- cloud services (CloudResponse)

    private Resp cloudServices(Req r) {
        JsonObject body = r.json == null ? new JsonObject() : r.json;
        String intent = find(body, "intent");
        String deviceId = find(body, "deviceId");
        JsonObject params = CloudStub.object(find(body, "businessParams"));
        if (params == null) {
            params = new JsonObject();
        }
        if (empty(intent)) {
            return cloudFail("MISS_INTENT", "The request names no intent.");
        }
        Device device = deviceId == null ? null : cloud.devices.get(deviceId);
        if (intent.equals("bind_status")) {
            return bindStatus(body);
        }
        if (r.host.startsWith("mobile-resource-service")) {
            String appId = cloudAppId(r);
            if (appId != null) {
                return mediaApp(appId, intent, params, device, find(body, "token"));
            }
            if (intent.equals("musicHomeList")) {
                return cloudOk(device, cloud.data.getAsJsonObject("app").get("/v2.1/config/mediaList"));
            }
            JsonElement media = cloud.data.getAsJsonObject("allIn").get(intent);
            return media == null ? cloudFail("UNKNOWN_INTENT", intent) : cloudOk(device, media);
        }
        String token = find(body, "token");
        if (device == null || token != null && !device.owner.equals(cloud.userOfToken(token))) {
            return cloudFail("DEVICE_NOT_FOUND", "The device is not bound to this account.");
        }
        synchronized (device) {
            switch (intent) {
                case "query_contacts": {
                    JsonObject o = new JsonObject();
                    JsonElement persons = device.config.get("contacts");
                    o.addProperty("items", persons == null ? "[]" : persons.toString());
                    return cloudOk(device, o);
                }
                case "upload_contacts": {
                    JsonElement persons = CloudStub.member(params, "persons");
                    device.config.add("contacts", persons instanceof JsonArray ? persons
                            : CloudStub.array(persons == null ? null : persons.getAsString()));
                    return cloudOk(device, new JsonObject());
                }
                case "_query_alarm": {
                    JsonObject o = Speaker.theme(device);
                    o.add("alarmList", list(device.alarms));
                    return cloudOk(device, o);
                }
                case "update_theme": {
                    String topicId = CloudStub.string(params, "topicId");
                    JsonObject theme = cloud.alarmTheme(topicId);
                    if (theme == null) {
                        return cloudFail("THEME_NOT_FOUND", "No alarm theme " + topicId);
                    }
                    device.config.add("alarmTheme", theme);
                    return cloudOk(device, theme);
                }
                case "_query_remind": {
                    JsonObject o = new JsonObject();
                    o.add("remindList", list(device.reminders));
                    return cloudOk(device, o);
                }
                case "_setup_alarm": {
                    JsonObject alarm = params.deepCopy();
                    String id = String.valueOf(device.nextId++);
                    alarm.addProperty("id", Integer.parseInt(id));
                    alarm.addProperty("alarmId", id);
                    device.alarms.add(alarm);
                    return cloudOk(device, alarmId(id));
                }
                case "_update_alarm":
                case "_cancel_alarm":
                case "_cancel_remind": {
                    String id = CloudStub.string(params, "alarmId");
                    List<JsonObject> items = intent.equals("_cancel_remind") ? device.reminders : device.alarms;
                    for (int i = 0; i < items.size(); i++) {
                        JsonObject a = items.get(i);
                        if (id != null && (id.equals(CloudStub.string(a, "alarmId")) || id.equals(CloudStub.string(a, "id")))) {
                            if (intent.equals("_update_alarm")) {
                                JsonObject updated = params.deepCopy();
                                updated.add("id", a.get("id"));
                                items.set(i, updated);
                            } else {
                                items.remove(i);
                            }
                            return cloudOk(device, alarmId(id));
                        }
                    }
                    return cloudFail("ALARM_NOT_FOUND", "No alarm " + id);
                }
                default:
                    JsonElement media = cloud.data.getAsJsonObject("allIn").get(intent);
                    return media == null ? cloudFail("UNKNOWN_INTENT", intent) : cloudOk(device, media);
            }
        }
    }

    /** The cloudAppId of the media app (the data file's media list) whose requestUrl this request is sent to; null if none. */
    private String cloudAppId(Req r) {
        for (JsonElement e : cloud.data.getAsJsonObject("app").getAsJsonArray("/v2.1/config/mediaList")) {
            java.net.URI url = java.net.URI.create(CloudStub.string(e.getAsJsonObject(), "requestUrl"));
            if (url.getHost().equals(r.host) && url.getPath().equals(r.path)) {
                return CloudStub.string(e.getAsJsonObject(), "cloudAppId");
            }
        }
        return null;
    }

    /**
     * A cloud media app's V3 protocol, from the catalogue of the skill named by its cloudAppId:
     * display (home, list, detail, search, history), the account's music-service authorisation
     * (vip_info), and control of the request's speaker (as the media middleware drives it), each
     * answered with what the SDK reads (MediaControlsData: appId, event, offset; playing_info a
     * MediaEventTemplate).
     */
    private Resp mediaApp(String appId, String intent, JsonObject params, Device device, String token) {
        JsonObject catalogue = cloud.data.getAsJsonObject("media").getAsJsonObject("catalogue").getAsJsonObject(appId);
        Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(token)));
        if (user == null) {
            return cloudFail("TOKEN_INVALID", "The account token is invalid.");
        }
        switch (intent) {
            case "home":
            case "list":
            case "detail": {
                JsonElement data = GatewayRoutes.display(catalogue, intent, params);
                return data == null ? cloudFail("NOT_FOUND", "Nothing has id " + CloudStub.string(params, "id")) : cloudOk(device, data);
            }
            case "search": {
                String keyword = String.valueOf(CloudStub.string(params, "keyword")).toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (Map.Entry<String, JsonElement> list : catalogue.getAsJsonObject("lists").entrySet()) {
                    for (JsonElement item : list.getValue().getAsJsonArray()) {
                        if (item.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                            found.add(item);
                        }
                    }
                }
                return cloudOk(device, items(found));
            }
            case "vip_info": {
                JsonObject link = musicLink(user);
                JsonObject o = new JsonObject();
                o.addProperty("isLogin", link != null);
                o.addProperty("accesssToken", link == null ? null : find(link, "token"));
                return cloudOk(device, o);
            }
            default:
                break;
        }
        if (device == null || !device.owner.equals(user.id) || device.speaker == null) {
            return cloudFail("DEVICE_NOT_FOUND", "The device is not bound to this account.");
        }
        synchronized (device) {
            String event = null;
            switch (intent) {
                case "history":
                    return cloudOk(device, items(GatewayRoutes.page(list(device.played), params)));
                case "playing_info":
                    return cloudOk(device, device.speaker.template(catalogue));
                case "play": {
                    JsonArray sent = CloudStub.member(params, "items") instanceof JsonArray ? params.getAsJsonArray("items") : new JsonArray();
                    int index = CloudStub.integer(params, "index");
                    JsonObject item = index >= 0 && index < sent.size() && sent.get(index).isJsonObject()
                            ? GatewayRoutes.item(catalogue, CloudStub.string(sent.get(index).getAsJsonObject(), "id")) : null;
                    if (item == null) {
                        return cloudFail("NOT_FOUND", "No item to play at index " + index);
                    }
                    event = device.speaker.media(appId, intent, item, catalogue);
                    break;
                }
                case "pause":
                case "resume":
                case "stop":
                case "next":
                case "previous":
                    event = device.speaker.media(appId, intent, null, catalogue);
                    break;
                case "seek_to":
                    device.speaker.seek(CloudStub.integer(params, "offset"));
                    break;
                case "like":
                case "cancel_like":
                case "dislike": {
                    // Liked items are the device's media favourites, which /v2/media/favorite keeps too.
                    String id = CloudStub.string(params, intent.equals("dislike") ? "trackId" : "id");
                    JsonObject favourites = device.infos.computeIfAbsent("favorite", k -> new JsonObject());
                    if (intent.equals("like") && id != null) {
                        favourites.addProperty(id, appId);
                    } else if (id != null) {
                        favourites.remove(id);
                    }
                    event = intent.equals("like") ? "ON_LIKED" : intent.equals("dislike") ? "ON_DISLIKED" : "ON_LIKE_CANCELED";
                    break;
                }
                case "loop":
                case "cancel_loop":
                    device.loop = intent.equals("loop");
                    event = device.loop ? "ON_LOOP" : "ON_LOOP_CANCELED";
                    break;
                default:
                    return cloudFail("UNKNOWN_INTENT", intent);
            }
            JsonObject played = device.speaker.playingItem();
            JsonObject o = new JsonObject();
            o.addProperty("appId", appId);
            o.addProperty("event", event);
            o.add("offset", played == null ? null : played.get("offset"));
            return cloudOk(device, o);
        }
    }

    private static JsonObject items(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The account's link to the music service that the data file's allIn.bind_status names, or null. */
    private JsonObject musicLink(Account user) {
        return user.thirdAuth.get(cloud.data.getAsJsonObject("allIn").getAsJsonObject("bind_status").get("type").getAsString());
    }

    /**
     * The account's link to the music service that the data file's allIn.bind_status names: "0"
     * (bound) when the app saved a token of that type for it, else "1" (never bound), with the page
     * where it is bound.
     */
    private Resp bindStatus(JsonObject body) {
        Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(find(body, "token"))));
        if (user == null) {
            return cloudFail("TOKEN_INVALID", "The account token is invalid.");
        }
        JsonObject check = cloud.data.getAsJsonObject("allIn").getAsJsonObject("bind_status");
        JsonObject o = new JsonObject();
        o.addProperty("bindStatus", musicLink(user) != null ? "0" : "1");
        o.add("skipUrl", check.get("skipUrl"));
        return cloudOk(null, o);
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject alarmId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("alarmId", id);
        return o;
    }

    /** The first string (or object, as text) under this key anywhere in the request. */
    private static String find(JsonElement e, String key) {
        if (e instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> m : ((JsonObject) e).entrySet()) {
                if (m.getKey().equals(key) && !m.getValue().isJsonNull()) {
                    return m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : m.getValue().toString();
                }
            }
            for (Map.Entry<String, JsonElement> m : ((JsonObject) e).entrySet()) {
                String found = find(m.getValue(), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
            return find(CloudStub.object(e.getAsString()), key);
        }
        return null;
    }

    private Resp cloudOk(Device device, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("statusCode", "0");
        o.add("data", data);
        if (device != null) {
            o.addProperty("deviceId", device.id);
            o.addProperty("masterId", device.owner);
        }
        return Resp.json(200, o);
    }

    private static Resp cloudFail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("statusCode", code);
        o.addProperty("errorMessage", message);
        return Resp.json(200, o);
    }

    // ---------------------------------------------------------------- MQTT registry

    private Resp registry(Req r) {
        if (r.path.endsWith("/registryByToken")) {
            String accountId = r.param("accountId");
            String token = r.param("token");
            if (accountId == null || !accountId.equals(cloud.userOfToken(token))) {
                return Resp.json(403, "{\"error\":\"forbidden\"}");
            }
            String[] credentials = cloud.broker.register(accountId);
            JsonObject o = new JsonObject();
            o.addProperty("username", credentials[0]);
            o.addProperty("token", credentials[1]);
            return Resp.json(200, o);
        }
        if (r.path.endsWith("/getAccountClients")) {
            String auth = String.valueOf(r.header("Authorization"));
            String userId = cloud.userOfToken(auth.startsWith("accountToken ") ? auth.substring(13) : null);
            if (userId == null) {
                return Resp.json(403, "{\"error\":\"forbidden\"}");
            }
            JsonArray clients = new JsonArray();
            JsonElement asked = r.json == null ? null : r.json.get("devices");
            for (JsonElement e : asked instanceof JsonArray ? (JsonArray) asked : new JsonArray()) {
                String id = e.isJsonObject() ? CloudStub.string(e.getAsJsonObject(), "deviceId") : null;
                Device d = id == null ? null : cloud.devices.get(id);
                if (d != null && d.owner.equals(userId)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("deviceId", d.id);
                    c.addProperty("deviceTypeId", d.typeId);
                    c.addProperty("online", d.speaker != null);
                    clients.add(c);
                }
            }
            JsonObject o = new JsonObject();
            o.add("clients", clients);
            return Resp.json(200, o);
        }
        return Resp.json(404, "{\"error\":\"not found\"}");
    }

    // ---------------------------------------------------------------- analytics, log, homebase, OSS, AMap

    private Resp collect(String service, Req r, String reply) {
        JsonObject o = r.json != null ? r.json.deepCopy() : new JsonObject();
        o.addProperty("_path", r.path);
        o.addProperty("_body", r.json != null ? "" : r.body);
        // Locked as the tests lock it while they read the list.
        synchronized (cloud.received(service)) {
            cloud.received(service).add(o);
        }
        return Resp.json(200, reply);
    }

    /**
     * Homebase: the third parties' OAuth callbacks (token, type, info; or code and a Base64 state
     * "token,TYPE,…"), the list of an account's third-party links, and the JD code exchange.
     */
    private Resp homebase(Req r) {
        if (r.path.startsWith("/third/") && r.path.endsWith("/callback")) {
            String token = r.param("token");
            String type = r.param("type");
            String info = r.param("info");
            if (r.param("state") != null) {
                String[] state;
                try {
                    state = new String(java.util.Base64.getDecoder().decode(r.param("state")), StandardCharsets.UTF_8).split(",");
                } catch (IllegalArgumentException e) {
                    state = new String[0];
                }
                token = state.length > 1 ? state[0] : null;
                type = state.length > 1 ? state[1] : null;
                info = r.param("code");
            }
            Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(token)));
            if (user == null || empty(type)) {
                return Resp.json(401, "{\"error\":\"invalid token\"}");
            }
            JsonObject link = new JsonObject();
            link.addProperty("type", type);
            link.addProperty("info", info);
            link.addProperty("deviceTypeId", r.param("deviceTypeId"));
            user.thirdAuth.put(type, link);
            return Resp.json(200, "{\"result\":\"bound\"}");
        }
        if (r.path.equals("/third/getThirdAuthByAccount.do")) {
            Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(r.param("token"))));
            if (user != null) {
                JsonArray list = new JsonArray();
                user.thirdAuth.values().forEach(list::add);
                return Resp.json(200, list);
            }
            if (empty(r.param("token"))) {
                return Resp.json(400, "{\"error\":\"code is required\"}");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("code", r.param("token"));
            auth.addProperty("state", r.param("state"));
            auth.addProperty("accessToken", cloud.newToken());
            auth.addProperty("expiresIn", TOKEN_LIFETIME);
            return Resp.json(200, auth);
        }
        return Resp.json(404, "{\"error\":\"not found\"}");
    }

    private Resp oss(Req r) {
        // Unlike OSS, which checks each request's signature against the bucket's access rules,
        // this stub stores, serves and deletes any key for any caller, and it answers every method
        // other than PUT and DELETE as a GET.
        String key = r.host + r.path;
        switch (r.method) {
            case "PUT":
                byte[] content = r.body.getBytes(StandardCharsets.UTF_8);
                cloud.objects.put(key, content);
                try {
                    // OSS gives a simple upload's ETag as the upper-case hex MD5 of the content,
                    // while this stub writes it in lower case.
                    r.exchange.getResponseHeaders().set("ETag", "\"" + new java.math.BigInteger(1,
                            java.security.MessageDigest.getInstance("MD5").digest(content)).toString(16) + "\"");
                } catch (java.security.NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                return new Resp(200, "", "text/plain");
            case "DELETE":
                cloud.objects.remove(key);
                return new Resp(204, "", "text/plain");
            default:
                // OSS sends back the Content-Type stored at upload, and for a missing key its
                // error also holds Message, RequestId, HostId and Key, while this stub always
                // answers octet-stream and gives only the error Code.
                byte[] b = cloud.objects.get(key);
                return b == null ? new Resp(404, "<Error><Code>NoSuchKey</Code></Error>", "application/xml")
                        : new Resp(200, new String(b, StandardCharsets.UTF_8), "application/octet-stream");
        }
    }

    /** Reverse geocoding: the nearest place of the data file's list to "lng,lat". */
    private Resp amap(Req r) {
        // Unlike AMap, which refuses a request without a valid key and serves other web-service
        // APIs on other paths, this stub ignores the key and answers every path on this host as
        // reverse geocoding.
        String[] at = String.valueOf(r.param("location")).split(",");
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(at[0]);
            lat = Double.parseDouble(at[1]);
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90 || Double.isNaN(lng + lat)) {
                throw new NumberFormatException("out of range");
            }
        } catch (RuntimeException e) {
            return Resp.json(200, "{\"status\":\"0\",\"info\":\"INVALID_PARAMS\",\"infocode\":\"20000\"}");
        }
        // AMap gives the real address at the point, while this stub picks the nearest of the data
        // file's places by squared distance in degrees, so every valid point gets one of those
        // places.
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : cloud.data.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            double d = Math.pow(p.get("lng").getAsDouble() - lng, 2) + Math.pow(p.get("lat").getAsDouble() - lat, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        JsonObject component = new JsonObject();
        for (String k : new String[]{"country", "province", "city", "district"}) {
            component.add(k, best.get(k));
        }
        JsonObject regeocode = new JsonObject();
        // AMap's formatted_address is the full address down to the street, and its
        // addressComponent holds more fields, such as adcode and township, while here the address
        // is province followed by city and only four components are sent.
        regeocode.addProperty("formatted_address", best.get("province").getAsString() + best.get("city").getAsString());
        regeocode.add("addressComponent", component);
        JsonObject o = new JsonObject();
        // AMap also sends an infocode with a successful answer, and this stub leaves it out.
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.add("regeocode", regeocode);
        return Resp.json(200, o);
    }

    /** The CDN: files under cdn/ beside the data file (the launch ad's image). */
    private Resp cdn(Req r) {
        java.io.File file = new java.io.File(new java.io.File(CloudStub.DIR, "cdn"), r.path);
        if (r.path.contains("..") || !file.isFile()) {
            return new Resp(404, "Not found", "text/plain");
        }
        Resp resp = new Resp(200, "", "application/octet-stream");
        try {
            resp.bytes = java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return resp;
    }

    // ---------------------------------------------------------------- data-file answers

    /**
     * Answers from the data file by path. A list is filtered by the request's parameters that name
     * a field of its items and paged by page|pageNum and pageSize; an entry {"$from", "$key",
     * "$param"[, "$in"]} picks the one item of another entry whose $key equals that parameter.
     */
    private Resp fromData(Req r, JsonObject table, java.util.function.Function<Object, Resp> wrap) {
        JsonElement e = table == null ? null : table.get(r.path);
        if (e == null) {
            return Resp.json(404, "{\"error\":\"not found\",\"path\":\"" + r.path + "\"}");
        }
        if (e.isJsonObject() && e.getAsJsonObject().has("$from")) {
            JsonObject pick = e.getAsJsonObject();
            JsonElement from = table.get(pick.get("$from").getAsString());
            if (pick.has("$in")) {
                from = from.getAsJsonObject().get(pick.get("$in").getAsString());
            }
            String wanted = r.param(pick.get("$param").getAsString());
            for (JsonElement item : from.getAsJsonArray()) {
                if (String.valueOf(CloudStub.string(item.getAsJsonObject(), pick.get("$key").getAsString())).equals(wanted)) {
                    return wrap.apply(item);
                }
            }
            return fail("NOT_FOUND", "Nothing has " + pick.get("$param").getAsString() + " " + wanted);
        }
        if (e.isJsonArray()) {
            JsonArray all = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                if (matches(item, r.params)) {
                    all.add(item);
                }
            }
            int page = parse(r.param("page"), parse(r.param("pageNum"), 0));
            int size = parse(r.param("pageSize"), 0);
            e = all;
            if (page > 0 && size > 0) {
                JsonArray slice = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    slice.add(all.get(i));
                }
                e = slice;
            }
        }
        return wrap.apply(e);
    }

    /** An item matches when each non-empty parameter naming one of its fields is found in it. */
    private static boolean matches(JsonElement item, Map<String, String> params) {
        if (!item.isJsonObject()) {
            return true;
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            String value = CloudStub.string(item.getAsJsonObject(), p.getKey());
            if (value != null && !p.getValue().isEmpty()
                    && !value.toLowerCase(Locale.ROOT).contains(p.getValue().toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
