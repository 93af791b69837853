/*
 * Stand-in for the company's push broker (test support, not app code): a real MQTT broker
 * (Moquette) over TLS (ssl://127.0.0.1:port, certificate for 127.0.0.1 made at start) with what the
 * company's broker adds, computed from the stand-in server's store: it takes the accounts' names and
 * password hashes, answers the app's TOPIC_PINGREQ with TOPIC_PINGRESP, records the pings and the app's
 * receipts (/message/receive, mtHandleMsg) as store events, and pushes each message that the store publishes (mtNewMsg, the
 * message as the API lists it) to the connected client "v2m_<loginId>" of every session whose user
 * has the channel: the app subscribes to nothing, the broker pushes by client id.
 * Start: PushBroker.start(port, store) (port 0: a free one); trust() is the client side's trust.
 */
package com.telnevio.stubserver;

import com.google.gson.JsonObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PushBroker {
    public static final int DEFAULT_PORT = 8883;
    private static final String PASSWORD = "stand-in";

    private final Server server = new Server();
    private final Store store;
    private final Path keyStore;

    private PushBroker(Store store, Path keyStore) {
        this.store = store;
        this.keyStore = keyStore;
    }

    public static PushBroker start(int port, Store store) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("push-broker");
        Path keys = StubServer.selfSignedKeys(dir.resolve("broker.p12"), "broker");

        PushBroker broker = new PushBroker(store, keys);
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "disabled");
        p.setProperty("ssl_port", String.valueOf(port));
        p.setProperty("jks_path", keys.toString());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", PASSWORD);
        p.setProperty("key_manager_password", PASSWORD);
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("data_path", dir.toString());
        broker.server.startServer(new MemoryConfig(p), List.of(broker.new Handler()), null,
                (clientId, username, password) -> broker.checkValid(username, password), null);
        synchronized (store) {
            store.messageListeners.add(broker::publish);
        }
        return broker;
    }

    public int port() {
        return server.getSslPort();
    }

    public void stop() {
        synchronized (store) {
            store.messageListeners.clear();
        }
        server.stopServer();
    }

    /** Cuts every client off, as when the broker restarts. */
    public void dropConnections() {
        for (io.moquette.broker.ClientDescriptor client : server.listConnectedClients()) server.disconnectClient(client.getClientID());
    }

    /** A TLS context that trusts this broker's certificate (what a device with the company's CA installed has). */
    public SSLContext trust() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("broker", keys.getCertificate("broker"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    /** The account's name and password hash, as /login takes them. */
    private boolean checkValid(String username, byte[] password) {
        synchronized (store) {
            JsonObject u = username == null || password == null ? null : store.userByLogin(username);
            return u != null && Json.n(u, "status") >= 0 && new String(password, StandardCharsets.UTF_8).equalsIgnoreCase(Json.s(u, "password"));
        }
    }

    /** A new channel message goes to every logged-in session whose user has the channel (and, for a message to one user, to that user). */
    private void publish(JsonObject m) {
        JsonObject payload = m.deepCopy();
        payload.remove("replies");
        payload.remove("to");
        for (Map.Entry<String, String> session : store.sessions.entrySet()) {
            JsonObject u = store.users.get(session.getValue());
            if (Content.subscribed(u, Json.s(m, "chid")) && (!m.has("to") || Json.s(m, "to").equals(Json.s(u, "uid"))))
                push("v2m_" + session.getKey(), "mtNewMsg", payload.toString());
        }
    }

    /** Sends straight to the client's session, if it is connected (QoS 0). */
    public boolean push(String clientId, String topic, String payload) {
        try {
            Field sessions = Server.class.getDeclaredField("sessions");
            sessions.setAccessible(true);
            Object registry = sessions.get(server);
            Method retrieve = registry.getClass().getDeclaredMethod("retrieve", String.class);
            retrieve.setAccessible(true);
            Object session = retrieve.invoke(registry, clientId);
            if (session == null) return false;
            Method connected = session.getClass().getDeclaredMethod("connected");
            connected.setAccessible(true);
            if (!(Boolean) connected.invoke(session)) return false;
            Method send = session.getClass().getDeclaredMethod("sendNotRetainedPublishOnSessionAtQos", Topic.class, MqttQoS.class, io.netty.buffer.ByteBuf.class);
            send.setAccessible(true);
            send.invoke(session, new Topic(topic), MqttQoS.AT_MOST_ONCE, Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8));
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's publishes: pings are answered, receipts recorded. */
    private final class Handler extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "company-push";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            String topic = msg.getTopicName();
            if ("TOPIC_PINGREQ".equals(topic)) push(msg.getClientID(), "TOPIC_PINGRESP", "");
            if (List.of("TOPIC_PINGREQ", "/message/receive", "mtHandleMsg").contains(topic)) {
                String text = new String(ByteBufUtil.getBytes(msg.getPayload()), StandardCharsets.UTF_8);
                synchronized (store) {
                    JsonObject receipt = text.isEmpty() ? new JsonObject() : com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                    store.events.add(Json.put(receipt, "event", topic, "client_id", msg.getClientID(), "server_date", Account.now()));
                }
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }
    }
}
