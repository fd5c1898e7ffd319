/*
 * Handles profile assignment for a group. It lists the group's profiles, assigns one profile
 * either to chosen devices or to every device in the group with status true, lists the delivery
 * history, and shows the key/value kitting detail of one delivery. Every request handler first
 * runs the same guard: the ids must pass TextUtil.checkGroupIdAndSelectNodeId and the group must
 * be linked to the user, or the devices_index view is returned. Next, a user without EULA
 * acceptance is redirected to /loginSuccess with the rendered EULA text. Assignment flows from
 * assignProfile to deliveryByDevices or deliveryByGroup, then checkInfo, then saveDeliveryInfo,
 * which stores a history row and pushes a delivery command through DeviceHandler.
 */
package com.zennolor.parc.controller;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.parc.bean.AssignProfileListBean;
import com.zennolor.parc.bean.DeliveryHistoryListBean;
import com.zennolor.parc.bean.KittingDetailBean;
import com.zennolor.parc.bean.ProfilesInfoBean;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeliveryHistoryEntity;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.DeliveryRepository;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.ProfilesRepository;
import com.zennolor.parc.repository.UserInfoRepository;
import com.zennolor.parc.websocket.DeviceHandler;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.socket.TextMessage;

/**
 * 
 * AssignProfileController
 *
 */
@Controller
public class AssignProfileController {

    protected static Logger logger = LoggerFactory.getLogger(AssignProfileController.class);

    @Autowired
    private ProfilesRepository profilesRepo;

    @Autowired
    private GroupRepository groupRepo;

    @Autowired
    private DeliveryRepository deliveryRepo;

    @Autowired
    private DevicesRepository devicesRepo;

    @Autowired
    private UserInfoRepository userRepo;

    /**
     * FreeMarker configuration, used here only to load the EULA template for users who have not
     * accepted it.
     */
    @Autowired
    Configuration configuration;

    /**
     * get all of profiles data
     * 
     * @param model
     * @param groupId
     * @param selectNodeId
     * @param userId
     * @param devicesToken
     * @param selectAllDevicesFlag
     * @return
     */
    @RequestMapping("/setProfile")
    public String assignProfileList(Model model, String groupId, String selectNodeId, String userId, String devicesToken,
            String selectAllDevicesFlag) {
        logger.debug("[assignProfileList] " + "model : " + model + "," + "groupId : " + groupId + ", selectNodeId : "
                + selectNodeId + ", " + "userId : " + userId + ", " + "devicesToken : " + devicesToken
                + ", selectAllDevicesFlag : " + selectAllDevicesFlag);

        // Because || short-circuits, the group lookup runs only after the id check passes. A group
        // not linked to userId also sends the caller back to devices_index.
        if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
            return "devices_index";
        }

        // get login user info and init page
        UserEntity userEntity = userRepo.findOne(userId);
        // Same EULA gate as the other handlers. A rendering failure is only printed, and the
        // redirect happens either way.
        if (TextUtil.isEula(userEntity) == false) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        String naviInfo = "";
        List<ProfilesInfoBean> profilesInfoToJsonBeanList = new ArrayList<ProfilesInfoBean>();
        // Each profile of the group becomes one ProfilesInfoBean for the view. The bean's
        // profileVersion is filled from the profile's display name, and dataFileName from its
        // client file.
        List<ProfileEntity> profileEntityList = profilesRepo.findByGroup_groupId(Long.valueOf(groupId));
        profileEntityList.stream().filter((pt) -> profileEntityList != null).forEach(profileEntity -> {
            ProfilesInfoBean profilesInfoToJsonBean = new ProfilesInfoBean();
            profilesInfoToJsonBean.setModelName(profileEntity.getModel().getModelName());
            profilesInfoToJsonBean.setComment(profileEntity.getDescription());
            profilesInfoToJsonBean.setOsVersion(profileEntity.getVersion().getOsVersion());
            profilesInfoToJsonBean.setProfileVersion(profileEntity.getDisplayName());
            profilesInfoToJsonBean.setDataFileName(profileEntity.getClientFile());
            profilesInfoToJsonBean.setGroupId(Long.valueOf(groupId));
            profilesInfoToJsonBean.setProfileId(profileEntity.getProfileId());

            profilesInfoToJsonBeanList.add(profilesInfoToJsonBean);
        });

        // devicesToken and selectAllDevicesFlag are passed back to the view so the later /assign
        // request can carry them again.
        model.addAttribute("profilesInfoToJsonBeanList", profilesInfoToJsonBeanList);
        model.addAttribute("selectAllDevicesFlag", selectAllDevicesFlag);
        model.addAttribute("devicesToken", devicesToken);

        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
        // An empty devicesToken means no devices were picked, so the breadcrumb leaves out the
        // Devices step.
        if (devicesToken.equals("")) {
            naviInfo = " > " + groupEntityOne.getDisplayName() + " >  Assign Profile";
        } else {
            naviInfo = " > " + groupEntityOne.getDisplayName() + " > Devices  >  Assign Profile";
        }
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);

        return "devices_assign";
    }

    /**
     * assign profile
     * 
     * @param model
     * @param request
     * @param groupId
     * @param selectNodeId
     * @param userId
     * @param devicesToken
     * @param selectAllDevicesFlag
     * @return
     */
    @RequestMapping("/assign")
    public String assignProfile(Model model, HttpServletRequest request, String groupId, String selectNodeId, String userId,
            String devicesToken, String selectAllDevicesFlag) {
        logger.debug("[assignProfile] " + "groupId : " + groupId + "," + "request : " + request.getParameter("profileSelect") + ",userId : " + userId
                + ",devicesToken : " + devicesToken + ",selectAllDevicesFlag : " + selectAllDevicesFlag);

        if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
            return "devices_index";
        }

        // get login user info and init page
        UserEntity userEntity = userRepo.findOne(userId);
        if (TextUtil.isEula(userEntity) == false) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        String naviInfo = "";
        ProfileEntity selectProfileEntity = null;
        AssignProfileListBean assignProfileListBean = new AssignProfileListBean();
        long delayInterval = 0;

        // Missing parameters become empty strings, so the TextUtil.isEmpty checks below treat
        // absent and blank alike. trim removes surrounding spaces before Long.valueOf parses the
        // value.
        final String profileId = request.getParameter("profileSelect") != null ? request.getParameter("profileSelect").trim()
                : "";
        final String intervalTime = request.getParameter("delayTimeSelect") != null
                ? request.getParameter("delayTimeSelect").trim() : "";

        if (!TextUtil.isEmpty(profileId)) {
            // The profile is found by both its id and the group id. A profile id belonging to
            // another group yields null and leads to the no-profile message.
            selectProfileEntity = profilesRepo.findByProfileIdAndGroup_groupId(Long.valueOf(profileId), Long.valueOf(groupId));
        }
        if (!TextUtil.isEmpty(intervalTime)) {
            // delayInterval is the delay step added per delivered device. Without a value it stays
            // 0, so every delivery is sent with delay 0.
            delayInterval = Long.valueOf(intervalTime);
        }

        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));

        if (selectProfileEntity == null) {
            assignProfileListBean.setResultMsg("※※There is no profile selected.");
        } else {
            // Flag "0" delivers to the comma-separated tokens in devicesToken, and "1" delivers to
            // the whole group. Any other value sends nothing and leaves the result message and
            // breadcrumb empty, but the profile fields below are still filled.
            switch (selectAllDevicesFlag) {
                case "0":

                    String ret = deliveryByDevices(selectProfileEntity, devicesToken, delayInterval);
                    assignProfileListBean.setResultMsg(ret);
                    naviInfo = " > " + groupEntityOne.getDisplayName() + " > Devices  >  Assign Profile  >  Result";
                    break;
                case "1":
                    String res = deliveryByGroup(selectProfileEntity, delayInterval);
                    assignProfileListBean.setResultMsg(res);
                    naviInfo = " > " + groupEntityOne.getDisplayName() + " >  Assign Profile  >  Result";
                    break;
                default:
                    break;
            }

            assignProfileListBean.setDisplayName(selectProfileEntity.getDisplayName());
            assignProfileListBean.setModelName(selectProfileEntity.getModel().getModelName());
            assignProfileListBean.setOsVersion(selectProfileEntity.getVersion().getOsVersion());
            assignProfileListBean.setProfileVersion(selectProfileEntity.getProfileVersion());
            // The raw token string, commas included, is shown as the device list on the result
            // page.
            assignProfileListBean.setDevicesSerialNum(devicesToken);
        }

        model.addAttribute("assignInfoResult", assignProfileListBean);
        model.addAttribute("devicesToken", devicesToken);
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);

        return "devices_assign_result";
    }

    /**
     * Delivers to every device in the profile's group that has status true and whose model name
     * and OS version match the profile. The delay grows by delayInterval for each matched device
     * only. With an interval of 30 and devices A (match), B (no match) and C (match), A gets 30
     * and C gets 60. A null or empty device list returns the offline message. Each delivery is
     * saved with type 0.
     */
    private String deliveryByGroup(ProfileEntity profileEntity, long delayInterval) {
        ArrayList<DeviceEntity> deviceEntityList = devicesRepo.findByStatusAndGroup_groupId(true, profileEntity.getGroup().getGroupId());
        boolean assignFlag = false;
        long deliveryDelay = 0;
        if (deviceEntityList != null && deviceEntityList.size() > 0) {
            for (int i = 0; i < deviceEntityList.size(); i++) {
                if (checkInfo(deviceEntityList.get(i), profileEntity)) {
                    assignFlag = true;
                    deliveryDelay += delayInterval;
                    saveDeliveryInfo(profileEntity, deviceEntityList.get(i), String.valueOf(deliveryDelay), 0);
                }
            }

            // assignFlag is set by the first match, so a single matching device is enough for the
            // success message.
            if (assignFlag) {
                return "The profile is assigned to the devices.";
            } else {
                return "※※The profile OS Version or Model Name different to the devices.";
            }
        } else {
            return "※※All the devices are offline.";
        }

    }

    /**
     * Returns true only when both arguments are non-null and both the model name and the OS
     * version strings are equal by String.equals, which is case-sensitive.
     */
    private boolean checkInfo(DeviceEntity deviceEntity, ProfileEntity profileEntity) {
        if (deviceEntity != null && profileEntity != null) {
            if (deviceEntity.getModel().getModelName().equals(profileEntity.getModel().getModelName())) {
                if (deviceEntity.getVersion().getOsVersion().equals(profileEntity.getVersion().getOsVersion())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Splits the token list on commas and skips empty pieces. Each token is looked up inside the
     * profile's group, so a token from another group counts as not existing. Each online, matching
     * device gets a delivery of type 1, with the delay accumulated as in deliveryByGroup. result
     * holds the message of the last failing token. For tokens "a,b", where a is unknown and b is
     * offline and nothing was delivered, the answer is the offline message.
     */
    private String deliveryByDevices(ProfileEntity profileEntity, String tokenList, long delayInterval) {
        
        // An empty token list returns the offline message before any lookup is made.
        if (TextUtil.isEmpty(tokenList)) {
            return "※※All the devices are offline.";
        }
        // This default also remains when every piece is empty, for example ",,".
        String result = "※※The device does not exist.";
        boolean assignFlag = false;
        String[] devicesTokenList = tokenList.split(",");
        long deliveryDelay = 0;
        for (int i = 0; i < devicesTokenList.length; i++) {
            if (TextUtil.isEmpty(devicesTokenList[i])) {
                continue;
            }

            DeviceEntity deviceEntity = devicesRepo.findByDeviceTokenAndGroup_groupId(devicesTokenList[i],
                    profileEntity.getGroup().getGroupId());
            if (deviceEntity == null) {
                result = "※※The device does not exist.";
            } else {
                // A device with status false gets the offline message and is never checked against
                // the profile.
                if (deviceEntity.isStatus()) {

                    if (!checkInfo(deviceEntity, profileEntity)) {
                        result = "※※The profile OS Version or Model Name different to the devices.";
                    } else {
                        deliveryDelay = deliveryDelay + delayInterval;
                        saveDeliveryInfo(profileEntity, deviceEntity, String.valueOf(deliveryDelay), 1);
                        assignFlag = true;
                    }

                } else {
                    result = "※※The device is offline.";
                }
            }
        }

        // a device that got the profile is reported even when a later one did not
        return assignFlag ? "The profile is assigned to the devices." : result;
    }

    /**
     * get assign history list
     * 
     * @param model
     * @param groupId
     * @param selectNodeId
     * @param userId
     * @return
     */
    @RequestMapping("/assignHistory")
    public String assignHistoryList(Model model, String groupId, String selectNodeId, String userId) {
        logger.debug("[assignHistoryList] " + "groupId : " + groupId + "," + "selectNodeId : " + selectNodeId + ","
                + "userId : " + userId);

        if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
            return "devices_index";
        }

        // get login user info and init page
        UserEntity userEntity = userRepo.findOne(userId);
        if (TextUtil.isEula(userEntity) == false) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        ArrayList<DeliveryHistoryListBean> deliveryHistoryListBeanList = new ArrayList<DeliveryHistoryListBean>();

        // One bean is built per delivery row of the group. Each of the three numeric status codes
        // is turned into text by setStatus.
        ArrayList<DeliveryHistoryEntity> deliveryEntityList = deliveryRepo.findByGroup_groupId(Long.valueOf(groupId));
        if (deliveryEntityList != null && deliveryEntityList.size() > 0) {
            for (int i = 0; i < deliveryEntityList.size(); i++) {
                DeliveryHistoryListBean deliveryHistoryListBean = new DeliveryHistoryListBean();

                deliveryHistoryListBean.setDeliveryStatus(setStatus(deliveryEntityList.get(i).getDeliveryStatus()));
                deliveryHistoryListBean.setDownloadStatus(setStatus(deliveryEntityList.get(i).getDownloadStatus()));
                deliveryHistoryListBean.setKittingStatus(setStatus(deliveryEntityList.get(i).getKittingStatus()));

                deliveryHistoryListBean.setDeliveryId(deliveryEntityList.get(i).getDeliveryId());
                deliveryHistoryListBean.setDevicesSerialNum(deliveryEntityList.get(i).getSerialNumber());
                // The model name, OS version and profile version shown come from the delivered
                // profile, not from the device.
                deliveryHistoryListBean.setDisplayName(deliveryEntityList.get(i).getProfile().getDisplayName());
                deliveryHistoryListBean.setModelName(deliveryEntityList.get(i).getProfile().getModel().getModelName());
                deliveryHistoryListBean.setOsVersion(deliveryEntityList.get(i).getProfile().getVersion().getOsVersion());
                deliveryHistoryListBean.setProfileVersion(deliveryEntityList.get(i).getProfile().getProfileVersion());
                deliveryHistoryListBean.setKittingDetail(deliveryEntityList.get(i).getKittingDetail());

                // The last two characters of the created time's toString are dropped before
                // display.
                deliveryHistoryListBean.setKittingCreateTime(
                        deliveryEntityList.get(i).getCreatedTime().toString().substring(0,
                                deliveryEntityList.get(i).getCreatedTime().toString().length() - 2));

                deliveryHistoryListBeanList.add(deliveryHistoryListBean);
            }
        }
        // An empty list is still added, so the view always receives assignHistoryInfo.
        model.addAttribute("assignHistoryInfo", deliveryHistoryListBeanList);
        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity,
                " > " + groupEntityOne.getDisplayName() + " > Devices  >  Assigned History");

        return "devices_assign_history";
    }

    /**
     * get kitting detail
     * 
     * @param model
     * @param groupId
     * @param selectNodeId
     * @param userId
     * @param selectDeliveryId
     * @return
     */
    @RequestMapping("/kittingDetail")
    public String getKittingDetail(Model model, String groupId, String selectNodeId, String userId,
            String selectDeliveryId) {
        logger.debug("[getKittingDetail] " + "groupId : " + groupId + "," + "selectNodeId : " + selectNodeId + "," + "userId : "
                + userId);

        if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
            return "devices_index";
        }

        // get login user info and init page
        UserEntity userEntity = userRepo.findOne(userId);
        if (TextUtil.isEula(userEntity) == false) {
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        ArrayList<KittingDetailBean> kittingDetailBeanList = new ArrayList<KittingDetailBean>();
        // The delivery is found by both its id and the group id, so a delivery from another group
        // is not shown. A missing delivery, or a null or empty kittingDetail, leaves the list
        // empty.
        DeliveryHistoryEntity deliveryEntity = deliveryRepo.findByDeliveryIdAndGroup_groupId(Long.valueOf(selectDeliveryId),
                Long.valueOf(groupId));
        if (deliveryEntity != null && deliveryEntity.getKittingDetail() != null
                && !deliveryEntity.getKittingDetail().equals("")) {
            // kittingDetail is parsed as a JSON object. Each top-level key becomes one row, with
            // its value read as a string, in the key set's iteration order.
            JSONObject obj = JSONObject.parseObject(deliveryEntity.getKittingDetail());
            Set<String> keys = obj.keySet();
            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {

                KittingDetailBean kittingDetailBean = new KittingDetailBean();

                String key = iterator.next();

                kittingDetailBean.setKey(key);

                kittingDetailBean.setValue(obj.getString(key));

                kittingDetailBeanList.add(kittingDetailBean);
            }
        }
        // kittingDetails is always set, possibly as an empty list, before the breadcrumb is built.
        model.addAttribute("kittingDetails",kittingDetailBeanList);
        
        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity,
                " > " + groupEntityOne.getDisplayName() + " > Devices  >  Assigned History  >  Staging Detail");
        
        return "devices_assign_kitting_detail";
    }

    /**
     * Creates a history row with all three statuses at 0, which setStatus shows as Waiting, and an
     * empty kitting detail. The row is saved before the device is notified. deliveryType is 0 when
     * called from deliveryByGroup and 1 when called from deliveryByDevices.
     */
    private void saveDeliveryInfo(ProfileEntity profileEntity, DeviceEntity deviceEntity, String delayTime,
            int deliveryType) {
        DeliveryHistoryEntity saveDeliveryEntity = new DeliveryHistoryEntity();

        saveDeliveryEntity.setGroup(profileEntity.getGroup());
        saveDeliveryEntity.setProfile(profileEntity);
        saveDeliveryEntity.setSerialNumber(deviceEntity.getSerialNumber());
        saveDeliveryEntity.setDeliveryStatus(0);
        saveDeliveryEntity.setDownloadStatus(0);
        saveDeliveryEntity.setKittingStatus(0);
        saveDeliveryEntity.setKittingDetail("");
        saveDeliveryEntity.setDeliveryType(deliveryType);

        // saveAndFlush returns the stored entity, whose delivery id is put into the message.
        // Saving must come first so the device receives an id that matches a history row.
        DeliveryHistoryEntity saveAfterDeliveryEntity = deliveryRepo.saveAndFlush(saveDeliveryEntity);

        // send Delivery message to User
        sendMessageToUserByDelivery(profileEntity, deviceEntity, saveAfterDeliveryEntity, delayTime);
    }

    /**
     * Builds the delivery command as JSON with the device token, the delivery id as a string, the
     * profile version, the delay in the form passed in, and the profile type. It hands the command
     * to DeviceHandler, keyed by the device's serial number.
     */
    private void sendMessageToUserByDelivery(ProfileEntity profileEntity, DeviceEntity deviceEntity,
            DeliveryHistoryEntity deliveryEntity, String delayTime) {
        JSONObject rep = new JSONObject();
        rep.put("command", "delivery");
        rep.put("token", deviceEntity.getDeviceToken());
        rep.put("delivery_id", String.valueOf(deliveryEntity.getDeliveryId()));
        rep.put("kitting_version", profileEntity.getProfileVersion());
        rep.put("delay_time", delayTime);
        rep.put("profile_type", profileEntity.getProfileType());

        TextMessage msg = new TextMessage(rep.toString());
        DeviceHandler.sendMessageToUserByDelivery(deviceEntity.getSerialNumber(), msg);
    }

    /**
     * Maps status code 0 to Waiting, 1 to Failed and 2 to Done. Any other code gives an empty
     * string, which shows as a blank cell.
     */
    private String setStatus(int status) {
        String setStatus = "";

        switch (status) {
            case 0:
                setStatus = "Waiting";
                break;

            case 1:
                setStatus = "Failed";
                break;

            case 2:
                setStatus = "Done";
                break;
            default:
                break;
        }
        return setStatus;
    }
}
