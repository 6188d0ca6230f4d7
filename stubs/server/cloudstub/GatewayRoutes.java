// Stand-in part: the HTTP gateway of the cloud stand-in (Authorization "…;token=…;" from
// HttpGWRequest.auth). STS tokens, voice-print accounts, default skills, the per-device custom
// config (wake-up sounds), ASR correction rules, and the media middleware: the catalogue comes from
// cloud-data.json and is paged as asked; control commands the speaker stand-in, which reports play state.
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import cloudstub.CloudStub.Account;
import cloudstub.CloudStub.Device;
import cloudstub.CloudStub.Req;
import cloudstub.CloudStub.Resp;

final class GatewayRoutes {
    private final CloudStub cloud;

    GatewayRoutes(CloudStub cloud) {
        this.cloud = cloud;
    }

    Resp route(Req r) {
        String auth = r.header("Authorization");
        String token = null;
        for (String part : auth == null ? new String[0] : auth.split(";")) {
            if (part.trim().startsWith("token=")) {
                token = part.trim().substring(6);
            }
        }
        Account user = cloud.accounts.get(String.valueOf(cloud.userOfToken(token)));
        if (user == null) {
            return Resp.json(401, status(false, "UNAUTHORIZED", "The token is invalid."));
        }
        JsonObject in = r.json == null ? new JsonObject() : r.json;
        String service = r.path.startsWith("/v1/") ? r.path.substring(4, r.path.indexOf('/', 4)) : "";
        switch (service) {
            case "sts":
                return sts();
            case "voiceaccount":
                return voiceAccount(user, method(r), in);
            case "asrerror":
                return asrRules(user, method(r), in);
            case "mediamiddleware":
                return media(user, method(r), in);
            default:
                break;
        }
        String id = CloudStub.string(in, "deviceId");
        Device device = id == null ? null : cloud.devices.get(id);
        if (service.equals("skill") && method(r).equals("getSupportDeviceType")) {
            JsonElement types = cloud.data.getAsJsonObject("skills").getAsJsonObject("supportDeviceTypes")
                    .get(String.valueOf(CloudStub.string(in, "appId")));
            JsonObject out = status(true, null, "success");
            out.add("deviceTypeId", types == null ? new JsonArray() : types);
            return Resp.json(200, out);
        }
        if (device == null || !device.owner.equals(user.id)) {
            return Resp.json(200, status(false, "DEVICE_NOT_FOUND", "The device is not bound to this account."));
        }
        synchronized (device) {
            if (service.equals("skill")) {
                return skills(device, method(r), in);
            } else if (service.equals("customconfig")) {
                return customConfig(device, method(r), in);
            } else if (service.equals("media")) {
                JsonObject skill = new JsonObject();
                skill.addProperty("skillId", device.playingSkill);
                skill.addProperty("template", device.playing == null ? null
                        : (device.speaker == null ? device.playing : device.speaker.playingItem()).toString());
                JsonObject out = status(true, null, "success");
                out.add("skill", skill);
                return Resp.json(200, out);
            }
        }
        return Resp.json(404, status(false, "NOT_FOUND", r.path));
    }

    private static String method(Req r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    static JsonObject status(boolean success, String code, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("code", success ? "OK" : code);
        status.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("status", status);
        return o;
    }

    private Resp sts() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JsonObject sts = new JsonObject();
        sts.addProperty("accessKeyId", "STS." + cloud.newToken().substring(0, 16));
        sts.addProperty("accessKeySecret", cloud.newToken());
        sts.addProperty("token", cloud.newToken());
        sts.addProperty("expiration", format.format(new Date(System.currentTimeMillis() + 3600_000L)));
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("stsInfo", sts);
        return Resp.json(200, o);
    }

    /** Voice-print accounts: made by the speaker (create_voice_account); listed, renamed, locked, deleted here. */
    private Resp voiceAccount(Account user, String method, JsonObject in) {
        synchronized (user.voiceAccounts) {
            if (method.equals("voiceAccountLock")) {
                user.info.addProperty("voiceSwitch", CloudStub.integer(in, "switch"));
            } else if (!method.equals("getVoiceAccountInfoList")) {
                JsonObject found = find(user.voiceAccounts, "voiceAccountId", CloudStub.string(in, "voiceAccountId"));
                if (found == null) {
                    return Resp.json(200, status(false, "NOT_FOUND", "No such voice account."));
                }
                if (method.equals("delVoiceAccountInfo")) {
                    user.voiceAccounts.remove(found);
                } else {
                    for (String k : new String[]{"voiceName", "childMode", "childVoice", "birthYear", "gender"}) {
                        if (in.has(k)) {
                            found.add(k, in.get(k));
                        }
                    }
                }
                return Resp.json(200, status(true, null, "success"));
            }
            JsonObject out = status(true, null, "success");
            out.add("voiceAccountInfo", array(user.voiceAccounts));
            out.addProperty("userId", user.id);
            out.addProperty("switch", CloudStub.integer(user.info, "voiceSwitch"));
            return Resp.json(200, out);
        }
    }

    /** ASR correction rules of the account: create, find by origin text, list by page, update, delete. */
    private Resp asrRules(Account user, String method, JsonObject in) {
        synchronized (user.asrRules) {
            JsonObject out = status(true, null, "success");
            switch (method) {
                case "createAsrError": {
                    String origin = CloudStub.string(in, "originText");
                    String target = CloudStub.string(in, "targetText");
                    if (origin == null || target == null) {
                        return Resp.json(200, status(false, "MISS_ARGUMENT", "originText and targetText are required"));
                    }
                    JsonObject rule = new JsonObject();
                    rule.addProperty("ruleId", user.asrRules.isEmpty() ? 1
                            : user.asrRules.get(user.asrRules.size() - 1).get("ruleId").getAsLong() + 1);
                    rule.addProperty("originText", origin);
                    rule.addProperty("targetText", target);
                    user.asrRules.add(rule);
                    out.add("rule", rule);
                    return Resp.json(200, out);
                }
                case "findAsrError":
                    out.add("rule", find(user.asrRules, "originText", CloudStub.string(in, "originText")));
                    return Resp.json(200, out);
                case "listAsrError": {
                    int page = Math.max(1, CloudStub.integer(in, "page"));
                    int size = CloudStub.integer(in, "size") > 0 ? CloudStub.integer(in, "size") : user.asrRules.size();
                    out.add("rules", slice(user.asrRules, (page - 1) * size, page * size));
                    return Resp.json(200, out);
                }
                default: {
                    JsonObject rule = find(user.asrRules, "ruleId", CloudStub.string(in, "ruleId"));
                    if (rule == null) {
                        return Resp.json(200, status(false, "NOT_FOUND", "No such rule."));
                    }
                    if (method.equals("deleteAsrError")) {
                        user.asrRules.remove(rule);
                    } else {
                        rule.addProperty("originText", CloudStub.string(in, "originText"));
                        rule.addProperty("targetText", CloudStub.string(in, "targetText"));
                    }
                    return Resp.json(200, out);
                }
            }
        }
    }

    /** Default skill per domain for a device: the one set, else the first the data file lists. */
    private Resp skills(Device device, String method, JsonObject in) {
        JsonObject domains = cloud.data.getAsJsonObject("skills").getAsJsonObject("domains");
        if (method.equals("setDefaultSkill")) {
            JsonElement map = CloudStub.member(in, "defaultSkillMap");
            if (map == null || !map.isJsonObject()) {
                return Resp.json(200, status(false, "MISS_ARGUMENT", "defaultSkillMap is required"));
            }
            for (Map.Entry<String, JsonElement> e : map.getAsJsonObject().entrySet()) {
                if (!domains.has(e.getKey())) {
                    return Resp.json(200, status(false, "UNKNOWN_DOMAIN", e.getKey()));
                }
                device.defaultSkills.addProperty(e.getKey(), e.getValue().getAsString());
            }
            return Resp.json(200, status(true, null, "success"));
        }
        String only = CloudStub.string(in, "domains");
        JsonArray info = new JsonArray();
        for (Map.Entry<String, JsonElement> e : domains.entrySet()) {
            if (only != null && !only.isEmpty() && !only.equals(e.getKey())) {
                continue;
            }
            JsonObject domain = new JsonObject();
            domain.addProperty("domainId", e.getKey());
            JsonObject skill = new JsonObject();
            String chosen = CloudStub.string(device.defaultSkills, e.getKey());
            skill.addProperty("skillId", chosen != null ? chosen : e.getValue().getAsJsonArray().get(0).getAsString());
            JsonArray skillList = new JsonArray();
            skillList.add(skill);
            JsonObject item = new JsonObject();
            item.add("domain", domain);
            item.add("skill", skillList);
            info.add(item);
        }
        JsonObject out = status(true, null, "success");
        out.add("domainInfo", info);
        return Resp.json(200, out);
    }

    /** The device's wake-up sound settings: action/type and the uploaded sounds. */
    private Resp customConfig(Device device, String method, JsonObject in) {
        JsonObject wakeup = device.wakeup;
        if (!wakeup.has("value")) {
            wakeup.add("value", new JsonArray());
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("code", "0");
        out.addProperty("msg", "success");
        switch (method) {
            case "getUserCustomConfig":
                if (wakeup.has("action")) {
                    JsonObject values = new JsonObject();
                    values.addProperty("wakeupStr", wakeup.toString());
                    out.add("values", values);
                }
                return Resp.json(200, out);
            case "setUserCustomConfig": {
                JsonObject value = CloudStub.object(CloudStub.string(in, "value"));
                if (!"wakeupSoundEffects".equals(CloudStub.string(in, "type")) || value == null) {
                    return Resp.json(200, customFail("UNKNOWN_TYPE"));
                }
                for (Map.Entry<String, JsonElement> e : value.entrySet()) {
                    wakeup.add(e.getKey(), e.getValue());
                }
                return Resp.json(200, out);
            }
            case "saveUserWakeupInfo": {
                JsonElement info = CloudStub.member(in, "wakeupInfo");
                JsonObject sound = info == null ? null : info.isJsonObject() ? info.getAsJsonObject().deepCopy()
                        : CloudStub.object(info.getAsString());
                if (sound == null) {
                    return Resp.json(200, customFail("MISS_ARGUMENT"));
                }
                String id = cloud.newToken().substring(0, 12);
                sound.addProperty("wakeupId", id);
                wakeup.getAsJsonArray("value").add(sound);
                out.addProperty("wakeupId", id);
                return Resp.json(200, out);
            }
            case "delWakeupConfig": {
                JsonArray sounds = wakeup.getAsJsonArray("value");
                for (int i = 0; i < sounds.size(); i++) {
                    if (String.valueOf(CloudStub.string(in, "wakeupId"))
                            .equals(CloudStub.string(sounds.get(i).getAsJsonObject(), "wakeupId"))) {
                        sounds.remove(i);
                        return Resp.json(200, out);
                    }
                }
                return Resp.json(200, customFail("NOT_FOUND"));
            }
            default:
                return Resp.json(404, customFail("NOT_FOUND"));
        }
    }

    private static JsonObject customFail(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("success", false);
        out.addProperty("code", code);
        out.addProperty("msg", code);
        return out;
    }

    /**
     * The media middleware: getSkill lists the media skills, display pages the data file's
     * catalogue (home, list, detail), control sends the speaker the command.
     */
    private Resp media(Account user, String method, JsonObject in) {
        JsonObject media = cloud.data.getAsJsonObject("media");
        if (method.equals("getSkill")) {
            JsonObject out = new JsonObject();
            out.add("statusResponse", status(true, null, "success").get("status"));
            out.add("skillInfo", media.get("skills"));
            return Resp.json(200, out);
        }
        String skillId = CloudStub.string(in, "skillId");
        String intent = String.valueOf(CloudStub.string(in, "intent"));
        JsonObject params = CloudStub.member(in, "businessParams") instanceof JsonObject
                ? CloudStub.member(in, "businessParams").getAsJsonObject() : new JsonObject();
        JsonObject catalogue = skillId == null ? null : media.getAsJsonObject("catalogue").getAsJsonObject(skillId);
        JsonObject result = new JsonObject();
        result.addProperty("success", catalogue != null);
        if (catalogue != null && method.equals("display")) {
            JsonElement data = display(catalogue, intent, params);
            result.addProperty("success", data != null);
            result.add("data", data);
        } else if (catalogue != null) {
            // The app's current device comes in the common params.
            JsonElement common = CloudStub.member(in, "commonParams");
            String deviceId = CloudStub.string(in, "deviceId") != null ? CloudStub.string(in, "deviceId")
                    : common instanceof JsonObject ? CloudStub.string(common.getAsJsonObject(), "deviceId") : null;
            Device device = cloud.devices.get(String.valueOf(deviceId));
            if (device == null || !device.owner.equals(user.id) || device.speaker == null) {
                return Resp.json(200, status(false, "DEVICE_NOT_FOUND", "The device is not bound to this account."));
            }
            if (intent.equals("playing_info")) {
                // What the speaker plays, as its media events carry it; the speaker isn't told anything.
                result.add("data", device.speaker.template(catalogue));
                JsonObject out = new JsonObject();
                out.addProperty("response", result.toString());
                return Resp.json(200, out);
            }
            synchronized (device) {
                device.speaker.media(skillId, intent, item(catalogue, CloudStub.string(params, "id")), catalogue);
            }
            result.add("item", device.speaker.playingItem());
        }
        JsonObject out = new JsonObject();
        out.addProperty("response", result.toString());
        return Resp.json(200, out);
    }

    /**
     * A display intent's data from a catalogue: home, an album's detail (in the order asked) or a
     * list, paged by startIndex..endIndex; null when the catalogue has no such page.
     */
    static JsonElement display(JsonObject catalogue, String intent, JsonObject params) {
        String id = CloudStub.string(params, "id");
        if (intent.equals("home")) {
            return catalogue.get("home");
        } else if (intent.equals("detail") && id != null && catalogue.getAsJsonObject("details").has(id)) {
            JsonObject detail = catalogue.getAsJsonObject("details").getAsJsonObject(id).deepCopy();
            JsonArray items = items(catalogue, id);
            JsonObject list = detail.getAsJsonObject("list");
            // The data file holds the items in the list's order: asked the other way, they come reversed.
            String order = CloudStub.string(params, "order");
            if (order != null && !order.equals(CloudStub.string(list, "order"))) {
                JsonArray reversed = new JsonArray();
                for (int i = items.size() - 1; i >= 0; i--) {
                    reversed.add(items.get(i));
                }
                items = reversed;
                list.addProperty("order", order);
            }
            list.add("items", page(items, params));
            list.addProperty("itemTotalCount", items.size());
            list.addProperty("pageEnd", CloudStub.integer(params, "endIndex") >= items.size() - 1);
            return detail;
        } else if (id != null && catalogue.getAsJsonObject("lists").has(id)) {
            JsonObject list = new JsonObject();
            list.add("items", page(items(catalogue, id), params));
            return list;
        }
        return null;
    }

    /** The catalogue's item with this id, in any of its lists; null if none. */
    static JsonObject item(JsonObject catalogue, String id) {
        JsonObject item = null;
        for (Map.Entry<String, JsonElement> list : catalogue.getAsJsonObject("lists").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    item = e.getAsJsonObject();
                }
            }
        }
        return item;
    }

    private static JsonArray items(JsonObject catalogue, String id) {
        JsonElement items = catalogue.getAsJsonObject("lists").get(id);
        return items == null ? new JsonArray() : items.getAsJsonArray();
    }

    /** Items startIndex..endIndex (both included) when asked, else all. */
    static JsonArray page(JsonArray items, JsonObject params) {
        if (CloudStub.member(params, "startIndex") == null || CloudStub.member(params, "endIndex") == null) {
            return items;
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, CloudStub.integer(params, "startIndex"));
             i <= CloudStub.integer(params, "endIndex") && i < items.size(); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(CloudStub.string(o, key))) {
                return o;
            }
        }
        return null;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonArray slice(List<JsonObject> list, int from, int to) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), to); i++) {
            a.add(list.get(i));
        }
        return a;
    }
}
