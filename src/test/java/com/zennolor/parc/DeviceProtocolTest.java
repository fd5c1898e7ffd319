/*
 * Plays devices against the running server's /MobileDelivery WebSocket endpoint with a standard
 * client, and checks both the JSON replies and what the server writes to the device and delivery
 * tables. A Device opens its own connection and queues whatever the server sends, so tests read
 * replies and pushes in order with next(): parsed JSON for text frames, raw bytes for binary
 * frames, and the CLOSED marker when the connection ends. For messages that get no reply, await
 * polls the database until the expected value shows up. Before each test one group with enrollment
 * ID E1, one model and one version are created, and afterwards every still-open session is closed.
 */
package com.zennolor.parc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.parc.common.DigestUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.socket.BinaryMessage;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.AbstractWebSocketHandler;

/**
 * The device protocol on /MobileDelivery, played by a plain WebSocket client against the running server.
 */
public class DeviceProtocolTest extends ParcTestBase {

    /**
     * Queued when a connection closes. Tests compare next() results with it by equals.
     */
    private static final String CLOSED = "closed";

    /**
     * Directory the download test writes profile files into, one file per profile, named by the
     * profile id.
     */
    @Value("${upload.file.path}")
    private String uploadFilePath;

    /**
     * Every session a Device opens, so closeSessions can close those left open after each test.
     */
    private final List<WebSocketSession> sessions = new ArrayList<>();
    private long groupId;
    private long modelId;
    private long versionId;

    /** A device's connection: what the server sends lands in the queue, then CLOSED when it closes. */
    private class Device extends AbstractWebSocketHandler {
        /**
         * Unbounded queue filled by the client's receiving thread and drained by the test thread
         * in next().
         */
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        WebSocketSession session;

        /**
         * doHandshake returns a future, and waiting up to 10 seconds makes the constructor return
         * only with a connected session or throw.
         */
        Device() throws Exception {
            session = new StandardWebSocketClient().doHandshake(this, "ws://localhost:" + port + "/MobileDelivery")
                    .get(10, TimeUnit.SECONDS);
            sessions.add(session);
        }

        @Override
        protected void handleTextMessage(WebSocketSession s, TextMessage message) {
            // Text frames are parsed up front so tests can cast next() results to JSONObject.
            received.add(JSONObject.parseObject(message.getPayload()));
        }

        @Override
        protected void handleBinaryMessage(WebSocketSession s, BinaryMessage message) {
            // Copies the payload into a fresh array so tests can compare it with the file bytes
            // using assertArrayEquals.
            byte[] data = new byte[message.getPayloadLength()];
            message.getPayload().get(data);
            received.add(data);
        }

        @Override
        public void afterConnectionClosed(WebSocketSession s, CloseStatus status) {
            received.add(CLOSED);
        }

        /**
         * Arguments alternate key, value. An odd count throws at keysAndValues[i + 1], and a
         * non-String key throws a ClassCastException.
         */
        void send(Object... keysAndValues) throws Exception {
            JSONObject obj = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                obj.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            session.sendMessage(new TextMessage(obj.toJSONString()));
        }

        Object next() throws InterruptedException {
            // A null from poll means nothing arrived within 10 seconds, which fails the test
            // instead of blocking forever.
            Object message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing received", message);
            return message;
        }

        /**
         * The reply is simply the next queued message, so this only pairs correctly while no
         * unrequested push is waiting in the queue.
         */
        JSONObject reply(Object... request) throws Exception {
            send(request);
            return (JSONObject) next();
        }

        /**
         * The model name is fixed to match the model created before each test. The enrollment ID,
         * version string and serial vary per call.
         */
        JSONObject login(String enrollmentId, String androidVersion, String serial) throws Exception {
            return reply("command", "login", "group_password", enrollmentId, "android_version", androidVersion,
                    "model_name", "FZ-N1", "battery_level", "80", "kitting_version", "1.0",
                    "client_address", "127.0.0.1", "serial_number", serial);
        }
    }

    @Before
    public void groupModelVersion() {
        groupId = addGroup("G", "E1", "admin");
        modelId = addModel("FZ-N1");
        versionId = addVersion("Android 8");
    }

    @After
    public void closeSessions() throws Exception {
        for (WebSocketSession session : sessions) {
            // Some tests expect the server to have closed the connection already, so only open
            // sessions are closed.
            if (session.isOpen()) {
                session.close();
            }
        }
    }

    /** Waits for the server to have written what a device reported. */
    private void await(Object expected, String sql, Object... args) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about 10 seconds. Both sides are compared as
        // strings, so true matches a Boolean column, and null stands for no row. The last value
        // read is what the final assertion reports.
        Object actual = null;
        for (int i = 0; i < 100; i++) {
            List<Object> rows = jdbc.queryForList(sql, Object.class, args);
            actual = rows.isEmpty() ? null : rows.get(0);
            if (String.valueOf(expected).equals(String.valueOf(actual))) {
                return;
            }
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(expected), String.valueOf(actual));
    }

    @Test
    public void loginOkReplacesTheDeviceAndNgCloses() throws Exception {
        Device device = new Device();
        JSONObject reply = device.login("E1", "8", "SER1");
        assertEquals("OK", reply.getString("result"));
        // the token is not the serial number's hash, which anyone who reads the serial could make
        assertNotEquals(DigestUtil.digestBySha256("SER1"), reply.getString("token"));
        // No deliveries are waiting, so delivery_id is empty.
        assertEquals("", reply.getString("delivery_id"));
        await(true, "SELECT status FROM tbl_devices WHERE device_token = ?", reply.getString("token"));

        // A second login with the same serial succeeds even with the version written as Android 8,
        // and it leaves one device row.
        assertEquals("OK", new Device().login("E1", "Android 8", "SER1").getString("result"));
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tbl_devices", Integer.class));

        // A wrong enrollment ID, and a version that matches no stored one, are each answered NG
        // with an empty token, and then the server closes the connection.
        for (String[] wrong : new String[][] { { "nope", "8" }, { "E1", "9" } }) {
            Device refused = new Device();
            reply = refused.login(wrong[0], wrong[1], "SER2");
            assertEquals("NG", reply.getString("result"));
            assertEquals("", reply.getString("token"));
            assertEquals(CLOSED, refused.next());
        }
    }

    @Test
    public void loginReplyCarriesWaitingDeliveries() throws Exception {
        // stored as "Android 8", sent as "8"
        long profile = addProfile(groupId, modelId, versionId, "P", 0, "a.txt");
        // Only SER1's deliveries added with 0 as last argument are listed, comma-joined in
        // insertion order. The one added with 2 and the one for OTHER are left out.
        long first = addDelivery(groupId, profile, "SER1", 0);
        addDelivery(groupId, profile, "SER1", 2);
        long second = addDelivery(groupId, profile, "SER1", 0);
        addDelivery(groupId, profile, "OTHER", 0);
        assertEquals(first + "," + second, new Device().login("E1", "8", "SER1").getString("delivery_id"));
    }

    @Test
    public void nopKeepsOnlineAndCloseSetsOffline() throws Exception {
        Device device = new Device();
        String token = device.login("E1", "8", "SER1").getString("token");
        // Resetting status to 0 means only the nop can set it back to true; closing the session
        // must then set it false.
        jdbc.update("UPDATE tbl_devices SET status = 0");
        device.send("command", "nop", "token", token);
        await(true, "SELECT status FROM tbl_devices");
        device.session.close();
        await(false, "SELECT status FROM tbl_devices");
    }

    @Test
    public void downloadSendsContentOrFileOrErrorCode() throws Exception {
        Device device = new Device();
        String token = device.login("E1", "8", "SER1").getString("token");
        long txt = addProfile(groupId, modelId, versionId, "Txt", 0, "p.txt");
        long enc = addProfile(groupId, modelId, versionId, "Enc", 1, "p.enc");
        long noFile = addProfile(groupId, modelId, versionId, "None", 0, "");
        long missing = addProfile(groupId, modelId, versionId, "Missing", 2, "p.db");
        new File(uploadFilePath).mkdirs();
        // The text has blank lines and padding around KEY-1, and the reply content is KEY-1 alone:
        // the first non-blank line, trimmed.
        Files.write(new File(uploadFilePath, String.valueOf(txt)).toPath(), "\n \n  KEY-1  \nnext\n".getBytes());
        // The bytes include 0 and 0xff, so they only match if the binary frame carries the file
        // unchanged.
        byte[] secret = { 0, 1, 2, (byte) 0xff };
        Files.write(new File(uploadFilePath, String.valueOf(enc)).toPath(), secret);
        // Makes sure no file exists for this profile, even one left by an earlier run.
        new File(uploadFilePath, String.valueOf(missing)).delete();

        JSONObject reply = device.reply("command", "download", "token", token,
                "delivery_id", String.valueOf(addDelivery(groupId, txt, "SER1", 0)));
        assertEquals("KEY-1", reply.getString("content"));
        assertEquals("", reply.getString("error_code"));
        device.send("command", "download", "token", token,
                "delivery_id", String.valueOf(addDelivery(groupId, enc, "SER1", 0)));
        assertArrayEquals(secret, (byte[]) device.next());

        String delivery = String.valueOf(addDelivery(groupId, txt, "SER1", 0));
        // Error codes: 102 for an unknown token, 103 for an unknown delivery ID or another
        // serial's delivery, 101 for a profile with an empty file name, and 104 for a file that is
        // absent.
        assertEquals("102", device.reply("command", "download", "token", "unknown", "delivery_id", delivery)
                .getString("error_code"));
        assertEquals("103", device.reply("command", "download", "token", token, "delivery_id", "999999")
                .getString("error_code"));
        assertEquals("103", device.reply("command", "download", "token", token,
                "delivery_id", String.valueOf(addDelivery(groupId, txt, "OTHER", 0))).getString("error_code"));
        assertEquals("101", device.reply("command", "download", "token", token,
                "delivery_id", String.valueOf(addDelivery(groupId, noFile, "SER1", 0))).getString("error_code"));
        assertEquals("104", device.reply("command", "download", "token", token,
                "delivery_id", String.valueOf(addDelivery(groupId, missing, "SER1", 0))).getString("error_code"));
    }

    @Test
    public void resultsUpdateTheDeliveryStatuses() throws Exception {
        Device device = new Device();
        String token = device.login("E1", "8", "SER1").getString("token");
        long profile = addProfile(groupId, modelId, versionId, "P", 0, "a.txt");
        long id = addDelivery(groupId, profile, "SER1", 0);
        // Joins the three status columns and the kitting detail, so one await checks all four
        // values at once.
        String sql = "SELECT CONCAT(delivery_status, download_status, kitting_status, '|', IFNULL(kitting_detail, ''))"
                + " FROM tbl_delivery_history WHERE delivery_id = ?";

        device.send("command", "download_result", "token", token, "delivery_id", String.valueOf(id), "result", "OK");
        device.send("command", "kitting_result", "token", token, "delivery_id", String.valueOf(id), "result", "NG",
                "error_message", "{\"wifi\":\"failed\"}");
        device.send("command", "delivery", "token", token, "delivery_id", String.valueOf(id), "result", "OK");
        // 221 reads as delivery 2, download 2, kitting 1: OK is stored as 2 and NG as 1, and the
        // error message lands in kitting_detail.
        await("221|{\"wifi\":\"failed\"}", sql, id);

        // NG cascades: a failed download fails the kitting, a failed delivery fails all three
        long second = addDelivery(groupId, profile, "SER1", 0);
        device.send("command", "download_result", "token", token, "delivery_id", String.valueOf(second), "result", "NG");
        // A failed download gives 011, which also marks the kitting failed and leaves the delivery
        // at 0.
        await("011|", sql, second);
        long third = addDelivery(groupId, profile, "SER1", 0);
        device.send("command", "delivery", "token", token, "delivery_id", String.valueOf(third), "result", "NG");
        await("111|", sql, third);
        // an unknown token, or another device's delivery, changes nothing (messages of one session are handled in order)
        long fourth = addDelivery(groupId, profile, "SER1", 0);
        long others = addDelivery(groupId, profile, "OTHER", 0);
        device.send("command", "delivery", "token", "unknown", "delivery_id", String.valueOf(fourth), "result", "OK");
        device.send("command", "delivery", "token", token, "delivery_id", String.valueOf(others), "result", "OK");
        device.send("command", "download_result", "token", token, "delivery_id", String.valueOf(fourth), "result", "OK");
        await("020|", sql, fourth);
        assertEquals("000|", jdbc.queryForObject(sql, String.class, others));
    }

    @Test
    public void logoutDeletesTheDevice() throws Exception {
        Device device = new Device();
        String token = device.login("E1", "8", "SER1").getString("token");
        // another device that sends this token only closes itself
        Device other = new Device();
        other.login("E1", "8", "SER2");
        other.send("command", "logout", "token", token);
        assertEquals(CLOSED, other.next());
        assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tbl_devices", Integer.class));
        // The owner's logout closes it and removes its row, leaving only SER2.
        device.send("command", "logout", "token", token);
        assertEquals(CLOSED, device.next());
        await("SER2", "SELECT GROUP_CONCAT(serial_number) FROM tbl_devices");
    }

    @Test
    public void consoleReachesTheDevice() throws Exception {
        // the device logs in again on a new connection while its first one is still open: the new one is reached
        new Device().login("E1", "Android 8", "SER1");
        Device device = new Device();
        String token = device.login("E1", "Android 8", "SER1").getString("token");
        long profile = addProfile(groupId, modelId, versionId, "P", 1, "p.enc");

        // Opening the device list pushes a nop to the connected device.
        mvc.perform(as("admin", "/devices").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1"));
        assertEquals("nop", ((JSONObject) device.next()).getString("command"));

        // Assigning the profile to this token pushes a delivery command carrying the new history
        // row's id, the delay 5 and the profile type 1.
        mvc.perform(as("admin", "/assign").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("devicesToken", token).param("selectAllDevicesFlag", "0")
                .param("profileSelect", String.valueOf(profile)).param("delayTimeSelect", "5"));
        JSONObject delivery = (JSONObject) device.next();
        assertEquals("delivery", delivery.getString("command"));
        assertEquals(jdbc.queryForObject("SELECT delivery_id FROM tbl_delivery_history", String.class),
                delivery.getString("delivery_id"));
        assertEquals("5", delivery.getString("delay_time"));
        assertEquals(1, (int) delivery.getInteger("profile_type"));

        // Cutting the device off sends exit and then closes the connection from the server side.
        mvc.perform(as("admin", "/deviceCutOff").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("deviceTokenCutOff", token));
        JSONObject exit = (JSONObject) device.next();
        assertEquals("exit", exit.getString("command"));
        assertEquals(CLOSED, device.next());
        assertFalse(device.session.isOpen());
    }
}
