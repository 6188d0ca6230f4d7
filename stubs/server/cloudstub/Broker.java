// Stand-in part: the MQTT broker behind the code's channel URLs. The broker itself is Moquette from
// Maven Central; this file only starts it (plain 1883 for the test env, TLS 8885 for the others,
// with the stand-in's keystore) and lets in only the credentials the MQTT registry handed out.
package cloudstub;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Broker {
    static final int PORT = CloudStub.port("mqtt", 1883);
    static final int SSL_PORT = CloudStub.port("mqtts", 8885);

    private final CloudStub cloud;
    private final Server server = new Server();
    /** MQTT user name -> password: app sessions from registryByToken, speakers by device. */
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    /** Account -> the MQTT user names of its app sessions. */
    private final Map<String, List<String>> sessions = new ConcurrentHashMap<>();

    Broker(CloudStub cloud) {
        this.cloud = cloud;
    }

    void start() throws Exception {
        Properties p = new Properties();
        p.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        p.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(PORT));
        p.setProperty(BrokerConstants.SSL_PORT_PROPERTY_NAME, String.valueOf(SSL_PORT));
        p.setProperty(BrokerConstants.JKS_PATH_PROPERTY_NAME, new File(CloudStub.DIR, "cloud.p12").getAbsolutePath());
        p.setProperty(BrokerConstants.KEY_STORE_TYPE, "pkcs12");
        p.setProperty(BrokerConstants.KEY_STORE_PASSWORD_PROPERTY_NAME, CloudStub.STORE_PASSWORD);
        p.setProperty(BrokerConstants.KEY_MANAGER_PASSWORD_PROPERTY_NAME, CloudStub.STORE_PASSWORD);
        p.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(BrokerConstants.IMMEDIATE_BUFFER_FLUSH_PROPERTY_NAME, "true");
        for (int i = 0; ; i++) {
            try {
                server.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                        (clientId, user, password) -> user != null && password != null
                                && new String(password).equals(credentials.get(user)),
                        null);
                return;
            } catch (Exception e) {
                // Another test JVM on this machine may still hold the ports.
                if (i >= 900) {
                    throw e;
                }
                server.stopServer();
                Thread.sleep(1000);
            }
        }
    }

    void stop() {
        server.stopServer();
    }

    /** registryByToken: a fresh MQTT user name and password for an app session of this account. */
    String[] register(String accountId) {
        String user = accountId + "-" + cloud.newToken().substring(0, 12);
        String password = cloud.newToken();
        credentials.put(user, password);
        sessions.computeIfAbsent(accountId, k -> new CopyOnWriteArrayList<>()).add(user);
        return new String[]{user, password};
    }

    /** The account logged in on another phone: each of its app sessions hears code 10002 on its error topic. */
    int replaceSessions(String accountId) {
        List<String> users = sessions.getOrDefault(accountId, Collections.emptyList());
        for (String user : users) {
            server.internalPublish(MqttMessageBuilders.publish().topicName("u/" + accountId + "/" + user + "/error")
                    .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer("{\"code\":10002}", StandardCharsets.UTF_8)).build(), "cloud");
        }
        return users.size();
    }

    /** The speaker stand-in's own MQTT credentials, made when the device is bound. */
    String deviceSecret(String deviceId) {
        String password = cloud.newToken();
        credentials.put("device-" + deviceId, password);
        return password;
    }
}
