/*
 * Builds encrypted enrollment QR codes for a group and serves them as PNG images. setBarcode fills
 * the form with the group's stored settings. barcodeDone saves the submitted settings, makes a new
 * id, and builds one or two barcodes: an optional password barcode and an enrollment barcode. It
 * stores the PNG bytes in the session, where getBarcodeFile later reads them. Each barcode is a
 * 12-byte header (version, type, page fields, then id bytes) followed by the encrypted body. The
 * static header and id arrays are rewritten on every build, so the create methods depend on
 * generateId having run first in the same call.
 */
package com.zennolor.parc.controller;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zennolor.parc.bean.BarcodeInfoBean;
import com.zennolor.parc.common.CryptoUtils;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.UserInfoRepository;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * BarCodeController is a Controller for BarCode
 */
@Controller
public class BarCodeController {

    protected static Logger logger = LoggerFactory.getLogger(BarCodeController.class);

    @Autowired
    private GroupRepository groupRepo;

    @Autowired
    private UserInfoRepository userRepo;

    /**
     * enrollment barcode header
     */

    // barcode version
    private static byte BarcodeVersion = 4;

    // header shared by both barcode types
    private static byte[] commonHeader = new byte[] {BarcodeVersion, 0, 0, 0};

    // offset for header type field
    private static byte OffsetType = 1;
    // offset for header page count field
    private static byte OffsetPageCount = 2;
    // offset for header page index field
    private static byte OffsetPageNumber = 3;

    // offset for header id portion of encrypted data
    private static int OffsetId = 4;
    // data store queue for id portion
    private static byte[] cryptoData = new byte[CryptoUtils.IVLength];

    // body offset
    private static byte HeaderLength = 12;
    /**
     * The body starts right after the header: the four commonHeader bytes at 0–3, then the id
     * bytes copied from offset OffsetId (4).
     */
    private static int OffsetBody = HeaderLength;

    // pixel weight
    private static int PixelPerCell = 3;

    // cell size for each barcode size step
    private static int[] BarcodeCellSize = { 65, 85, 101, 117, 129, 141, 153, 165, 177 };

    // maximum byte size for data size
    private static int[] BarcodeByteSize = { 155, 280, 403, 535, 658, 790, 958, 1093, 1273 };

    // add margin ratio to both side
    private static int BarcodeMargin = 4;

    // with password header type mask
    private static byte HeaderMaskQrPass = (1 << 5);

    /**
     * Used only to render the EULA template when the user has not yet accepted it.
     */
    @Autowired
    Configuration configuration;

    /**
     * Set barcode page
     *
     * @Title: setBarcode
     * @return String
     *
     */
    @RequestMapping("/setBarcode")
    public String setBarcode(final Model model, String groupId, final String selectNodeId,
            final String userId,final String setBarcodeGroupId) {

        logger.debug("[setBarcode] model : " + model + ",groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId + ",setBarcodeGroupId : " + setBarcodeGroupId);

        // if userId is not the logged-in user, return devices list
        if (!TextUtil.checkLoginUserId(userId)) {
            // Any userId other than the logged-in user gets the device list view and nothing else.
            return "devices_index";
        }
        UserEntity userEntity = userRepo.findOne(userId);

        // If the user has not accepted the EULA, the EULA template is rendered with the current
        // model into eulaContent and the user is redirected. A template error is only printed, and
        // the redirect still happens.
        if (!TextUtil.isEula(userEntity)) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        // groupId is replaced by setBarcodeGroupId, so the navigation attributes set below refer
        // to the group the barcode is for.
        groupId = setBarcodeGroupId;
        // Long.valueOf throws on a null or non-numeric id. The query only matches a group that has
        // this user among its members.
        GroupEntity groupEntityOne = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(setBarcodeGroupId), userId);

        // Fills the form with the values already stored for the group, so a later preview starts
        // from the saved enrollment id, password and server address.
        BarcodeInfoBean barcodeInfoBean = new BarcodeInfoBean();
        barcodeInfoBean.setEnrollmentId(groupEntityOne.getEnrollmentId());
        barcodeInfoBean.setEncryptionPassword(groupEntityOne.getEncryptionPassword());
        barcodeInfoBean.setServerIpAddress(groupEntityOne.getServerIpAddress());
        model.addAttribute("barcodeInfoBean", barcodeInfoBean);

        String navi = " > Groups  >  Barcode";
        ModelUtil.setModelAttributeValue(model , groupId , selectNodeId , userEntity , navi);
        return "barcode_index";
    }

    /**
    * Preview barcode (one request at a time: the barcode header and id buffers are shared)
    * @Title: barcodeDone
    * @param request
    * @return String
    *
    */
    @RequestMapping("/barcodeDone")
    public synchronized String barcodeDone(HttpServletRequest request,final Model model,final String groupId ,final String selectNodeId,
            final String userId) {
        logger.debug("[barcodeDone] model : " + model + ",groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId);

        // if userId is not the logged-in user, return devices list
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }
        UserEntity userEntity = userRepo.findOne(userId);

        if (!TextUtil.isEula(userEntity)) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        // A missing server address or password stays null, while a missing enrollment id becomes
        // "". That empty value skips the save and barcode generation below.
        String serAddress = request.getParameter("serverIPAddress") != null ? request.getParameter("serverIPAddress").trim() : null;
        String enrollmentId = request.getParameter("enrollmentId") != null ? request.getParameter("enrollmentId").trim() : "";
        String encPasswordValue = request.getParameter("encPasswordInputValue") != null ? request.getParameter("encPasswordInputValue").trim() : null;
        // pageNum stays 0 when no enrollment id was given, so the preview reports zero barcode
        // pages.
        int pageNum =0;
        if (!enrollmentId.isEmpty()) {
            GroupEntity groupEntity = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId);
            if (groupEntity != null) {
                // A new entity with the existing group id is built, copying only display name and
                // description from the stored row and taking the three barcode fields from the
                // request. saveAndFlush then writes it under that id.
                GroupEntity updateGroupEntity = new GroupEntity();
                updateGroupEntity.setGroupId(groupEntity.getGroupId());
                updateGroupEntity.setServerIpAddress(serAddress);
                updateGroupEntity.setDisplayName(groupEntity.getDisplayName());
                updateGroupEntity.setEncryptionPassword(encPasswordValue);
                updateGroupEntity.setEnrollmentId(enrollmentId);
                updateGroupEntity.setDescription(groupEntity.getDescription());
                groupRepo.saveAndFlush(updateGroupEntity);
            }

            // regenerate cryptoData
            generateId();
            // A new id is made for every preview, so the password and enrollment barcodes built in
            // this call both carry the same id in their headers.
            byte[] passwordBarcodeData=null;
            byte[] enrollmentBarcodeData=null;
            // Barcodes left in the session by an earlier preview are cleared before the new ones
            // are built.
            request.getSession().setAttribute("barcodePasswordData", "");
            request.getSession().setAttribute("barcodeEnrollmentData", "");
            // When a password is given, the password barcode is built first and the enrollment
            // barcode is encrypted with that password and flagged. Otherwise the enrollment data
            // is encrypted with a fixed built-in password and no flag is set.
            if (encPasswordValue != null && !encPasswordValue.equals("")) {
                // barcode setting password. create barcode with default password then create barcode for enrollment
                 passwordBarcodeData = createPasswordBarcode(encPasswordValue, "barcode_pw");
                 enrollmentBarcodeData = createEnrollmentBarcode(encPasswordValue, serAddress, enrollmentId, "barcode_enrollment",true );
                 pageNum=2;
                 request.getSession().setAttribute("barcodePasswordData", passwordBarcodeData);
                 request.getSession().setAttribute("barcodeEnrollmentData", enrollmentBarcodeData);
            } else {
                 enrollmentBarcodeData = createEnrollmentBarcode("Panasonic", serAddress, enrollmentId, "barcode_enrollment",false);
                 pageNum=1;
                 request.getSession().setAttribute("barcodeEnrollmentData", enrollmentBarcodeData);
            }
            // Each create method returns null when any step throws. A missing enrollment barcode,
            // or a missing password barcode in the two-page case, shows error code 106 instead of
            // the preview.
            if (enrollmentBarcodeData == null || (pageNum == 2 && passwordBarcodeData == null)) {
                // the barcode could not be made
                ModelUtil.setErrorModelAttributeValue("106", "System Error", model, groupId, selectNodeId, userEntity);
                return "error";
            }
        }
        // Read again after the possible save, for the display name shown on the preview page.
        GroupEntity groupEntityOne = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId);

        String navi = " > Groups  >  Barcode  >  Preview";
        model.addAttribute("groupName", "Group : " + groupEntityOne.getDisplayName());
        model.addAttribute("enrollment", "Enrollment");
        model.addAttribute("password", "Password for Enrollment");
        model.addAttribute("note", "Note:");
        model.addAttribute("noteContent", "It is necessary to scan this password before scanning the barcode of the group data.");
        // 0, 1 or 2, set by the branches above.
        model.addAttribute("barcodePages", pageNum);
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Formats the current server time as, e.g., 2024/01/31 13:05:09.
        model.addAttribute("enrollmentTime", df.format(System.currentTimeMillis()));
        ModelUtil.setModelAttributeValue(model , groupId , selectNodeId , userEntity , navi);
        return "barcode_done";
    }

    /**
     * Overwrites the start of the static cryptoData buffer with a new id from CryptoUtils. Both
     * create methods read this buffer when they build their headers.
     */
    private void generateId() {
        byte[] id = CryptoUtils.generateId();
        System.arraycopy(id, 0, cryptoData, 0, id.length);
    }

    /**
     * Enrollment payload steps, in order: JSON of server address and enrollment id, encrypted with
     * encPasswordValue, then passed with the shared id to CryptoUtils.encryptDataById. It is then
     * prefixed with the 12-byte header and rendered as a QR PNG. Any exception is printed and null
     * is returned.
     */
    private byte[] createEnrollmentBarcode(String encPasswordValue, String serverIpAddress, String enrollmentId,
            String enrollmentFileName,boolean hasPasswordBarcode) {
        byte[] ret=null;
        try {

            // default to C2P enrollment encoding
            commonHeader[OffsetType]        = 2;

            // enrollment mode
            commonHeader[OffsetType] |= 0;

            // mask qr password
            commonHeader[OffsetType] |= hasPasswordBarcode?HeaderMaskQrPass:0;

            // init header counting info
            commonHeader[OffsetPageCount] = 0;
            // Page count and page index are both 0: each barcode fits in a single page.
            commonHeader[OffsetPageNumber] = 0;

            // make encoded data

            JSONObject obj = new JSONObject();
            // The enrollment id is stored under the JSON key "Password".
            obj.put("Address", serverIpAddress);
            obj.put("Password", enrollmentId);
            String encData = obj.toString();
            logger.debug("[createEnrollmentBarcode] encData length : " + encData.length());

            byte[] srcData = encData.getBytes("UTF-8");
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // CryptoUtils.encrypt writes into bs and returns a stream whose bytes become the body.
            byte[] passData = CryptoUtils.encrypt(srcData, bs, encPasswordValue).toByteArray();
            // encrypt body
            CryptoUtils.encryptDataById(passData, 0, passData.length -1, cryptoData);

            // The total length drives the QR size; e.g. a 200-byte body gives 212 bytes.
            int dataLen = HeaderLength + passData.length;

            // set targetData
            byte[] targetData = new byte[dataLen];
            // header
            System.arraycopy(commonHeader, 0, targetData, 0, commonHeader.length);
            // cryptoData
            System.arraycopy(cryptoData, 0, targetData, OffsetId, CryptoUtils.IdLength);
            // The body is copied only after encryptDataById has processed passData, so the barcode
            // carries the processed bytes.
            System.arraycopy(passData, 0, targetData, OffsetBody, passData.length);

            // The header type byte here is 2, or 2 | 32 = 34 when hasPasswordBarcode set bit 5.
            int cellSize = getBarcodeSize(dataLen);

            ret = makeBarcode(targetData, cellSize, enrollmentFileName);
         } catch (Exception e) {
             e.printStackTrace();
         }
        return ret;
    }

    /**
     * Builds the password barcode: type byte 4 with no mask bit. The body is the UTF-8 password
     * encrypted with a fixed built-in password, then processed with the shared id like the
     * enrollment body. Returns null if any step throws.
     */
    private byte[] createPasswordBarcode(String password, String passwordFileName) {
        byte[] ret=null;
        try {

            // password barcode type
            commonHeader[OffsetType]        = 4;

            // init header counting info
            commonHeader[OffsetPageCount] = 0;
            commonHeader[OffsetPageNumber] = 0;

            // make encoded data
            byte[] passData=null;


            // The user's password itself is the payload, so the scanner learns it before reading
            // the enrollment barcode encrypted with it.
            byte[] srcData = password.getBytes("UTF-8");
            ByteArrayOutputStream bs = new ByteArrayOutputStream();

            passData = CryptoUtils.encrypt(srcData, bs, "Panasonic").toByteArray();

            // encrypt body
            CryptoUtils.encryptDataById(passData, 0, passData.length - 1, cryptoData);

            // Same layout as the enrollment barcode: 12 header bytes plus the body.
            int dataLen = HeaderLength + passData.length;

            // set targetData
            byte[] targetData = new byte[dataLen];
            // header
            System.arraycopy(commonHeader, 0, targetData, 0, commonHeader.length);
            // cryptoData
            System.arraycopy(cryptoData, 0, targetData, OffsetId, CryptoUtils.IdLength);
            System.arraycopy(passData, 0, targetData, OffsetBody, passData.length);

            int cellSize = getBarcodeSize(dataLen);

            // The name argument is passed through to makeBarcode; the PNG is returned as bytes.
            ret = makeBarcode(targetData, cellSize, passwordFileName);
         } catch (Exception e) {
             e.printStackTrace();
         }
        return ret;
    }

    /**
     * Picks the smallest cell count whose byte capacity holds the data, then adds margin cells on
     * both sides. E.g. 300 bytes: 155 and 280 are too small, 403 fits at index 2, so the result is
     * 101 + 4 * 2 = 109.
     */
    private static int getBarcodeSize(int length) {
        // Data longer than the last capacity (1273 bytes) falls back to the largest size, 177 + 8
        // = 185.
        int size = BarcodeCellSize[BarcodeCellSize.length - 1];

        for (int i = 0; i < BarcodeByteSize.length; i++) {
            if (length <= BarcodeByteSize[i]) {
                size = BarcodeCellSize[i];
                break;
            }
        }

        return size + BarcodeMargin * 2;
    }

    private byte[] makeBarcode(byte[] data, int cellSize, String fileName) throws Exception {
        byte[] ret=null;
        try {
            // A cell count of 109 gives a 327 × 327 pixel image at 3 pixels per cell.
            int imageSize = cellSize * PixelPerCell;
            QRCodeWriter maker = new QRCodeWriter();
            HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // Highest ZXing error-correction level, so the code can still be read when part of it
            // is damaged.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // ISO-8859-1 maps each byte value 0–255 to exactly one character, so the binary header
            // and body survive the String conversion unchanged.
            BitMatrix bits = maker.encode(new String(data, "ISO-8859-1"), BarcodeFormat.QR_CODE,
                    imageSize, imageSize, hints);
            ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(bits, "PNG", pngOut);
            ret =pngOut.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // null whenever encoding or PNG writing throws, because the exception is caught above.
        return ret;
    }

    /**
    * Writes the generated barcode image of the given type to the response.
    * @Title: getBarcodeFile
    * @param httpRequest
    * @param httpResponse
    * @param type 1 for the enrollment barcode, 2 for the password barcode
    * @return String
    *
    */
    @RequestMapping(value = "/barcode", method = RequestMethod.GET)
    public String getBarcodeFile(HttpServletRequest httpRequest, HttpServletResponse httpResponse,int type) {
        // Only a session whose loginStatus is Boolean.TRUE may fetch an image.
        boolean loginFlag=getSessionUser(httpRequest);

        // Types other than 1 or 2, or a session that is not logged in, are sent to the login page.
        if(loginFlag && (type == 1 || type ==2)){
            ByteArrayOutputStream pngOut = null;
            try {
                byte[] data=null;
                if(type==1){
                    data = (byte[])httpRequest.getSession().getAttribute("barcodeEnrollmentData");
                }else {
                    data = (byte[])httpRequest.getSession().getAttribute("barcodePasswordData");
                }
                httpResponse.setContentType("image/png");
                // The content length is taken from the stored PNG bytes from the last barcodeDone
                // in this session.
                httpResponse.setContentLength(data.length);
                httpResponse.setHeader("Cache-Control", "public");
                // The PNG is written straight to the response output stream. Any failure,
                // including a missing or non-byte-array session value, is caught and printed.
                httpResponse.getOutputStream().write(data);

            } catch (Throwable t) {
                t.printStackTrace();
            }
            finally {
                if (pngOut != null) {
                    try {
                        pngOut.close();
                    } catch (Throwable e) {
                        return null;
                    }
                }
            }
            return null;
        }else{
            return "redirect:/login";
        }
    }

    /**
     * @Description: if the user is not logged in, the barcode cannot be viewed
     * @param httpReq
     * @return Boolean
     *
     */
    public static boolean getSessionUser(HttpServletRequest httpReq) {
        // getSession() creates a session if none exists. A missing attribute or any value other
        // than Boolean.TRUE yields false.
        return Boolean.TRUE.equals(httpReq.getSession().getAttribute("loginStatus"));
    }
}
