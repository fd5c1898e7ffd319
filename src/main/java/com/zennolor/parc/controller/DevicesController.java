/*
 * Lists a group's devices and disconnects selected ones. Both handlers run the same guards: valid
 * ids, group membership of the user, and EULA acceptance. A failed guard returns the device list
 * view or a redirect. The listing maps each DeviceEntity of the group to a DevicesInfoBean with
 * ONLINE/OFFLINE status. Disconnecting splits a comma-separated token list, deletes each matching
 * device record and sends it an exit command through DeviceHandler. The result page shows one
 * summary bean.
 */
package com.zennolor.parc.controller;

import com.alibaba.fastjson.JSONObject;
import com.zennolor.parc.bean.DevicesInfoBean;
import com.zennolor.parc.common.DateUtil;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.UserInfoRepository;
import com.zennolor.parc.websocket.DeviceHandler;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.socket.TextMessage;

/**
 * DevicesController is a Controller for Devices
 */
@Controller
public class DevicesController {

    protected static Logger logger = LoggerFactory.getLogger(DevicesController.class);
    @Autowired
    private DevicesRepository devicesRepo;

    @Autowired
    private GroupRepository groupRepo;

    @Autowired
    private UserInfoRepository userRepo;

    @Autowired
    Configuration configuration;
    /**
     * Set devices page
     *
     * @Title: devicesInfoList
     * @return String
     *
     */
    @RequestMapping("/devices")
    public String devicesInfoList(Model model, String groupId ,String selectNodeId,String userId) {

        logger.debug("[devicesInfoList] model : " + model + ",groupId : " + groupId
                + ", selectNodeId : " + selectNodeId + ",userId : " + userId);

        // judge the groupId and UserId is or null, or the group is not the user's ,if so ,return devices list
        if(!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null)
            return "devices_index";
        UserEntity userEntity = userRepo.findOne(userId);

        // An unaccepted EULA renders the EULA template into eulaContent and redirects. A template
        // error is only printed.
        if(!TextUtil.isEula(userEntity)){
            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        List<DevicesInfoBean> devicesInfoToJsonBeanList = new ArrayList<>();
        // All devices of the group, found by group id alone; the user's membership was already
        // checked by the guard above.
        List<DeviceEntity> deviceEntityList = devicesRepo.findByGroup_groupId(Long.valueOf(groupId));
        if (deviceEntityList != null) {
            for (int i = 0; i < deviceEntityList.size(); i++) {
                DeviceEntity deviceEntity = deviceEntityList.get(i);
                // Null entries in the list are skipped rather than mapped.
                if(deviceEntity!=null){
                    DevicesInfoBean devicesInfoToJsonBean = new DevicesInfoBean();

                    devicesInfoToJsonBean.setModel(deviceEntity.getModel().getModelName());
                    devicesInfoToJsonBean.setIpAddress(deviceEntity.getAddress());

                    devicesInfoToJsonBean.setOsVersion(deviceEntity.getVersion().getOsVersion());
                    devicesInfoToJsonBean.setProfileVersion(deviceEntity.getKittingVersion());

                    devicesInfoToJsonBean.setSerialNo(deviceEntity.getSerialNumber());

                    devicesInfoToJsonBean.setDeviceToken(deviceEntity.getDeviceToken());

                    // The boolean status flag becomes the text ONLINE or OFFLINE shown in the
                    // list.
                    if(deviceEntity.isStatus()){
                        devicesInfoToJsonBean.setStatus("ONLINE");
                    }else{
                        devicesInfoToJsonBean.setStatus("OFFLINE");
                    }
                    // Each bean carries the group id as given in the request string.
                    devicesInfoToJsonBean.setGroupId(groupId);
                    devicesInfoToJsonBeanList.add(devicesInfoToJsonBean);
                }
            }
        }
        // Called on every listing, after the device beans are built and before the page is
        // rendered.
        DeviceHandler.sendNopMessageToUser();
        model.addAttribute("devicesInfoToJsonBeanList", devicesInfoToJsonBeanList);
        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
        // The navigation trail shows the group's display name, e.g. " > Sales  >  Devices".
        ModelUtil.setModelAttributeValue(model , groupId , selectNodeId , userEntity , " > " + groupEntityOne.getDisplayName() + "  >  Devices");
        return "devices_index";
    }
    /**
    * Cut off the selected devices
    * @Title: deviceCutOff
    * @param model
    * @param groupId
    * @param selectNodeId
    * @param userId
    * @param deviceTokenCutOff
    * @return String
    *
    */

    @RequestMapping("/deviceCutOff")
    public String deviceCutOff(Model model, String groupId,
            String selectNodeId, String userId, String deviceTokenCutOff) {

        logger.debug("[deviceCutOff] model : " + model + ",groupId : " + groupId
                + ", selectNodeId : " + selectNodeId + ",userId : " + userId
                + ",deviceTokenCutOff : " + deviceTokenCutOff);

        // judge the groupId and UserId is or null, or the group is not the user's ,if so ,return devices list
        if(!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
                || groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null)
            return "devices_index";
        UserEntity userEntity = userRepo.findOne(userId);

        if(!TextUtil.isEula(userEntity)){

            try {
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        // One bean is reused for all devices, so each found device overwrites its fields and the
        // page shows the last one processed.
        DevicesInfoBean deviceCutOffBean = new DevicesInfoBean();

        if (deviceTokenCutOff != null && !deviceTokenCutOff.equals("")) {
            // Tokens are split on commas, e.g. "t1,t2" gives two lookups. No trimming is done, so
            // "t1, t2" looks up " t2".
            String[] devicesDisToken = deviceTokenCutOff.split(",");

            for (int i = 0; i < devicesDisToken.length; i++) {
                // A token only matches a device in this group; tokens of other groups return null
                // and are skipped.
                DeviceEntity deviceEntity = devicesRepo.findByDeviceTokenAndGroup_groupId(devicesDisToken[i], Long.valueOf(groupId));
                if(deviceEntity!=null){
                    deviceCutOffBean.setResultMsg(sendMessageToUserByExit(devicesDisToken[i],deviceEntity));

                    deviceCutOffBean.setModel(deviceEntity.getModel().getModelName());

                    deviceCutOffBean.setOsVersion(deviceEntity.getVersion().getOsVersion());

                    deviceCutOffBean.setSerialNo(deviceEntity.getSerialNumber());

                    deviceCutOffBean.setDeviceToken(devicesDisToken[i]);
                }

            }
            // After the loop this text replaces any per-device message, so a non-empty token list
            // always reports success.
            deviceCutOffBean.setResultMsg("The selected devices disconnected.");
        } else {
            // Shown when no tokens were sent at all.
            deviceCutOffBean.setResultMsg("※※The device does not exists.");
        }

        model.addAttribute("deviceCutOffResult", deviceCutOffBean);
        GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
        ModelUtil.setModelAttributeValue(model , groupId , selectNodeId , userEntity , " > " + groupEntityOne.getDisplayName() + " > Devices  >  Disconnect " +
                        "Device  >  Result");
        return "devices_cutoff_result";
    }

    /**
     * Deletes the device and sends it an exit command
     * @Title: sendMessageToUserByExit
     * @return String
     *
     */
    private String sendMessageToUserByExit(String deviceTokenCutOff,DeviceEntity deviceEntity) {

        // The record is deleted before the exit message is sent, so it is removed even when the
        // device turns out to be offline.
        deviceDelete(deviceTokenCutOff);
        JSONObject rep = new JSONObject();

        rep.put("command", "exit");
        rep.put("token", deviceTokenCutOff);
        // The retry delay is 0 seconds, converted to milliseconds by DateUtil.
        rep.put("retry", DateUtil.toMillisecondFromSecond(0L));
        rep.put("reason", "Server maintenance");
        TextMessage msg = new TextMessage(rep.toString());
        // Delivery is addressed by serial number, not by token. A false result means the message
        // could not be delivered, and "offline" is reported.
        boolean flag =  DeviceHandler.sendMessageToUserByExit(deviceEntity.getSerialNumber(), msg);
         if (flag) {
             return "The selected devices disconnected.";
         }else {
             return "※※The device is offline.";
         }
    }
    /**
     * delete device by token
     * @param token
     */
    private void deviceDelete(String token) {
        // The token is passed as the repository id, so the delete targets the device row keyed by
        // that token.
        devicesRepo.delete(token);
    }

}
