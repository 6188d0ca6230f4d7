package cloudstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Smoke test of the stand-in over the code's host names, TLS and MQTT URL (until the SDK's own path lands). */
public class CloudStubSmokeTest {
    private static final MediaType JSON = MediaType.parse("application/json");
    private final OkHttpClient http = new OkHttpClient();

    private JsonObject call(Request.Builder b) throws Exception {
        return JsonParser.parseString(http.newCall(b.build()).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void registerLoginAndPingOverTheCodesUrls() throws Exception {
        CloudStub cloud = CloudStub.start();
        String acc = "https://account.appvendor.example";
        call(new Request.Builder().url(acc + "/sms/token/mobile.do")
                .post(RequestBody.create(JSON, "{\"mobile\":\"13900000001\",\"regionCode\":\"86\"}")));
        call(new Request.Builder().url(acc + "/v2/register.do").post(RequestBody.create(JSON,
                "{\"mobile\":\"13900000001\",\"password\":\"md5\",\"token\":\"" + cloud.smsCode("13900000001") + "\"}")));
        JsonObject login = call(new Request.Builder().url(acc + "/oauth/token.do").post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), "grant_type=password&username=13900000001&password=md5")));
        String token = login.get("access_token").getAsString();
        String userId = login.get("user_id").getAsString();

        JsonObject refused = call(new Request.Builder().url("https://mobile-service-pro.appvendor.example/sdk/v1/initialize")
                .post(RequestBody.create(JSON, "{}")));
        assertTrue(!"SUCCESS".equals(refused.get("code").getAsString()));

        JsonObject reg = call(new Request.Builder().url("https://wormhole-registry.appvendor.example/api/registryByToken")
                .post(RequestBody.create(JSON, "{\"accountId\":\"" + userId + "\",\"token\":\"" + token + "\"}")));
        cloud.bindDevice(userId, "0502031835000123", "QX-SPEAKER");
        JsonObject list = call(new Request.Builder().url("https://mobile-service-pro.appvendor.example/v2/device/list_detail")
                .header("Qualerix-AccountToken", token));
        assertEquals("0502031835000123", list.getAsJsonArray("object").get(0).getAsJsonObject().get("id").getAsString());

        MqttClient app = new MqttClient("ssl://wormhole.appvendor.example:8885", reg.get("username").getAsString(), new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(reg.get("username").getAsString());
        options.setPassword(reg.get("token").getAsString().toCharArray());
        app.connect(options);
        BlockingQueue<String> got = new ArrayBlockingQueue<>(10);
        app.subscribe("u/" + userId + "/rc", 1, (t, m) -> got.add(new String(m.getPayload(), "UTF-8")));
        app.publish("u/" + userId + "/deviceType/QX-SPEAKER/deviceId/0502031835000123/rc",
                "{\"topic\":\"version\",\"text\":\"1\"}".getBytes("UTF-8"), 1, false);
        JsonObject pong = JsonParser.parseString(got.poll(10, TimeUnit.SECONDS)).getAsJsonObject();
        assertEquals("version", pong.get("topic").getAsString());
        app.disconnect();
    }
}
