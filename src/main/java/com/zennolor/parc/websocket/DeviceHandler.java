/*
 * Handles device WebSocket connections. Each text frame is parsed as JSON and routed by its
 * "command" field to login, download, result-reporting, logout or keep-alive handling, and these
 * check the device through the repositories and reply on the same session. Login stores a new
 * device row with a freshly generated token and returns the pending delivery ids. Later commands
 * send that token back; it is resolved to a serial number and checked against the delivery record
 * before any profile content is sent or any status is written. Three static maps, keyed by token,
 * serial number and session id, share one SessionData per device, so the static send methods can
 * reach a device from outside a request. Login and keep-alive put entries in; logout, connection
 * close and the exit send remove them, and the device's online status in the database follows the
 * same events.
 */
package com.zennolor.parc.websocket;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.parc.common.DateUtil;
import com.zennolor.parc.common.DigestUtil;
import com.zennolor.parc.common.FileUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeliveryHistoryEntity;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.ModelEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.VersionEntity;
import com.zennolor.parc.repository.DeliveryRepository;
import com.zennolor.parc.repository.DeliveryTaskRepository;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.ModelsRepository;
import com.zennolor.parc.repository.VersionsRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.socket.BinaryMessage;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.AbstractWebSocketHandler;

/**
 * Spring builds the handler with autowired repositories, but the session maps are static, so they
 * are shared by every instance and by the static send methods.
 */
public class DeviceHandler extends AbstractWebSocketHandler {
    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(DeviceHandler.class);

    /**
     * deliveryRepository.
     */
    @Autowired
    private DeliveryRepository deliveryRepo;

    /**
     * devicesRepository.
     */
    @Autowired
    private DevicesRepository devicesRepo;

    /**
     * versionsRepo.
     */
    @Autowired
    private VersionsRepository versionsRepo;

    /**
     * modelsRepo.
     */
    @Autowired
    private ModelsRepository modelsRepo;

    /**
     * groupRepo.
     */
    @Autowired
    private GroupRepository groupRepo;

    /**
     * deliveryTaskRepo.
     */
    @Autowired
    private DeliveryTaskRepository deliveryTaskRepo;

    /**
     * fileUtil.
     */
    @Autowired
    private FileUtil fileUtil;

    /**
     * devices token map.
     */
    private static ConcurrentHashMap<String, SessionData> sDevicesTokenMap
            = new ConcurrentHashMap<String, SessionData>() {

                // ConcurrentHashMap throws NullPointerException when remove is given a null key.
                // This override returns null instead, so cleanup code can pass a token that was
                // never set.
                @Override
                public SessionData remove(Object key) {
                    if (key == null) {
                        return null;
                    }

                    return super.remove(key);
                }
            };

    /**
     * serial number map.
     */
    private static ConcurrentHashMap<String, SessionData> sSerialNumberMap
    = new ConcurrentHashMap<String, SessionData>() {

        // Same null-tolerant remove as the token map. It is needed because logout and close can
        // pass a serial number that is null for sessions that never logged in.
        @Override
        public SessionData remove(Object key) {
            if (key == null) {
                return null;
            }

            return super.remove(key);
        }
    };

    /**
     * session map.
     */
    private static ConcurrentHashMap<String, SessionData> sSessionIdMap
    = new ConcurrentHashMap<String, SessionData>() {

        // Same null-tolerant remove. This map, keyed by WebSocketSession id, holds every session
        // seen by login or nop, and it is the set that sendNopMessageToUser walks.
        @Override
        public SessionData remove(Object key) {
            if (key == null) {
                return null;
            }

            return super.remove(key);
        }
    };

    /**
     * 端末からの命令を "command" に応じて振り分ける.
     *
     * @param session
     *            session
     * @param message
     *            TextMessage
     */
    @Override
    public void handleTextMessage(
            WebSocketSession session,
            TextMessage message) {

        logger.debug("handleTextMessage() start");

        try {

            // A payload that is not valid JSON, or one without "command" (a switch on a null
            // string throws NullPointerException), ends in the catch below, so a bad frame is
            // logged and gets no reply.
            JSONObject obj = JSONObject.parseObject(message.getPayload());

            String action = obj.getString("command");

            logger.debug("action : " + action);

            // Commands not listed fall to default and are dropped. Login, download, logout and nop
            // act on the session; the three result commands only write delivery status to the
            // database.
            switch (action) {

            case "login":

                commandLogin(session, obj);

                break;

            case "download":

                commandDownload(session, obj);

                break;

            case "download_result":

                commandDownloadResult(obj);

                break;

            case "kitting_result":

                commandKittingResult(obj);

                break;

            case "delivery":

                commandDeliveryResult(obj);

                break;

            case "logout":

                commandLogout(session, obj);

                break;

            case "nop":

                commandNop(session, obj);

                break;

            default:
                logger.debug("action is others,do nothing");

                break;
            }

        } catch (Exception e) {

            // Exceptions stop here, so the connection stays open after a failed command.
            // IOExceptions rethrown by commandLogin also end here.
            logger.error("handleTextMessage() failed!", e);
        }

        logger.debug("handleTextMessage() end");
    }

    /**
     * 定期的に無通信状態のWebSocketチェックする.
     *
     * @param session
     *            session
     * @param requset
     *            JSONObject
     */
    private void commandNop(
            WebSocketSession session,
            JSONObject requset) {

        logger.debug("commandNop() start");

        String sessionId = session.getId();

        // Keep-alive from the device. It puts the session back into the maps and, for a logged-in
        // session, marks the device online again.
        SessionData data = sSessionIdMap.get(sessionId);

        if (data == null) {

            // A session unknown to the maps gets an empty SessionData. Its token and serial number
            // stay null, so only the session-id map below receives an entry.
            data = new SessionData(session);
        }

        String token = data.getDeviceToken();
        String serial = data.getSerialNumber();

        logger.debug("token : " + token + " serial : " + serial);
        logger.debug("data : " + data);

        if (!TextUtil.isEmpty(token)) {

            logger.debug("token is not empty");

            // Writes status true to the device row, undoing the false written by a transport error
            // or close for the same token.
            devicesRepo.updateStatusByDeviceToken(true, token);

            sDevicesTokenMap.put(token, data);
        }

        if (!TextUtil.isEmpty(serial)) {

            logger.debug("serial is not empty");

            sSerialNumberMap.put(serial, data);
        }

        // Putting the same object back under all three keys restores any entry that was removed
        // while the session stayed open.
        sSessionIdMap.put(sessionId, data);

        logger.debug("commandNop() end");
    }

    /**
     * LOGIN Authentication.
     * <p>
     * - command : "login"
     * <p>
     * - request : group_password, android_version, model_name, battery_level,
     * kitting_version, client_address, serial_number
     * <p>
     * - response : command , result, token, delivery_id
     *
     * @param session
     *            session
     * @param requset
     *            JSONObject
     * @throws IOException
     */
    private void commandLogin(
            WebSocketSession session,
            JSONObject requset) throws IOException {

        logger.debug("commandLogin() start");

        // The reply starts as NG with empty token and delivery id, and only a successful
        // loginCheck turns it to OK.
        String res = "NG";
        String deliveryId = "";
        String serialNumber = "";
        String token = "";

        try {
            String groupPassword = requset.getString("group_password");
            String androidVersion = requset.getString("android_version");
            String modelName = requset.getString("model_name");
            String battery = requset.getString("battery_level");
            String kittingVersion = requset.getString("kitting_version");
            String address = requset.getString("client_address");
            serialNumber = requset.getString("serial_number");
            // a random part, so that the token cannot be worked out from the serial number
            token = DigestUtil.digestBySha256(serialNumber + UUID.randomUUID());

            logger.debug("Requset => " + "androidVersion : " + androidVersion
                    + " modelName : " + modelName + " battery : " + battery + " kittingVersion : " + kittingVersion
                    + " address : " + address + " serialNumber : " + serialNumber);

            logger.debug("Sha256 => " + "token : " + token);

            // Request login check.
            res = loginCheck(session, groupPassword, serialNumber, token, modelName, androidVersion, address, battery,
                    kittingVersion);
            // Pending deliveries are looked up only after the device row has been saved. An
            // exception in either step is caught below and turns the result into NG.
            if (res.equals("OK")) {
                deliveryId = getDeliveryId(groupPassword, serialNumber, androidVersion);
            }

            logger.debug("check is res : " + res);

        } catch (Exception e) {

            logger.error("commandLogin() failed!", e);

            res = "NG";
        }

        // Send message.
        try {
            JSONObject rep = new JSONObject();
            rep.put("command", "login");
            rep.put("result", res);

            // The token and delivery ids go back only on OK. On NG the device gets empty strings
            // even though a token was generated.
            if (res.equals("OK")) {

                rep.put("token", token);
                rep.put("delivery_id", deliveryId);

            } else {

                rep.put("token", "");
                rep.put("delivery_id", "");
            }

            logger.debug("Rep : " + rep.toString());

            TextMessage loginMsg = new TextMessage(rep.toString());

            // If the send fails, control jumps to the catch, which closes the session and
            // rethrows, and the maps are not updated.
            session.sendMessage(loginMsg);

            if (res.equals("OK")) {

                String sessionId = session.getId();

                // Register the session by serial number, token and session id.
                sDevicesTokenMap.remove(token);

                // Removing by serial number finds the SessionData of an earlier connection of the
                // same device, if any. Its session id and old token are then unmapped, so the old
                // connection no longer resolves to this device.
                SessionData data = sSerialNumberMap.remove(serialNumber);

                if (data == null) {

                    data = new SessionData(session);

                } else {

                    sSessionIdMap.remove(data.getSession().getId());
                    sDevicesTokenMap.remove(data.getDeviceToken());
                }

                // The found SessionData is reused and pointed at the new session, so all three
                // maps end up holding one shared instance.
                data.setSession(session);
                data.setDeviceToken(token);
                data.setSerialNumber(serialNumber);

                logger.debug("sessionId : " + sessionId);
                logger.debug("data : " + data);

                // Example: serial S logs in on session B while still mapped from session A with
                // token T1. A's id and T1 were removed above, and now S, the new token T2 and B's
                // id all map to the same data.
                sSerialNumberMap.put(serialNumber, data);

                sDevicesTokenMap.put(token, data);

                sSessionIdMap.put(sessionId, data);

            } else {

                // An NG login closes the connection right after the NG reply has been sent.
                session.close();
            }

        } catch (IOException ie) {

            // The session is closed and the IOException rethrown; handleTextMessage catches and
            // logs it.
            session.close();

            logger.error("commandLogin() failed!", ie);

            throw ie;
        }

        logger.debug("commandLogin() end");
    }

    /**
     * - command : "download" - request : token, delivery_id -
     * response : command , token, delivery_id, content, error_code.
     *
     * @param session
     * @param requset
     *            JSONObject
     * @throws IOException
     */
    private void commandDownload(
            WebSocketSession session,
            JSONObject requset) throws IOException {

        logger.debug("commandDownload() start");

        String deliveryId = "";
        String serialNumber = "";
        String token = "";
        // The switch below runs only when canDelivery is true, normally after findProfileType has
        // set this value. If findProfileType throws after canDelivery became true, the default 1
        // stays and the encrypted path is taken.
        int profileType = 1;
        boolean canDelivery = false;

        try {
            token = requset.getString("token");
            deliveryId = requset.getString("delivery_id");

            logger.debug("Requset " + "token : " + token + " " + "deliveryId :" + deliveryId);

            if (!TextUtil.isEmpty(token)) {
                // The token must belong to a device row. Its serial number must then match the
                // delivery's serial number, so a device can only download its own deliveries.
                serialNumber = checkToken(token);
            }

            logger.debug("serialNumber : " + serialNumber);

            if (!TextUtil.isEmpty(serialNumber)) {

                if (!TextUtil.isEmpty(deliveryId)) {
                    canDelivery = checkDeliveryId(deliveryId, serialNumber);
                }
            }

            logger.debug("canDelivery : " + canDelivery);

            if (canDelivery) {

                profileType = findProfileType(deliveryId);
            }

            logger.debug("profileType : " + profileType);

        } catch (Exception e) {

            // A non-numeric delivery id throws from Long.valueOf and is logged. serialNumber and
            // canDelivery then keep their values, and those values pick the error code below.
            logger.error("commandDownload() failed!", e);
        }

        // 返信するデファルト値設定.
        JSONObject jsonRes = new JSONObject();
        jsonRes.put("command", "download");
        jsonRes.put("token", token);
        jsonRes.put("delivery_id", deliveryId);
        jsonRes.put("content", "");
        jsonRes.put("error_code", "");

        String errorCode = "";

        // Error codes are chosen in order: 102 when the token did not resolve to a serial number,
        // then 103 when the delivery check failed. Code 101 comes from the download helpers.
        if (TextUtil.isEmpty(serialNumber)) {

            errorCode = "102";

        } else if (!canDelivery) {

            errorCode = "103";

        } else {

            logger.debug("download profile type is : " + profileType);

            // Type 0 returns the PWD content as a string inside the JSON text reply. Types 1 and 2
            // send the encrypted bytes as a binary frame. Any other type is answered with 103.
            switch (profileType) {
            // PWD MODE.
            case 0:

                StringBuffer error = new StringBuffer();
                String sendMsg = downloadByPwdFile(deliveryId, error);

                // ダウンロード成功.
                if (sendMsg != null) {

                    jsonRes.put("content", sendMsg);

                } else {

                    // On failure the helper has put an error code into the buffer, and that text
                    // becomes the reply's error_code.
                    errorCode = error.toString();
                }

                break;

            // ENC MODE.
            case 1:

            // Types 1 and 2 share the encrypted path.
            case 2:

                StringBuffer errorMsg = new StringBuffer();

                byte[] sendMsgByEncData = downloadByEncFile(deliveryId, errorMsg);

                if (sendMsgByEncData != null) {

                    BinaryMessage downloadMsg = new BinaryMessage(sendMsgByEncData);

                    session.sendMessage(downloadMsg);

                    // On success only the binary frame is sent, because the return skips the JSON
                    // reply. On failure control falls through to the JSON error reply.
                    return;

                } else {

                    errorCode = errorMsg.toString();
                }

                break;

            default:

                errorCode = "103";

                break;

            }
        }

        logger.debug("errorCode : " + errorCode);
        logger.debug("jsonRes : " + jsonRes.toString());

        // error_code is set after the logs above, so those logs show the default empty value. An
        // empty code with content filled in means a type 0 success.
        jsonRes.put("error_code", errorCode);

        TextMessage downloadMsg = new TextMessage(jsonRes.toString());
        session.sendMessage(downloadMsg);

        logger.debug("commandDownload() end ");
    }

    /**
     * コンフィグファイルダウンロード結果をチェックする
     *
     * @param requset
     *            JSONObject
     */
    private void commandDownloadResult(JSONObject requset) {

        logger.debug("commandDownloadResult() start");

        try {
            // A missing result makes updateDownloadStatus throw NullPointerException, which is
            // caught below. A missing token or delivery id just skips the update.
            String result = requset.getString("result");
            String token = requset.getString("token");
            String deliveryId = requset.getString("delivery_id");

            logger.debug("Requset " + "result : " + result + " " + "token :" + token + " deliveryId :" + deliveryId);

            String serialNumber = null;

            if (!TextUtil.isEmpty(token)) {
                serialNumber = checkToken(token);
            }

            logger.debug("serialNumber : " + serialNumber);

            // The update runs only when the token maps to a device and the delivery belongs to
            // that serial number. Otherwise the report is dropped without any reply.
            if (!TextUtil.isEmpty(serialNumber) && !TextUtil.isEmpty(deliveryId)) {

                boolean canDelivery = checkDeliveryId(deliveryId, serialNumber);

                if (canDelivery) {

                    logger.debug("認証OK");

                    updateDownloadStatus(result, deliveryId);
                }
            }

        } catch (Exception e) {

            logger.error("commandDownloadResult() failed!", e);
        }

        logger.debug("commandDownloadResult() end");
    }

    /**
     * キットィングデータ実行結果をチェックする
     *
     * @param requset
     *            JSONObject
     */
    private void commandKittingResult(JSONObject requset) {

        logger.debug("commandKittingResult() start");

        try {
            String result = requset.getString("result");
            // error_message is stored as the kitting detail text. Only this command supplies one;
            // the cascades from the other updates store an empty detail.
            String message = requset.getString("error_message");
            String token = requset.getString("token");
            String deliveryId = requset.getString("delivery_id");

            logger.debug("Requset " + "result : " + result + " message :" + message + " token :" + token
                    + " deliveryId :" + deliveryId);

            String serialNumber = null;

            if (!TextUtil.isEmpty(token)) {
                serialNumber = checkToken(token);
            }

            logger.debug("serialNumber : " + serialNumber);

            if (!TextUtil.isEmpty(serialNumber) && !TextUtil.isEmpty(deliveryId)) {

                boolean canDelivery = checkDeliveryId(deliveryId, serialNumber);

                if (canDelivery) {

                    logger.debug("認証OK");

                    // キッティングデータ実行結果書き込み.
                    updateKittingStatus(result, message, deliveryId);
                }
            }

        } catch (Exception e) {

            logger.error("commandKittingResult() failed!", e);
        }

        logger.debug("commandKittingResult() end");
    }

    /**
     * 配信結果をチェックする
     *
     * @param requset
     *            JSONObject
     */
    private void commandDeliveryResult(JSONObject requset) {

        logger.debug("commandDeliveryResult() start");

        try {
            String result = requset.getString("result");
            String token = requset.getString("token");
            String deliveryId = requset.getString("delivery_id");

            logger.debug("Requset " + "result : " + result + " " + "token :" + token + " deliveryId :" + deliveryId);

            String serialNumber = null;

            if (!TextUtil.isEmpty(token)) {
                serialNumber = checkToken(token);
            }

            logger.debug("serialNumber : " + serialNumber);

            if (!TextUtil.isEmpty(serialNumber) && !TextUtil.isEmpty(deliveryId)) {

                boolean canDelivery = checkDeliveryId(deliveryId, serialNumber);

                if (canDelivery) {

                    logger.debug("認証OK");

                    // A delivery NG also marks the download and kitting status NG; see
                    // updateDeliveryStatus.
                    updateDeliveryStatus(result, deliveryId);
                }
            }

        } catch (Exception e) {

            logger.error("commandDeliveryResult() failed!", e);
        }

        logger.debug("commandDeliveryResult() end");
    }

    /**
     * commandLogout.
     *
     * @param session
     *            sesion WebSocketSession
     * @param requset
     *            JSONObject
     * @throws IOException
     *             Exception
     */
    private void commandLogout(
            WebSocketSession session,
            JSONObject requset) throws IOException {

        logger.debug("commandLogout() start");

        // The request's token is used only when it equals the token stored for this same session,
        // so one connection cannot delete another device's row.
        String token = requset.getString("token");

        logger.debug("token : " + token);

        String serialNumber = null;
        // only the token this session logged in with
        SessionData own = sSessionIdMap.get(session.getId());
        if (!TextUtil.isEmpty(token) && own != null && token.equals(own.getDeviceToken())) {
            serialNumber = checkToken(token);
            logger.debug("serialNumber : " + serialNumber);

            // The device row is deleted only when the token still resolves to a row.
            if (!TextUtil.isEmpty(serialNumber)) {

                logger.debug("serialNumber is not empty");

                devicesInfoDelete(token);
            }

            // A null serial number passes through the overridden remove without error.
            sSerialNumberMap.remove(serialNumber);

            sDevicesTokenMap.remove(token);
        }

        String sessionId = session.getId();
        // This cleanup runs whether or not the token matched, so any logout drops this session's
        // own entries before the close.
        SessionData data = sSessionIdMap.remove(sessionId);

        if (data != null) {

            sSerialNumberMap.remove(data.getSerialNumber());

            sDevicesTokenMap.remove(data.getDeviceToken());
        }

        logger.debug("sSerialNumberMap : " + sSerialNumberMap);
        logger.debug("sDevicesTokenMap : " + sDevicesTokenMap);

        // Closing makes Spring call afterConnectionClosed, which finds no session-id entry left
        // and writes no status.
        session.close();

        logger.debug("commandLogout() end");
    }

    /**
     * コネクション確立する後、このコールバックが呼ばれる.
     *
     * @param session
     *            WebSocketSession
     * @throws Exception
     *             例外
     */
    @Override
    public void afterConnectionEstablished(WebSocketSession session)
            throws Exception {
        logger.debug("afterConnectionEstablished() start");

        // Nothing is registered on connect. A session first enters the maps through login or nop.
        String sessionId = session.getId();

        logger.debug("afterConnectionEstablished() sessionId: " + sessionId);

        logger.debug("afterConnectionEstablished() end");
    }

    /**
     * 通信エラーが発生した場合、このコールバックが実行する.
     *
     * @param session
     *            session
     * @param exception
     *            exception
     * @throws Exception
     *             exception
     */
    @Override
    public void handleTransportError(WebSocketSession session, Throwable exception)
            throws Exception {
        logger.debug("handleTransportError() start");

        String sessionId = session.getId();

        // The entry is looked up, not removed. The maps keep it until afterConnectionClosed runs
        // for this session.
        SessionData data = sSessionIdMap.get(sessionId);

        logger.debug("handleTransportError() sessionId: " + sessionId + ", session isOpen(): " + session.isOpen());

        if (data != null) {

            String token = data.getDeviceToken();

            if (!TextUtil.isEmpty(token)) {

                logger.debug("token is not empty ");

                // Marks the device offline in the database.
                devicesRepo.updateStatusByDeviceToken(false, token);
            }

            // An exit command is sent only to sessions known to the maps. It carries the token, a
            // retry delay converted by DateUtil from 2 seconds, and a fixed reason.
            JSONObject rep = new JSONObject();
            rep.put("command", "exit");
            rep.put("token", token);
            rep.put("retry", DateUtil.toMillisecondFromSecond(2L));
            rep.put("reason", "Server maintenance");

            TextMessage msg = new TextMessage(rep.toString());

            // If this send throws, the exception leaves the method before the close below.
            session.sendMessage(msg);
        }

        // SESSION_NOT_RELIABLE closes the connection; map cleanup is left to
        // afterConnectionClosed.
        session.close(CloseStatus.SESSION_NOT_RELIABLE);

        logger.debug("handleTransportError() end");
    }

    /**
     * 接続が閉じたことが検出された場合、このコールバックが実行する.
     *
     * @param session
     *            session
     * @param closeStatus
     *            closeStatus
     * @throws Exception
     *             例外
     */
    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus)
            throws Exception {
        logger.debug("afterConnectionClosed() start");

        String sessionId = session.getId();

        logger.debug("afterConnectionClosed() sessionId: " + sessionId + ", session isOpen(): " + session.isOpen());

        // Removing by session id first yields the SessionData whose token and serial number key
        // the other two maps.
        SessionData data = sSessionIdMap.remove(sessionId);
        String token = null;

        // If a newer login of the same serial number replaced this session, that login already
        // unmapped this session id. data is then null, and the newer entries and status are left
        // untouched.
        if (data != null) {
            logger.debug("SessionData : " + data.toString());

            token = data.getDeviceToken();

            sDevicesTokenMap.remove(token);

            sSerialNumberMap.remove(data.getSerialNumber());
        }

        if (!TextUtil.isEmpty(token)) {

            logger.debug("token is not empty ");

            // Status false is written only for a token this session held.
            devicesRepo.updateStatusByDeviceToken(false, token);
        }

        // The session is usually already closed when this runs; the check avoids a second close.
        if (session.isOpen()) {
            session.close();
        }

        logger.debug("afterConnectionClosed() end");
    }

    /**
     * 配信依頼待ち状態のクライアントにメッセーを送信する.
     *
     * @param message
     *            message
     * @param serialNumber
     *            String
     */
    public static void sendMessageToUserByDelivery(String serialNumber,
            TextMessage message) {

        logger.debug("sendMessageToUserByDelivery() start");

        try {

            // This is static, so code outside a WebSocket request can push a message to a device
            // by serial number. A device missing from the map or with a closed session is skipped
            // silently.
            SessionData data = sSerialNumberMap.get(serialNumber);

            if (data != null && data.getSession().isOpen()) {

                logger.debug("message : " + message.toString());

                // An IOException is only logged, so the caller cannot tell a sent message from a
                // skipped one.
                data.getSession().sendMessage(message);
            }

        } catch (IOException e) {

            logger.error("sendMessageToUserByDelivery() failed!", e);
        }

        logger.debug("sendMessageToUserByDelivery() end");
    }

    /**
     * 接続中の全クライアントにnop命令を送信する.
     */
    public static void sendNopMessageToUser() {

        logger.debug("sendNopMessageToUser() start");

        // Iteration over a ConcurrentHashMap is weakly consistent, so sessions added or removed
        // during the loop do not cause a ConcurrentModificationException.
        for (Map.Entry<String, SessionData> entry : sSessionIdMap.entrySet()) {

            SessionData data = entry.getValue();

            // one session that fails does not stop the others
            try {

                // Closed sessions still in the map are skipped, not removed.
                if (data.getSession().isOpen()) {

                    logger.debug("SessionData : " + data.toString());

                    JSONObject rep = new JSONObject();
                    rep.put("command", "nop");
                    // A session registered by nop without a login has a null token here.
                    rep.put("token", data.getDeviceToken());

                    logger.debug("rep : " + rep.toString());

                    TextMessage nopMsg = new TextMessage(rep.toString());

                    data.getSession().sendMessage(nopMsg);
                }

            } catch (IOException e) {

                logger.error("sendMessageToUserByDelivery() failed!", e);
            }
        }

        logger.debug("sendNopMessageToUser() end");
    }

    /**
     * 端末配信依頼待ち状態の解除されたとき
     *
     * @param serialNumber
     *            serialNumber
     * @param message
     *            message
     * @return 成功するか
     */
    public static boolean sendMessageToUserByExit(String serialNumber,
            TextMessage message) {

        logger.debug("sendMessageToUserByExit() start");

        try {

            // Returns true only when the message was sent to an open session. A missing entry, a
            // closed session or an IOException returns false.
            SessionData data = sSerialNumberMap.get(serialNumber);

            if (data != null) {

                logger.debug("SessionData : " + data.toString());

                WebSocketSession session = data.getSession();

                if (session.isOpen()) {

                    logger.debug("message : " + message.toString());

                    session.sendMessage(message);

                    // The session is closed right after the message, and then all three keys are
                    // removed. An IOException from the send or the close skips the removals and
                    // leads to false.
                    session.close();

                    sSerialNumberMap.remove(serialNumber);

                    sDevicesTokenMap.remove(data.getDeviceToken());

                    // With the session id gone, afterConnectionClosed for this session finds no
                    // data and writes no offline status.
                    sSessionIdMap.remove(session.getId());

                    return true;
                }
            }

        } catch (IOException e) {

            logger.error("sendMessageToUserByExit() failed!", e);
        }

        logger.debug("sendMessageToUserByExit() end");

        return false;
    }

    /**
     * ダウンロード処理を実行する.
     *
     * @param deliveryId
     *            String
     * @param error
     *            StringBuffer
     * @return 成功や失敗か
     */
    private byte[] downloadByEncFile(String deliveryId, StringBuffer error) {

        logger.debug("downloadByEncFile() start");

        // Long.valueOf cannot fail here, because checkDeliveryId already parsed the same id before
        // this method is reached.
        DeliveryHistoryEntity delivery = deliveryRepo.findOne(Long.valueOf(deliveryId));

        if (delivery != null) {

            ProfileEntity profile = delivery.getProfile();

            if (profile != null) {

                // FileUtil reads the content by profile id. The error buffer is passed on for
                // FileUtil to write its own codes.
                if (!profile.getClientFile().equals("")) {

                    logger.debug("profile : " + profile.toString());

                    return fileUtil.downloadByEncFile(profile.getProfileId(),
                            error);
                }
            }
        }

        // Code 101 is appended only on these early exits: no delivery, no profile, or an empty
        // client file name.
        error.append("101");

        logger.debug("error : " + error.toString());

        logger.debug("downloadByEncFile() end");

        return null;
    }

    /**
     * PWDファイルの内容を取得する.
     *
     * @param deliveryId
     * @param error
     * @return
     */
    private String downloadByPwdFile(String deliveryId, StringBuffer error) {

        logger.debug("downloadByPwdFile() start");

        // Same checks and 101 code as downloadByEncFile, but FileUtil returns the content as a
        // String that goes into the JSON reply.
        DeliveryHistoryEntity delivery = deliveryRepo.findOne(Long.valueOf(deliveryId));

        if (delivery != null) {

            ProfileEntity profile = delivery.getProfile();

            if (profile != null) {

                if (!profile.getClientFile().equals("")) {

                    logger.debug("profile : " + profile.toString());

                    return fileUtil.downloadByPwdFile(profile.getProfileId(), error);
                }
            }
        }

        error.append("101");

        logger.debug("error : " + error.toString());

        logger.debug("downloadByPwdFile() end");

        return null;
    }

    /**
     * プロファイルタイプをチェックする.
     *
     * @param deliveryId
     *            deliveryId
     * @return プロファイルタイプ
     */
    private int findProfileType(String deliveryId) {

        logger.debug("findProfileType() start");

        // 配信指示のレコードの取得.
        DeliveryHistoryEntity delivery = deliveryRepo.findOne(Long.valueOf(deliveryId));

        // This is called only after checkDeliveryId found the delivery, so findOne returns a
        // record here. The returned type picks the branch in commandDownload's switch.
        logger.debug("ProfileType : " + delivery.getProfile().getProfileType());

        logger.debug("findProfileType() end");

        return delivery.getProfile().getProfileType();
    }

    /**
     * 配信指示をあるかどうかをチェックする (the delivery must be the device's own).
     *
     * @param deliveryId
     *            deliveryId
     * @param serialNumber
     *            the device's serial number
     * @return 配信指示があると＝true
     */
    private boolean checkDeliveryId(String deliveryId, String serialNumber) {
        logger.debug("checkDeliveryId() start");

        if (!TextUtil.isEmpty(deliveryId)) {
            // A non-numeric id makes Long.valueOf throw NumberFormatException to the caller. The
            // caller's catch treats it like a failed check; in commandDownload that gives 103.
            DeliveryHistoryEntity delivery = deliveryRepo.findOne(Long.valueOf(deliveryId));

            // The delivery must exist and carry the same serial number as the token's device.
            // serialNumber is not null here, because every caller checks it first.
            if (delivery != null && serialNumber.equals(delivery.getSerialNumber())) {

                logger.debug("delivery : " + delivery.toString());

                return true;
            }
        }

        logger.debug("checkDeliveryId() end");
        return false;
    }

    /**
     * tokenをチェックする.
     *
     * @param token
     *            token
     * @return シリアルナンバー
     */
    private String checkToken(String token) {
        logger.debug("checkToken() start");

        // Device rows are looked up with the token as their id. A token whose row was deleted by a
        // later login or by logout returns null.
        DeviceEntity deviceEntity = devicesRepo.findOne(token);

        if (deviceEntity != null) {

            logger.debug("deviceEntity : " + deviceEntity.toString());

            return deviceEntity.getSerialNumber();
        }
        logger.debug("checkToken() end");

        return null;
    }

    /**
     * Check login
     *
     * @param session
     *            session
     * @param groupPassword
     *            groupPassword
     * @param serialNumber
     *            serialNumber
     * @param token
     *            token
     * @param modelName
     *            modelName
     * @param androidVersion
     *            androidVersion
     * @param address
     *            address
     * @param battery
     *            battery
     * @param kittingVersion
     *            kittingVersion
     * @return OK/NG
     */
    private String loginCheck(
            WebSocketSession session,
            String groupPassword,
            String serialNumber,
            String token,
            String modelName,
            String androidVersion,
            String address,
            String battery,
            String kittingVersion) {

        logger.debug("loginCheck() start");

        // Find group id by group password.
        GroupEntity groupEntity = groupRepo.findByEnrollmentId(groupPassword);

        // Each failed lookup returns NG before anything is written, so a bad group password, model
        // or version leaves any old device row in place.
        if (groupEntity == null) {

            logger.error("Group is not found for the given group password");

            return "NG";
        }

        // Find model id by model name.
        ModelEntity modelEntity = modelsRepo.findByModelName(modelName);

        if (modelEntity == null) {

            logger.error("Model is not found for " + modelName);

            return "NG";
        }

        // Find version id by Android version.
        VersionEntity versionEntity = versionsRepo.findByOsVersion(androidVersion);

        // The Android version is tried in three forms, in order: as sent, with "Android" prefixed,
        // then with "Android " prefixed. For "9" that is "9", "Android9", "Android 9".
        if (versionEntity == null) {

            versionEntity = versionsRepo.findByOsVersion("Android" + androidVersion);

            if (versionEntity == null) {

                versionEntity = versionsRepo.findByOsVersion("Android " + androidVersion);

                if (versionEntity == null) {

                    logger.error("Version is not found for " + androidVersion);

                    return "NG";
                }
            }
        }

        // Find old device info by groupId & serialNumber.
        DeviceEntity saveDeviceEntity = devicesRepo.findBySerialNumberAndGroup_groupId(
                serialNumber, groupEntity.getGroupId());

        // An earlier row for this serial number in the same group is deleted before the new one is
        // saved, which makes its old token stop resolving. Rows with the same serial number in
        // other groups are not touched.
        if (saveDeviceEntity != null) {

            logger.debug("Found an old device info");

            devicesRepo.delete(saveDeviceEntity);
        }

        boolean ret = saveDeviceInfo(
                groupEntity,
                modelEntity,
                versionEntity,
                serialNumber,
                token,
                address,
                battery,
                kittingVersion);

        String result = ret ? "OK" : "NG";

        logger.debug("Login result: " + result);

        logger.debug("loginCheck() end");

        return result;
    }

    /**
     * 端末情報を保存する.
     *
     * @param groupEntity
     *            groupEntity
     * @param modelEntity
     *            modelEntity
     * @param versionEntity
     *            versionEntity
     * @param serialNumber
     *            serialNumber
     * @param token
     *            token
     * @param address
     *            address
     * @param battery
     *            battery
     * @param kittingVersion
     *            kittingVersion
     * @return 成功やか
     */
    private boolean saveDeviceInfo(
            GroupEntity groupEntity,
            ModelEntity modelEntity,
            VersionEntity versionEntity,
            String serialNumber,
            String token,
            String address,
            String battery,
            String kittingVersion) {

        logger.debug("saveDeviceInfo() start");

        // Create device
        DeviceEntity saveDeviceEntity = new DeviceEntity();
        // Every successful login creates a fresh row with status true and the new token.
        saveDeviceEntity.setModel(modelEntity);
        saveDeviceEntity.setVersion(versionEntity);
        saveDeviceEntity.setGroup(groupEntity);
        saveDeviceEntity.setSerialNumber(serialNumber);
        saveDeviceEntity.setDeviceToken(token);
        saveDeviceEntity.setStatus(true);
        saveDeviceEntity.setKittingVersion(kittingVersion);
        saveDeviceEntity.setAddress(address);
        saveDeviceEntity.setBattery(battery);

        logger.debug("saveDeviceEntity : " + saveDeviceEntity.toString());

        DeviceEntity deviceEntity = devicesRepo.saveAndFlush(saveDeviceEntity);

        logger.debug("saveDeviceInfo() end");

        // Success is judged only by saveAndFlush returning an entity. A database error throws
        // instead and ends as NG in commandLogin's catch.
        if (deviceEntity != null) {
            return true;
        }

        return false;
    }

    /**
     * 未配信の配信指示IDをカンマ区切りで取得する.
     *
     * @param groupPwd
     * @param serialNumber
     * @param androidVersion
     * @return
     */
    private String getDeliveryId(String groupPwd,
            String serialNumber,
            String androidVersion) {
        logger.debug("getDeliveryId() start");
        // The group is looked up a second time from the password. With no group, or no matching
        // delivery, the result is an empty string.
        GroupEntity groupEntity = groupRepo.findByEnrollmentId(groupPwd);

        if (groupEntity == null) {

            return "";
        }

        // Status 0 selects this serial number's deliveries in the group whose delivery status is
        // still 0, the value updateDeliveryStatus writes for a result that is neither OK nor NG.
        ArrayList<DeliveryHistoryEntity> deliveryEntityList = deliveryRepo
                .findByDeliveryStatusAndSerialNumberAndGroup_groupId(
                        0, serialNumber, groupEntity.getGroupId());

        if (deliveryEntityList != null && deliveryEntityList.size() != 0) {

            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < deliveryEntityList.size(); i++) {

                DeliveryHistoryEntity history = deliveryEntityList.get(i);

                // Each delivery must have a profile with a version; its OS version string decides
                // whether the id is offered.
                String osVersion = history.getProfile().getVersion()
                        .getOsVersion();

                // the same forms of the version as loginCheck accepts
                if (osVersion.equals(androidVersion) || osVersion.equals("Android" + androidVersion)
                        || osVersion.equals("Android " + androidVersion)) {

                    // Matching ids are joined with commas in list order; for example, ids 5 and 8
                    // give "5,8". Deliveries whose profile version differs are left out.
                    if (buf.length() > 0) {
                        buf.append(",");
                    }

                    buf.append(history.getDeliveryId());
                }
            }

            logger.debug("return buf : " + buf.toString());

            logger.debug("getDeliveryId() end");

            return buf.toString();
        }

        return "";
    }

    /**
     * deliveryStatusを更新する.
     *
     * @param result
     *            result
     * @param deliveryId
     *            deliveryId
     */
    private void updateDeliveryStatus(String result, String deliveryId) {

        logger.debug("updateDeliveryStatus() start");

        int assignStatus = 0;

        // OK writes 2, NG writes 1, and any other result writes 0. A null result throws
        // NullPointerException, which the calling command's catch logs.
        if (result.equals("OK")) {

            assignStatus = 2;

        } else if (result.equals("NG")) {

            // 配置状態がNGを場合、ダウンロード状態とキッティング状態もNGにする.
            updateDownloadStatus("NG", deliveryId);

            // An NG delivery cascades. The download is set to NG, which itself also writes kitting
            // NG, and then kitting is written NG again with an empty detail, all before the
            // delivery status is written.
            updateKittingStatus("NG", "", deliveryId);

            assignStatus = 1;
        }

        logger.debug("assignStatus : " + assignStatus + " deliveryId : " + Long.valueOf(deliveryId));

        // Example: result "NG" for id 7 ends with download status 1, kitting status 1 with an
        // empty detail, and delivery status 1 on record 7.
        deliveryRepo.updateStatusByDeliveryId(assignStatus, Long.valueOf(deliveryId));

        logger.debug("updateDeliveryStatus() end");
    }

    /**
     * ダウンロード状態を更新す .
     *
     * @param result
     *            結果
     * @param deliveryId
     *            配信指示
     */
    private void updateDownloadStatus(String result, String deliveryId) {

        logger.debug("updateDownloadStatus() start");

        int downloadStatus = 0;

        // Same mapping: OK is 2, NG is 1, anything else is 0. Only NG also touches the kitting
        // status.
        if (result.equals("OK")) {
            downloadStatus = 2;

        } else if (result.equals("NG")) {

            // ダウンロード状態がNGを場合、キッティング状態ももNGにする.
            updateKittingStatus("NG", "", deliveryId);

            downloadStatus = 1;
        }

        logger.debug("downloadStatus : " + downloadStatus + " deliveryId : " + Long.valueOf(deliveryId));

        deliveryRepo.updateDownloadStatusByDeliveryId(downloadStatus, Long.valueOf(deliveryId));

        logger.debug("updateDownloadStatus() end");
    }

    /**
     * キッティング状態を更新す .
     *
     * @param result
     * @param kittingDataDetail
     * @param deliveryId
     */
    private void updateKittingStatus(String result, String kittingDataDetail, String deliveryId) {

        logger.debug("updateKittingStatus() start");

        int kittingDataStatus = 0;

        // OK is 2, NG is 1, anything else is 0. The detail string is written as given, even when
        // empty.
        if (result.equals("OK")) {

            kittingDataStatus = 2;

        } else if (result.equals("NG")) {

            kittingDataStatus = 1;
        }

        logger.debug("kittingDataStatus : " + kittingDataStatus + " deliveryId : " + Long.valueOf(deliveryId));

        deliveryRepo.updateSetKittingDataStatusByDeliveryId(
                kittingDataStatus,
                kittingDataDetail,
                Long.valueOf(deliveryId));

        logger.debug("updateKittingStatus() end");
    }

    /**
     * Delete
     *
     * @param token
     */
    private void devicesInfoDelete(String token) {

        logger.debug("devicesInfoDelete() start");

        logger.debug("delete token : " + token);

        // Deletes the device row by its token id. Logout calls this only after checkToken found
        // the row.
        devicesRepo.delete(token);

        logger.debug("devicesInfoDelete() end");
    }

    // User session.
    private static class SessionData {

        /**
         * Null until login sets it. Sessions registered only by nop keep a null token and serial
         * number.
         */
        private String deviceToken = null;

        private String serialNumber = null;

        /**
         * A later login of the same serial number replaces this through setSession, because one
         * SessionData follows the device across connections.
         */
        private WebSocketSession session;

        /**
         * Created holding only the session; login fills in the token and serial number.
         */
        public SessionData(WebSocketSession webSession) {
            this.session = webSession;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setSerialNumber(String serialNumber) {

            this.serialNumber = serialNumber;
        }

        public void setSession(WebSocketSession session) {
            this.session = session;
        }

        public String getDeviceToken() {

            return deviceToken;
        }

        public String getSerialNumber() {

            return serialNumber;
        }

        public WebSocketSession getSession() {

            return session;
        }
    }
}
