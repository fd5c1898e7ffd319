/*
 * Serves the screens for managing OS version records: a list, an add/edit form, a save action and
 * a delete action. Every handler first checks the login user id, loads the user and, if the EULA
 * has not been accepted, renders the EULA template into the model and redirects. Each handler then
 * fills the Spring model, passes the group, node, user and a breadcrumb string to ModelUtil, and
 * returns a view name. Saving is refused when profiles reference the version, and deleting is
 * refused when profiles or devices do. A successful save reuses the list handler to refill the
 * model before showing the list view.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.bean.VersionInfoBean;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.entity.VersionEntity;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.ProfilesRepository;
import com.zennolor.parc.repository.UserInfoRepository;
import com.zennolor.parc.repository.VersionsRepository;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Version Controller
 * 
 *
 */
@Controller
public class VersionController {

    /** ロガー. */
    protected static Logger logger = LoggerFactory.getLogger(VersionController.class);

    /**
     * Version rows are read by id, by OS version string or all at once, written with saveAndFlush
     * and deleted by id.
     */
    @Autowired
    private VersionsRepository versionsRepo;

    @Autowired
    private UserInfoRepository userRepo;

    @Autowired
    private ProfilesRepository profilesRepo;

    @Autowired
    private DevicesRepository deviceRepo;

    /**
     * FreeMarker configuration, used here only to load and render ftl/eula_en.ftl into the
     * eulaContent attribute.
     */
    @Autowired
    Configuration configuration; 

    /**
     * Get Versions
     * @param model model
     * @param groupId group id
     * @param selectNodeId select node id
     * @param userId user id
     * @return String version_index.html
     */
    @RequestMapping("/versions")
    public String getVersionsInfo(Model model, String groupId, String selectNodeId, String userId) {
        logger.debug("[getVersionsInfo] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId);        

        // When the login id check fails, the device index view is returned before any model data
        // is set.
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }

        UserEntity userEntity = userRepo.findOne(userId);
        // A template load or render failure is only printed, so the redirect still happens and
        // eulaContent is simply absent.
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
        
        List<VersionInfoBean> versionInfoBeanList = new ArrayList<VersionInfoBean>();        

        // Each row becomes one bean holding its description (as comment), OS version and id, in
        // the order findAll returns. A null or empty result still leaves an empty list, so the
        // view always receives versionsInfoBeanList.
        List<VersionEntity> versionEntityList = versionsRepo.findAll();            
        if (versionEntityList != null && versionEntityList.size() > 0) {
            for (int i = 0; i < versionEntityList.size(); i++) {
                VersionInfoBean versionInfoBean = new VersionInfoBean();
                versionInfoBean.setComment(versionEntityList.get(i).getDescription());
                versionInfoBean.setOsVersion(versionEntityList.get(i).getOsVersion());
                versionInfoBean.setVersionId(versionEntityList.get(i).getVersionId());
                versionInfoBeanList.add(versionInfoBean);
            }
        }
        model.addAttribute("versionsInfoBeanList", versionInfoBeanList);

        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Versions");
        return "version_index";
    }

    /**
     * Shows the add or edit version screen
     * @param model Model
     * @param groupId Group Id
     * @param selectNodeId Select Node Id
     * @param userId User Id
     * @param status Status
     * @param editVersionId　Edit Target VersionId
     * @return String version_add.html
     */
    @RequestMapping("/versionAdd")
    public String versionAddAndEditList(Model model, String groupId, String selectNodeId,
            String userId, String status, String editVersionId) {
        logger.debug("[versionAddAndEditList] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId + ",status : " + status + ",editVersionId : " + editVersionId);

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
        
        String naviInfo = "";
        VersionInfoBean versionInfoBean = new VersionInfoBean();
        // Switching on a String throws NullPointerException when status is null. An unrecognised
        // status leaves the bean empty, sets no title and passes an empty breadcrumb.
        switch(status){
            // Add Version
            case "add" :
                versionInfoBean.setStatus("add");
                model.addAttribute("title", "Add Version");
                naviInfo = " > Versions  >  Add Version";       
                break;
            // Edit Version
            case "edit" :
                // editVersionId must parse as a long, otherwise Long.valueOf throws
                // NumberFormatException.
                VersionEntity versionEntity = versionsRepo.findOne(Long.valueOf(editVersionId));
                if (versionEntity != null) {
                    versionInfoBean.setComment(versionEntity.getDescription());
                    versionInfoBean.setOsVersion(versionEntity.getOsVersion());
                    versionInfoBean.setStatus("edit");
                    versionInfoBean.setVersionId(versionEntity.getVersionId());
                    model.addAttribute("title", "Edit Version");
                    naviInfo = " > Versions  >  Edit Version";
                } else {               
                    model.addAttribute("title", "Add Version");
                    naviInfo = " > Versions  >  Add Version";                    
                }
                break;
            // default
            default:
                break;
        }
        // The form reads versionEditResult for its prefilled values: an empty bean in add mode and
        // the stored values in edit mode.
        model.addAttribute("versionEditResult", versionInfoBean);

        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
        return "version_add";
    }

    /**
     * Versions Save
     * @param model Model
     * @param groupId Group Id
     * @param selectNodeId Select Node Id
     * @param userId User Id
     * @param request Http Request
     * @param status Status
     * @param lastTimeVersionId Last Version Id
     * @return String　version_index.html or version_add_result.html
     */
    @RequestMapping("/versionSave")
    public String versionSave(Model model, String groupId, String selectNodeId, String userId,
            HttpServletRequest request, String status, String lastTimeVersionId) {
        logger.debug("[versionSave] model : " + model + ", groupId : " + groupId
                + ", selectNodeId : " + selectNodeId + ",userId : " + userId + ",status : " + status 
                + ",lastTimeVersionId : " + lastTimeVersionId);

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
        
        boolean showFlag = false;
        String naviInfo = "";
        // A missing parameter becomes an empty string and present values are trimmed, so input
        // made only of spaces counts as empty.
        String osVersion = request.getParameter("osVersion") != null ? request.getParameter("osVersion").trim() : "";
        String comment = request.getParameter("comment") != null ? request.getParameter("comment").trim() : "";                
        if (!osVersion.equals("")) {
            // The duplicate lookup tries the input as typed, then with "Android" and then "Android
            // " prefixed. For input "9" it checks "9", "Android9" and "Android 9", and the first
            // match is judged. The row is still saved with the input as typed.
            VersionEntity versionEntity = versionsRepo.findByOsVersion(osVersion);
            if (versionEntity == null) {
                versionEntity = versionsRepo.findByOsVersion("Android" + osVersion);
                if (versionEntity == null) {                    
                    versionEntity = versionsRepo.findByOsVersion("Android " + osVersion);
                }
            }
  
            // Only after the OS version passes the uniqueness check are profiles looked at; on
            // failure the "already used" message is shown and nothing is saved.
            if (checkInputVersionDisplayName(versionEntity, lastTimeVersionId, status)) {                    
                ArrayList<ProfileEntity> profileEntityList = null;
                // Profiles are only looked up when a previous version id is given; without one the
                // list stays null and the save goes ahead.
                if (lastTimeVersionId != null && !lastTimeVersionId.equals("")){
                    profileEntityList = profilesRepo.findByVersion_versionId(Long.valueOf(lastTimeVersionId));
                }
                if (profileEntityList != null && profileEntityList.size() != 0) {
                    // If any profile refers to the previous version id, nothing is written and the
                    // form result page shows this message.
                    model.addAttribute("versionAddResult", "※※You cannot edit the version info because it is recorded in a delivery history.");
                } else {
                    VersionEntity saveVersionEntity = new VersionEntity();
                    // With a previous id the new entity reuses that id, so saveAndFlush writes
                    // over that row. Without one a new row is created.
                    if (lastTimeVersionId != null && !lastTimeVersionId.equals("")) {
                        saveVersionEntity.setVersionId(Long.valueOf(lastTimeVersionId));
                    }
                    saveVersionEntity.setOsVersion(osVersion);
                    saveVersionEntity.setDescription(comment);
                    versionsRepo.saveAndFlush(saveVersionEntity);            

                    // The row is already saved here. Only "add" and "edit" set showFlag and a
                    // message, so any other status saves silently and ends on the result page.
                    switch(status){
                        // Add Version
                        case "add" :
                            showFlag = true;
                            model.addAttribute("versionAddResult", "The version info is saved."); 
                            break;
                        // Edit Version
                        case "edit" :
                            showFlag = true;
                            model.addAttribute("versionAddResult", "The version info is updated.");  
                            break;
                        // default
                        default : 
                           break;
                    }
                }
            } else {
                model.addAttribute("versionAddResult", "※※This OS Version is already used, please change it.");                    
            }
        } else {
            model.addAttribute("versionAddResult", "※※The OS Version can not be empty, please enter it.");
        }
        
        // The breadcrumb is chosen from status alone, whether or not the save succeeded.
        switch(status){
            // Add Version
            case "add" :
                naviInfo = " > Versions  >  Add Version  >  Result";
                break;
            // Edit Version
            case "edit" :
                naviInfo = " > Versions  >  Edit Version  >  Result";
                break;            
            // default
            default : 
                break;
        }
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
        // On success the list handler runs again with the same arguments. It repeats the login and
        // EULA checks, stores versionsInfoBeanList and calls ModelUtil again with the list
        // breadcrumb. Its returned view name is ignored.
        if (showFlag) {
            getVersionsInfo(model, groupId, selectNodeId, userId);
            return "version_index";
        } else {
            return "version_add_result";
        }                
    }
    
    /**
     * Version Delete
     * @param model Model
     * @param groupId Group Id
     * @param selectNodeId Select Node Id
     * @param userId User Id
     * @param delVersionId Target Version Id
     * @return String version_delete.html
     */
    @RequestMapping("/versionDelete")
    public String versionDelete(Model model, String groupId, String selectNodeId, String userId, String delVersionId) {
        logger.debug("[versionDelete] model : " + model + ", groupId : " + groupId 
                + ", selectNodeId : " + selectNodeId + ",userId : " + userId + ",delVersionId : " + delVersionId);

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
        
        VersionInfoBean versionInfoBean = new VersionInfoBean();

        // delVersionId must parse as a long, otherwise NumberFormatException is thrown before any
        // message is set.
        VersionEntity versionEntity = versionsRepo.findOne(Long.valueOf(delVersionId));
        if (versionEntity != null) {
            ArrayList<ProfileEntity> profileEntityList = profilesRepo.findByVersion_versionId(Long.valueOf(delVersionId));
            ArrayList<DeviceEntity> deviceEntityList = deviceRepo.findByVersion_versionId(Long.valueOf(delVersionId));
            // The delete only happens when both lookups return null or both return empty lists.
            // Any other mix, such as an empty profile list with a null device list, is treated as
            // in use and refused.
            if ((profileEntityList == null && deviceEntityList == null)
                    || (profileEntityList != null && profileEntityList.size() == 0 && deviceEntityList != null && deviceEntityList.size() == 0)) { 
                versionsRepo.delete(Long.valueOf(delVersionId));
                versionInfoBean.setResultMsg("The selected version info is deleted.");
            } else {
                versionInfoBean.setResultMsg("※※You cannot delete the version info because the terminal of this version enrolls or the profile of this version exists.");
            }
            // Description and OS version are copied whether the delete happened or was refused, so
            // the result page can show the targeted version. When the row is missing only the
            // message is set.
            versionInfoBean.setComment(versionEntity.getDescription());
            versionInfoBean.setOsVersion(versionEntity.getOsVersion());
        } else {
            versionInfoBean.setResultMsg("※※The selected version info is already deleted.");
        }
        model.addAttribute("versionDeleteResult", versionInfoBean);
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Versions  >  Delete Version  >  Result");            
        return "version_delete";
    }
    
    /**
     * Check Enter Version Display Name
     * @param versionEntity version entity
     * @param lastTimeVersionId last version id
     * @param status status
     * @return boolean value
     */
    private boolean checkInputVersionDisplayName(VersionEntity versionEntity, String lastTimeVersionId, String status) {
        logger.debug("[checkInputVersionDisplayName] versionEntity : " + versionEntity + ", lastTimeVersionId : " + lastTimeVersionId
                + ", status : " + status);
        
        // Returns true when no version matches the input in add or edit mode. In edit mode it also
        // returns true when the match has the same OS version string as the row being edited. For
        // example, if row 5 holds "9" and the user resubmits "9", the matched row is row 5 itself
        // and the save is allowed. If the user submits "10" and that belongs to row 7, row 5's "9"
        // differs from "10" and the save is rejected. Every other case, including add with a
        // match, returns false.
        boolean addOrEditFlag = false;
        if (versionEntity == null && status.equals("add")) {
            addOrEditFlag = true;    
        } else if (versionEntity == null && status.equals("edit")) {
            addOrEditFlag = true;            
        } else if (versionEntity != null && lastTimeVersionId != null && status.equals("edit")) {
            // This branch needs lastTimeVersionId to parse as a long. The comparison uses the OS
            // version strings, not the ids, of the edited row and the matched row.
            VersionEntity editVersionEntity = versionsRepo.findOne(Long.valueOf(lastTimeVersionId));
            if (editVersionEntity != null && editVersionEntity.getOsVersion().equals(versionEntity.getOsVersion())) {
                addOrEditFlag = true;
            }
        }
        return addOrEditFlag;
    }
}
