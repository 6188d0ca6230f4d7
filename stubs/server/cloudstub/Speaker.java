// Stand-in for the speaker (a device, so not rebuilt): one MQTT client per bound device on the
// stand-in's broker. It subscribes to the device's topic and answers what the app sends the way
// the code's ChannelMessageDispatcher reads it: version (pong), get_volume/set_volume (volume
// events), forward alarm and reminder requests (lists kept per device, and the alarm theme) and the
// system upgrade start (sys_update back), custom_config, get_battery (the level it keeps),
// reset_settings, sys_update_available, asr (a card back), create_voice_account, and the LED and
// screensaver settings (get_/set_led_color, led_brightness, screensaver_type, screensaver_timer,
// set_album_screensaver).
package cloudstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class Speaker implements MqttCallback {
    private final CloudStub cloud;
    private final CloudStub.Device device;
    private final MqttAsyncClient client;
    /** How long the item played before its last start, and when that was (ms). */
    private long playedMs;
    private long startedAt;

    Speaker(CloudStub cloud, CloudStub.Device device, String secret) {
        this.cloud = cloud;
        this.device = device;
        try {
            // A client id of its own: binding the speaker again never takes over the session of a client still closing.
            client = new MqttAsyncClient("tcp://127.0.0.1:" + Broker.PORT, "device-" + device.id + "-" + System.nanoTime(), new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("device-" + device.id);
            options.setPassword(secret.toCharArray());
            options.setAutomaticReconnect(true);
            client.connect(options).waitForCompletion(10000);
            // The device type in the app's topic is "null" while the app doesn't know the device yet.
            client.subscribe("u/" + device.owner + "/deviceType/+/deviceId/" + device.id + "/rc", 1)
                    .waitForCompletion(10000);
        } catch (MqttException e) {
            throw new IllegalStateException("The speaker stand-in could not join the broker", e);
        }
    }

    void close() {
        try {
            client.disconnectForcibly(1000);
            client.close();
        } catch (MqttException e) {
            // already gone
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        JsonObject in = CloudStub.object(new String(message.getPayload(), StandardCharsets.UTF_8));
        String msgTopic = CloudStub.string(in, "topic");
        if (msgTopic == null) {
            return;
        }
        String text = CloudStub.string(in, "text");
        synchronized (device) {
            answer(msgTopic, text == null ? "" : text);
        }
    }

    private void answer(String topic, String text) {
        switch (topic) {
            case "version":
                send("version", device.version);
                break;
            case "get_volume":
                sendVolume("volume_query");
                break;
            case "set_volume":
                JsonObject volume = CloudStub.object(text);
                if (volume != null && CloudStub.member(volume, "music") != null) {
                    device.volume = Math.max(0, Math.min(100, CloudStub.integer(volume, "music")));
                }
                sendVolume("volume_change");
                break;
            case "forward":
                forward(CloudStub.object(text));
                break;
            case "custom_config":
                JsonObject config = CloudStub.object(text);
                if (config != null) {
                    for (java.util.Map.Entry<String, JsonElement> e : config.entrySet()) {
                        device.config.add(e.getKey(), e.getValue());
                    }
                }
                send("custom_config", device.config.toString());
                break;
            case "reset_settings":
                // A factory reset clears the speaker and takes it off the account; "0" reports success.
                device.alarms.clear();
                device.reminders.clear();
                send("reset_settings", "0");
                cloud.unbind(device);
                break;
            case "sys_update_available":
                JsonObject latest = cloud.data.getAsJsonObject("device").getAsJsonObject("latest");
                JsonObject info = new JsonObject();
                boolean newer = !latest.get("version").getAsString().equals(device.version);
                info.addProperty("currentVersion", device.version);
                info.addProperty("version", newer ? latest.get("version").getAsString() : device.version);
                info.addProperty("changelog", newer ? latest.get("changelog").getAsString() : "");
                info.addProperty("checkCode", newer ? 1 : 0);
                send("sys_update_available", info.toString());
                break;
            case "asr":
                // A voice card as the app draws it: what was said (feedback.voice) and the reply (template.tts),
                // or, asked about its alarms or reminders, a brief card that links to their list. Text that starts
                // with "tts" is speech to say: the speaker says the rest.
                boolean speech = text.startsWith("tts");
                JsonObject template = new JsonObject();
                template.addProperty("tts", speech ? text.substring(3) : reply(text));
                JsonObject feedback = new JsonObject();
                feedback.addProperty("voice", text);
                JsonObject card = speech ? null : brief(text);
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("type", "chat");
                    card.addProperty("appid", "chat");
                    card.add("template", template);
                }
                card.add("feedback", feedback);
                JsonObject stored = new JsonObject();
                stored.addProperty("from", device.id);
                stored.addProperty("to", device.owner);
                stored.addProperty("topic", "card");
                stored.addProperty("msgTopic", "card");
                stored.addProperty("msgId", UUID.randomUUID().toString());
                stored.addProperty("msgTxt", card.toString());
                stored.addProperty("msgStamp", System.currentTimeMillis());
                CloudStub.Account account = cloud.accounts.get(device.owner);
                if (account != null) {
                    synchronized (account.cards) {
                        stored.addProperty("dbId", account.cards.size() + 1);
                        account.cards.add(stored);
                    }
                }
                send("card", card.toString());
                break;
            case "get_battery":
                send("get_battery", device.battery.toString());
                break;
            case "create_voice_account":
                voiceAccount(CloudStub.object(text));
                break;
            case "get_led_color":
            case "get_led_brightness":
            case "get_screensaver_type":
            case "get_screensaver_timer":
                // The LED and screensaver settings: what the app set, else the speaker's own default.
                JsonElement value = device.config.get(topic.substring(4));
                send(topic, value != null ? value.getAsString()
                        : cloud.data.getAsJsonObject("device").getAsJsonObject("settings").get(topic.substring(4)).getAsString());
                break;
            case "set_led_color":
            case "set_led_brightness":
            case "set_screensaver_type":
            case "set_screensaver_timer":
            case "set_album_screensaver":
                if (!text.isEmpty()) {
                    device.config.addProperty(topic.substring(4), text);
                }
                send(topic, text.isEmpty() ? "-1" : text);
                break;
            default:
                break;
        }
    }

    /**
     * A Summary card of type Brief when what was said names the speaker's alarms or reminders (the data
     * file's briefs): how many it holds, linked to their list on this device; else null.
     */
    private JsonObject brief(String said) {
        for (java.util.Map.Entry<String, JsonElement> e : cloud.data.getAsJsonObject("device").getAsJsonObject("briefs").entrySet()) {
            if (said.toLowerCase(java.util.Locale.ROOT).contains(e.getKey())) {
                JsonObject kind = e.getValue().getAsJsonObject();
                boolean alarms = kind.get("list").getAsString().equals("alarm");
                JsonObject item = new JsonObject();
                item.addProperty("title", String.format(kind.get("item").getAsString(), (alarms ? device.alarms : device.reminders).size()));
                item.addProperty("subtitle", kind.get("subtitle").getAsString());
                item.addProperty("linkUrl", "qualerix://skill/" + kind.get("list").getAsString() + "?deviceId=" + device.id);
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject template = new JsonObject();
                template.addProperty("type", "Brief");
                template.addProperty("title", kind.get("title").getAsString());
                template.addProperty("icon", "");
                template.add("items", items);
                JsonObject card = new JsonObject();
                card.addProperty("type", "Summary");
                card.addProperty("appid", kind.get("list").getAsString());
                card.add("template", template);
                return card;
            }
        }
        return null;
    }

    /** The reply to what was said: the data file's reply for the first keyword it contains. */
    private String reply(String said) {
        JsonObject replies = cloud.data.getAsJsonObject("device").getAsJsonObject("replies");
        for (java.util.Map.Entry<String, JsonElement> e : replies.entrySet()) {
            if (said.toLowerCase(java.util.Locale.ROOT).contains(e.getKey())) {
                return e.getValue().getAsString();
            }
        }
        return String.format(cloud.data.getAsJsonObject("device").get("unknown").getAsString(), said);
    }

    /** The speaker records a voice print under the given name; the cloud keeps it for the account. */
    private void voiceAccount(JsonObject request) {
        CloudStub.Account account = cloud.accounts.get(device.owner);
        String name = CloudStub.string(request, "name");
        JsonObject reply = new JsonObject();
        if (account == null || name == null || name.isEmpty()) {
            reply.addProperty("success", false);
            reply.addProperty("code", "MISS_NAME");
            reply.addProperty("msg", "The voice account needs a name.");
        } else {
            JsonObject voice = new JsonObject();
            voice.addProperty("voiceAccountId", UUID.randomUUID().toString());
            voice.addProperty("voiceName", name);
            voice.addProperty("status", "1");
            voice.addProperty("deviceTypeId", device.typeId);
            synchronized (account.voiceAccounts) {
                account.voiceAccounts.add(voice);
            }
            reply.addProperty("success", true);
            reply.addProperty("code", "0");
            reply.addProperty("msg", "");
            reply.add("voice", voice);
        }
        send("create_voice_account", reply.toString());
    }

    /**
     * A media command from the cloud: play an item, pause, resume, stop, or move in the item's list.
     * Returns the event the speaker reports.
     */
    String media(String skillId, String intent, JsonObject item, JsonObject catalogue) {
        if (intent.equals("next") || intent.equals("previous")) {
            for (java.util.Map.Entry<String, JsonElement> list : catalogue.getAsJsonObject("lists").entrySet()) {
                JsonArray items = list.getValue().getAsJsonArray();
                for (int i = 0; device.playing != null && i < items.size(); i++) {
                    if (items.get(i).equals(device.playing)) {
                        int to = intent.equals("next") ? i + 1 : i - 1;
                        item = to >= 0 && to < items.size() ? items.get(to).getAsJsonObject() : null;
                    }
                }
            }
            intent = item == null ? "stop" : "play";
        }
        String event;
        if (intent.equals("play") && item != null) {
            device.playing = item;
            device.played.remove(item);
            device.played.add(0, item);
            device.playingSkill = skillId;
            device.playState = "PLAYING";
            playedMs = 0;
            startedAt = System.currentTimeMillis();
            event = "ON_PLAYING";
        } else if (intent.equals("resume") && device.playing != null) {
            device.playState = "PLAYING";
            startedAt = System.currentTimeMillis();
            event = "ON_RESUMED";
        } else if (intent.equals("pause") && device.playing != null) {
            playedMs = playedMs();
            device.playState = "PAUSED";
            event = "ON_PAUSED";
        } else {
            device.playState = "STOPPED";
            event = "ON_STOPPED";
        }
        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("type", "Media");
        body.addProperty("appid", skillId);
        body.addProperty("version", "3.0.0");
        body.addProperty("template", template(catalogue).toString());
        send("event", body.toString());
        return event;
    }

    /** What the speaker plays, as its media events carry it: the item, its play state, like and loop, and the catalogue's copyright. */
    JsonObject template(JsonObject catalogue) {
        JsonObject control = new JsonObject();
        control.addProperty("state", device.playState);
        JsonObject favourites = device.infos.get("favorite");
        control.addProperty("like", device.playing != null && favourites != null && favourites.has(device.playing.get("id").getAsString()));
        control.addProperty("loop", device.loop);
        JsonObject template = new JsonObject();
        template.add("item", playingItem());
        template.add("controlInfo", control);
        template.add("copyright", catalogue.get("copyright"));
        return template;
    }

    /** Goes on playing the current item from this many seconds in. */
    void seek(int seconds) {
        playedMs = seconds * 1000L;
        startedAt = System.currentTimeMillis();
    }

    /** The item played, as the speaker reports it: with how far it has played (offset, in whole seconds). */
    JsonObject playingItem() {
        if (device.playing == null) {
            return null;
        }
        JsonObject item = device.playing.deepCopy();
        item.addProperty("offset", String.valueOf(playedMs() / 1000));
        return item;
    }

    /** How long the item has played so far (ms). */
    private long playedMs() {
        return playedMs + ("PLAYING".equals(device.playState) ? System.currentTimeMillis() - startedAt : 0);
    }

    private void sendVolume(String event) {
        JsonObject template = new JsonObject();
        template.addProperty("mediaCurrent", device.volume);
        template.addProperty("mediaTotal", 100);
        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("type", "Volume");
        body.addProperty("template", template.toString());
        send("event", body.toString());
    }

    /** Alarm and reminder requests: a list query (ServiceRequestBean) or an NLP intent. */
    private void forward(JsonObject message) {
        if (message == null) {
            return;
        }
        String domain = CloudStub.string(message, "domain");
        JsonElement content = CloudStub.member(message, "content");
        JsonObject body = content == null ? null
                : content.isJsonObject() ? content.getAsJsonObject() : CloudStub.object(content.getAsString());
        if ("com.qualerix.alarm1.service".equals(domain)) {
            sendList(false);
        } else if ("com.qualerix.alarm1.remind.service".equals(domain)) {
            sendList(true);
        } else if ("com.qualerix.alarm1".equals(domain) && body != null) {
            nlp(body);
        } else if ("com.qualerix.system.upgrade".equals(domain) && body != null
                && "start_sys_upgrade".equals(CloudStub.string(body, "intent"))) {
            // The speaker starts installing the latest firmware and reports the update under way.
            JsonObject started = new JsonObject();
            started.addProperty("version", cloud.data.getAsJsonObject("device").getAsJsonObject("latest").get("version").getAsString());
            started.addProperty("currentVersion", device.version);
            send("sys_update", started.toString());
        }
    }

    private void nlp(JsonObject nlp) {
        String intent = CloudStub.string(nlp, "intent");
        JsonObject slots = CloudStub.member(nlp, "slots") instanceof JsonObject
                ? CloudStub.member(nlp, "slots").getAsJsonObject() : new JsonObject();
        if ("_select_theme".equals(intent)) {
            JsonObject theme = cloud.alarmTheme(CloudStub.string(slots, "topic"));
            if (theme != null) {
                device.config.add("alarmTheme", theme);
            }
            sendList(false);
            return;
        }
        // The app's reminder delete names its slots dateTime, id and content.
        JsonObject when = CloudStub.object(CloudStub.string(slots, slots.has("DateTime") ? "DateTime" : "dateTime"));
        if (intent == null || when == null) {
            return;
        }
        String content = CloudStub.string(slots, "RemindContent");
        switch (intent) {
            case "_setup_alarm":
                boolean remind = content != null && !content.isEmpty();
                JsonObject item = item(when);
                if (remind) {
                    item.addProperty("content", content);
                }
                (remind ? device.reminders : device.alarms).add(item);
                sendList(remind);
                break;
            case "_cancel_alarm":
                remove(device.alarms, when, null);
                sendList(false);
                break;
            case "_cancel_remind":
                remove(device.reminders, when, CloudStub.string(slots, "id"));
                sendList(true);
                break;
            case "_update_alarm":
                JsonObject to = CloudStub.object(CloudStub.string(slots, "SpecificTime"));
                if (to != null && remove(device.alarms, when, null)) {
                    device.alarms.add(item(to));
                }
                sendList(false);
                break;
            default:
                break;
        }
    }

    /** An alarm as the app lists it (AlarmContentBean) from the NLP date-time slot. */
    private JsonObject item(JsonObject when) {
        JsonObject item = new JsonObject();
        item.addProperty("id", device.nextId);
        // The cloud lists the speaker's items too, under the same id.
        item.addProperty("alarmId", String.valueOf(device.nextId++));
        item.addProperty("year", CloudStub.integer(when, "AbsYear"));
        item.addProperty("month", CloudStub.integer(when, "AbsMonth"));
        item.addProperty("day", CloudStub.integer(when, "AbsDay"));
        item.addProperty("hour", CloudStub.integer(when, "AbsHour"));
        item.addProperty("minute", CloudStub.integer(when, "AbsMinute"));
        String repeat = CloudStub.string(when, "RepeatType");
        item.addProperty("repeat", repeat == null ? "" : repeat);
        item.addProperty("repeatType", repeat == null ? "" : repeat);
        JsonElement ext = CloudStub.member(when, "ext");
        if (ext != null && ext.isJsonObject()) {
            item.add("ext", ext);
        }
        return item;
    }

    private static boolean remove(List<JsonObject> list, JsonObject when, String id) {
        boolean removed = false;
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            JsonObject a = it.next();
            boolean same = id != null ? id.equals(CloudStub.string(a, "id"))
                    : a.get("year").getAsInt() == CloudStub.integer(when, "AbsYear")
                    && a.get("month").getAsInt() == CloudStub.integer(when, "AbsMonth")
                    && a.get("day").getAsInt() == CloudStub.integer(when, "AbsDay")
                    && a.get("hour").getAsInt() == CloudStub.integer(when, "AbsHour")
                    && a.get("minute").getAsInt() == CloudStub.integer(when, "AbsMinute");
            if (same) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** The device's alarm or reminder list, as a forward reply in domain com.qualerix.alarm1. */
    private void sendList(boolean reminders) {
        JsonArray list = new JsonArray();
        for (JsonObject a : reminders ? device.reminders : device.alarms) {
            list.add(a);
        }
        JsonObject response = theme(device);
        response.addProperty("domain", reminders ? "com.qualerix.alarm1.remind.service" : "com.qualerix.alarm1.service");
        response.addProperty("info", list.toString());
        JsonObject forward = new JsonObject();
        forward.addProperty("domain", "com.qualerix.alarm1");
        forward.addProperty("content", response.toString());
        send("forward", forward.toString());
    }

    /** The alarm theme the device plays, as a list reply names it: topic and topicName (0 and "" if none was chosen). */
    static JsonObject theme(CloudStub.Device device) {
        JsonObject theme = device.config.has("alarmTheme") ? device.config.getAsJsonObject("alarmTheme") : null;
        JsonObject o = new JsonObject();
        o.addProperty("topic", theme == null ? 0 : theme.get("topicId").getAsInt());
        o.addProperty("topicName", theme == null ? "" : theme.get("name").getAsString());
        return o;
    }

    /** Publishes a message to the owner's app channel, from this device. */
    private void send(String topic, String text) {
        JsonObject source = new JsonObject();
        source.addProperty("accountId", device.owner);
        source.addProperty("deviceId", device.id);
        source.addProperty("deviceTypeId", device.typeId);
        JsonObject target = new JsonObject();
        target.addProperty("accountId", device.owner);
        JsonObject out = new JsonObject();
        out.addProperty("messageId", UUID.randomUUID().toString());
        out.addProperty("topic", topic);
        out.addProperty("text", text);
        out.add("sourceDevice", source);
        out.add("reviceDevice", target);
        try {
            client.publish("u/" + device.owner + "/rc", out.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // automatic reconnect
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
