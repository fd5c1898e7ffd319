/*
 * Serves the web pages for listing, adding, editing and deleting groups, each handler reading the
 * caller's userId from the request. Every handler first runs the same gate: an unaccepted userId
 * goes to the devices page, and a user for whom TextUtil.isEula is false gets the rendered EULA
 * template and a redirect to /loginSuccess. Group lookups are scoped to the current user through
 * the UserGroups link, so a group not linked to the user is treated like a missing one. A
 * successful save reuses groupsInfoList to refill the list before showing the list view. Deletion
 * is refused while profiles, devices or delivery history still point at the group.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.bean.GroupsInfoBean;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeliveryHistoryEntity;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.entity.UserGroupEntity;
import com.zennolor.parc.repository.DeliveryRepository;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.ProfilesRepository;
import com.zennolor.parc.repository.UserGroupsRepository;
import com.zennolor.parc.repository.UserInfoRepository;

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
 * グループ情報編集コントローラー
 */
@Controller
public class GroupsController {
    
    /**
     * Shared by all handlers and both validation helpers for debug tracing of incoming parameters.
     */
    protected static Logger logger = LoggerFactory.getLogger(GroupsController.class);
    
    /**
     * Group reads and writes; the user-scoped finders here drive both access checks and
     * duplicate-name checks.
     */
    @Autowired
    private GroupRepository groupRepo;
    /**
     * Loads the UserEntity for the gate and for ModelUtil.setModelAttributeValue.
     */
    @Autowired
    private UserInfoRepository userRepo;
    
    @Autowired 
    private ProfilesRepository profilesRepo;
    /**
     * Holds the user-to-group link rows, created on add and removed before a group is deleted.
     */
    @Autowired 
    private UserGroupsRepository userGroupsRepo;
    /**
     * The device, profile and delivery repositories are only queried by groupDelete to decide
     * whether a group is still in use.
     */
    @Autowired 
    private DevicesRepository deviceRepo;
    @Autowired
    private DeliveryRepository deliveryRepo;
    
    /**
     * FreeMarker configuration used only to load and render the EULA template in the gate.
     */
    @Autowired
    Configuration configuration;
    
    
	/**
	 * Builds the group list page; with status "0" and a groupId that belongs to the user it shows
	 * just that group on the assignment page, otherwise all of the user's groups on the normal
	 * page.
	 */
	@RequestMapping(value="/groups")
	public String groupsInfoList(Model model,String groupId,String selectNodeId,String userId,String status) {
	    logger.debug("[groupsInfoList] model : " +model + ", groupId : " + groupId +", selectNodeId : " + selectNodeId +",userId : " + userId +",status : " + status);
	    
        UserEntity userEntity;
        // Same gate as the other handlers: the EULA text is rendered into the model before the
        // redirect is returned.
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        } else {
            userEntity = userRepo.findOne(userId);

            if (!TextUtil.isEula(userEntity)) {
                String content = "";
                try {
                    Template template = configuration.getTemplate("ftl/eula_en.ftl");
                    content = FreeMarkerTemplateUtils.processTemplateIntoString(
                            template, model);
                    model.addAttribute("eulaContent", content);
                } catch (IOException|TemplateException e) {
                    e.printStackTrace();
                }

                return "redirect:/loginSuccess";
            }
        }
	    
	    List<GroupEntity> groupEntityList =  null;
	    String naviInfo = "";
	    ArrayList<GroupsInfoBean> groupsInfoBeanList = new ArrayList<GroupsInfoBean>();
	    // An empty or missing groupId always lists every group linked to the user.
	    if(groupId == null || "".equals(groupId)){
            groupEntityList = groupRepo.findByUserGroups_User_UserId(userId);
	        naviInfo = " > Groups";
	    }else{
	        GroupEntity groupEntityOne = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId);
	        // Only status "0" with a group the user owns narrows the list; for example groupId "3"
	        // owned by the user and status "1" still lists all groups with naviInfo " > Groups".
	        if(status.equals("0") && groupEntityOne != null){
                groupEntityList = groupRepo.findAllByGroupId(Long.valueOf(groupId));
                naviInfo = " > " + groupEntityOne.getDisplayName();
	        }else{
	            groupEntityList = groupRepo.findByUserGroups_User_UserId(userId);
	            naviInfo = " > Groups";
	        }
	    }
	    // Each entity becomes one bean; an empty result leaves groupResultInfo as an empty list
	    // rather than null.
	    if(groupEntityList != null && groupEntityList.size() > 0){
	        for(int i=0;i<groupEntityList.size();i++){
	            GroupsInfoBean groupsInfoBean = new GroupsInfoBean();
	            groupsInfoBean.setComment(groupEntityList.get(i).getDescription());
	            groupsInfoBean.setDisplayName(groupEntityList.get(i).getDisplayName());
	            groupsInfoBean.setGroupId(groupEntityList.get(i).getGroupId());
	            // The bean's password field carries the group's enrollment ID, which the edit and
	            // save pages treat as the group password.
	            groupsInfoBean.setPassword(groupEntityList.get(i).getEnrollmentId());
	            groupsInfoBeanList.add(groupsInfoBean);
	        }
	    }
	    
        model.addAttribute("groupResultInfo", groupsInfoBeanList);
        model.addAttribute("status", status);
        // Navigation and user attributes are set last so naviInfo reflects the branch chosen
        // above.
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
		
        // The view follows status alone, so status "0" shows the assignment page even when the
        // group was not found and all groups were listed.
        if(status.equals("0")){
            return "group_assign_index";
        }else{
            return "group_index";
        }
	}


	
    /**
     * Prepares the add/edit form; selectStatus "add" gives an empty form, "edit" pre-fills it from
     * editGroupId, any other value renders the form without groupEditResult, title or navigation
     * text.
     */
    @RequestMapping(value="/groupAdd")
    public String groupAddAndEditList(Model model,String groupId,String selectNodeId,String userId,String selectStatus,String editGroupId) {
        logger.debug("[groupAddAndEditList] model : " +model + ", groupId : " + groupId +", selectNodeId : " + selectNodeId +",userId : " + userId +",selectStatus : " + selectStatus );

        UserEntity userEntity;
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        } else {
          userEntity = userRepo.findOne(userId);

          if (!TextUtil.isEula(userEntity)) {
              String content = "";
              try {
                  Template template = configuration.getTemplate("ftl/eula_en.ftl");
                  content = FreeMarkerTemplateUtils.processTemplateIntoString(
                          template, model);
                  model.addAttribute("eulaContent", content);
              } catch (IOException|TemplateException e) {
                  e.printStackTrace();
              }

              return "redirect:/loginSuccess";
          }
      }
        
        String naviInfo = "";
        GroupsInfoBean groupsInfoBean = new GroupsInfoBean();
        
        switch (selectStatus) {
            case "add":
                naviInfo = " > Groups  >  Add Group";
                groupsInfoBean.setStatus(selectStatus);
                model.addAttribute("groupEditResult", groupsInfoBean);
                model.addAttribute("title", "Add Group");
                break;
            case "edit":
                    // The lookup is limited to the user's groups, so an editGroupId the user is
                    // not linked to falls back to the Add title and navigation with no
                    // groupEditResult set.
                    GroupEntity groupEntity = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(editGroupId), userId);
                    if(groupEntity != null){
                        groupsInfoBean.setGroupId(groupEntity.getGroupId());
                        groupsInfoBean.setComment(groupEntity.getDescription());
                        groupsInfoBean.setDisplayName(groupEntity.getDisplayName());
                        groupsInfoBean.setPassword(groupEntity.getEnrollmentId());
                        groupsInfoBean.setStatus(selectStatus);
                        model.addAttribute("groupEditResult", groupsInfoBean);
                        naviInfo = " > Groups  >  Edit Group";
                        model.addAttribute("title", "Edit Group");
                    }else{
                        model.addAttribute("title", "Add Group");
                        naviInfo = " > Groups  >  Add Group";
                    }
                break;
            default:
                break;
        }

        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);            
        

        return "group_add";
    }
    

    /**
     * Validates and stores a new or edited group, then shows either the refreshed list (on
     * success) or a result page carrying the message in groupAddResult.
     */
    @RequestMapping(value="/groupSave")
    public String groupSave(Model model,
            String groupId,
            String selectNodeId,
            String userId,
            String selectStatus,
            HttpServletRequest request,
            String lastTimeGroupPassword,
            String editGroupId) {
        logger.debug("[groupSave] model : " +model + 
                ", groupId : " + groupId +
                ", selectNodeId : " + selectNodeId +
                ",userId : " + userId +
                ",selectStatus : " + selectStatus +
                ",editGroupId : " + editGroupId);
        
        UserEntity userEntity;
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        } else {
          userEntity = userRepo.findOne(userId);

          if (!TextUtil.isEula(userEntity)) {
              String content = "";
              try {
                  Template template = configuration.getTemplate("ftl/eula_en.ftl");
                  content = FreeMarkerTemplateUtils.processTemplateIntoString(
                          template, model);
                  model.addAttribute("eulaContent", content);
              } catch (IOException|TemplateException e) {
                  e.printStackTrace();
              }

              return "redirect:/loginSuccess";
          }
      }
        
        boolean display = false;
        String naviInfo = "";
        // Missing form fields become empty strings and present ones are trimmed, so "  " counts as
        // empty in the check below.
        String password = (request.getParameter("pwd") != null) ? request.getParameter("pwd").trim() :"";
        String dispalyName = (request.getParameter("displayName") != null) ? request.getParameter("displayName").trim() :"";
        String comment = (request.getParameter("comment") != null) ? request.getParameter("comment").trim() :"";
       
        // && binds tighter than ||: adding needs a display name and an enrollment ID, editing
        // needs only a display name; e.g. edit with displayName "Lab" and empty pwd passes, add
        // with the same input fails.
        if(!dispalyName.equals("")&&"add".equals(selectStatus)&&!password.equals("") || (!dispalyName.equals("")&&"edit".equals(selectStatus))){
          GroupEntity checkDisplayNameRes = groupRepo.findByDisplayName(dispalyName);      // Displayname for filter
          GroupEntity checkPasswordRes = groupRepo.findByEnrollmentId(password);    // Password for filter
          // the edited group, only when it is one of the user's groups
          GroupEntity editGroupEntity = TextUtil.isEmpty(editGroupId) ? null : groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(editGroupId), userId);
          
          // A non-empty editGroupId that no longer maps to one of the user's groups stops the save
          // before any duplicate checks.
          if(!TextUtil.isEmpty(editGroupId) && editGroupEntity == null){
              model.addAttribute("groupAddResult","※※The group info is already deleted.");
          }else if(!checkInputPassword(checkPasswordRes,selectStatus,editGroupId)){
              model.addAttribute("groupAddResult","※※The Enrollment ID is already used, please change it.");
              
          }else if(!checkInputDisplayName(checkDisplayNameRes,selectStatus,editGroupId)){
              model.addAttribute("groupAddResult","※※The Display Name is already used, please change it.");        
          }else{
              // Both checks are re-evaluated here; reaching this branch already means both
              // returned true.
              if(checkInputPassword(checkPasswordRes,selectStatus,editGroupId) && checkInputDisplayName(checkDisplayNameRes,selectStatus,editGroupId) ){
                  GroupEntity saveGroupEntity = new GroupEntity();
                  
                  // A set group ID makes saveAndFlush update that row; the barcode fields are
                  // copied from the stored group so the save does not replace them with the new
                  // object's values.
                  if(editGroupId !=null && !editGroupId.equals("") ){
                      saveGroupEntity.setGroupId(Long.valueOf(editGroupId));
                      // keep the group's barcode settings
                      saveGroupEntity.setServerIpAddress(editGroupEntity.getServerIpAddress());
                      saveGroupEntity.setEncryptionPassword(editGroupEntity.getEncryptionPassword());
                  }
                  // Picks the enrollment ID: a new non-empty value that differs from
                  // lastTimeGroupPassword wins, otherwise the previous one is kept; e.g. last
                  // "abc" with pwd "xyz" saves "xyz", with pwd "abc" or "" saves "abc".
                  if(!password.equals("") && (lastTimeGroupPassword == null || !lastTimeGroupPassword.equals(password))){
                      
                      saveGroupEntity.setEnrollmentId(password);
                  }else{
                      saveGroupEntity.setEnrollmentId(lastTimeGroupPassword);
                  }
                  saveGroupEntity.setDisplayName(dispalyName);
                  saveGroupEntity.setDescription(comment);
                 
                  // saveAndFlush returns the stored entity, whose generated ID is needed to link a
                  // newly added group.
                  GroupEntity selectGroupEntity = groupRepo.saveAndFlush(saveGroupEntity);
                  
                  switch (selectStatus) {
                      case "add":
                          // link the new group to the current user
                          UserGroupEntity userGroupsEntity = new UserGroupEntity();
                          // The link only needs the group and user keys, so bare entities carrying
                          // just the IDs are used as references.
                          GroupEntity setGroupEntity = new GroupEntity();
                          setGroupEntity.setGroupId(selectGroupEntity.getGroupId());
                          userGroupsEntity.setGroup(setGroupEntity);
                          UserEntity setUserEntity = new UserEntity();
                          setUserEntity.setUserId(userId);
                          userGroupsEntity.setUser(setUserEntity);
                          userGroupsRepo.saveAndFlush(userGroupsEntity);
                          
                          
                          // display routes the response to the refreshed list instead of the
                          // result page.
                          display = true;
                          model.addAttribute("groupAddResult","The group info is saved");
                          break;
                      case "edit":
                              display = true;
                              model.addAttribute("groupAddResult","The group info is updated.");
                          break;
                      default:
                          break;
                  }

              }
          }

        }else{
            model.addAttribute("groupAddResult","※※The Enrollment ID and Display Name can not be empty, please enter it.");
        }
        
        // Navigation for the result page; an unknown selectStatus leaves it empty.
        switch (selectStatus) {
            case "add":
                naviInfo = " > Groups  >  Add Group  >  Result";
                break;
            case "edit":
                naviInfo = " > Groups  >  Edit Group  >  Result";
                break;
            default:
                break;
        }
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);

        // groupsInfoList is called with status "1" to fill groupResultInfo with all of the user's
        // groups; its own view name is ignored and the list view is returned directly. It also
        // repeats the login and EULA gate.
        if(display){
            //show list
            groupsInfoList(model,groupId,selectNodeId,userId,"1");
            return "group_index";
        }else{
            return "group_add_result";
        }
        

    }
    
    /**
     * Deletes one of the user's groups only when nothing references it, and always renders the
     * delete result page with a message in groupDeleteResult.
     */
    @RequestMapping(value="/groupDelete")
    public String groupDelete(Model model,String groupId,String selectNodeId,String userId,String delGroupId) {
        logger.debug("[groupDelete] model : " +model + ", groupId : " + groupId +", selectNodeId : " + selectNodeId +",userId : " + userId +",delGroupId : " + delGroupId );
        
        UserEntity userEntity;
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        } else {
            userEntity = userRepo.findOne(userId);

            if (!TextUtil.isEula(userEntity)) {
                String content = "";
                try {
                    Template template = configuration.getTemplate("ftl/eula_en.ftl");
                    content = FreeMarkerTemplateUtils.processTemplateIntoString(
                            template, model);
                    model.addAttribute("eulaContent", content);
                } catch (IOException|TemplateException e) {
                    e.printStackTrace();
                }

                return "redirect:/loginSuccess";
            }
        }
        
        
        GroupsInfoBean groupsInfoBean = new GroupsInfoBean();
        
        // Scoped to the user, so a group that exists but is not linked to this user is reported as
        // already deleted.
        GroupEntity delGroupEntity = groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(delGroupId), userId);
        if(delGroupEntity != null){
          //check if there have profiles,devices or delivergs,
            ArrayList<ProfileEntity> profileEntityList = profilesRepo.findByGroup_groupId(Long.valueOf(delGroupId));
            ArrayList<DeviceEntity> deviceEntityList = deviceRepo.findByGroup_groupId(Long.valueOf(delGroupId));
            ArrayList<DeliveryHistoryEntity> deliveryHistoryEntityList = deliveryRepo.findByGroup_groupId(Long.valueOf(delGroupId));
            
            // Deletion proceeds only when all three lookups are null or all three are empty lists;
            // e.g. no profiles, no devices but one delivery history row refuses the delete.
            if(profileEntityList == null && deviceEntityList == null && deliveryHistoryEntityList == null || 
                    ((profileEntityList!=null && profileEntityList.size() == 0) && (deviceEntityList!=null && deviceEntityList.size() == 0) && (deliveryHistoryEntityList!=null && deliveryHistoryEntityList.size() == 0) )){
                // Link rows are removed first so no user-group entry is left referring to the
                // deleted group.
                ArrayList<UserGroupEntity> delUserGroupsList = userGroupsRepo.findByGroup_groupId(Long.valueOf(delGroupId));
                if(delUserGroupsList != null && delUserGroupsList.size()>0){
                    for(int i=0;i<delUserGroupsList.size();i++){
                        userGroupsRepo.delete(Long.valueOf(delUserGroupsList.get(i).getId()));
                    }
                }
                
                groupRepo.delete(Long.valueOf(delGroupId));
                
                //display to front
                groupsInfoBean.setResultMsg("The group info is deleted.");
            }else{
                //display to front
                groupsInfoBean.setResultMsg("※※You cannot delete the group info because the terminal is enrolled in the group or there is a distribution history remaining.");
            }

            
            // Filled from the entity loaded before deletion, so the page can name the group
            // whether it was deleted or refused.
            groupsInfoBean.setComment(delGroupEntity.getDescription());
            groupsInfoBean.setDisplayName(delGroupEntity.getDisplayName());
        }else{
            groupsInfoBean.setResultMsg("※※The group info is already deleted.");
        }
        model.addAttribute("groupDeleteResult", groupsInfoBean);
        
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Groups  >  Delete Group  >  Result");
        return "group_delete";
    }
 
    
    /**
     * 功能描述 : Check the input Passward if exist in DB<br>
     */
    private boolean checkInputPassword(GroupEntity checkPasswordRes,String status,String editGroupId){
        // Returns true when the enrollment ID is free, or when editing and the group holding it
        // has the same enrollment ID as the group being edited; any other case, including an
        // unknown status, returns false.
        logger.debug("[checkInputDisplayNameAndPassword] checkPasswordRes : " +checkPasswordRes + ", status : " + status +",editGroupId : " + editGroupId );
        boolean addPasswordAddOrEditFlag = false;

        // For add, any existing holder of the enrollment ID makes the check fail.
        if(checkPasswordRes == null && status.equals("add")){
            //password not exist so can create password
            addPasswordAddOrEditFlag = true;
        }else if(checkPasswordRes == null && status.equals("edit")){
            //password not used by any group, so it can be set
            addPasswordAddOrEditFlag = true;
        }else if(checkPasswordRes != null &&  editGroupId != null && 
                status.equals("edit")){
            //the password is already the edited group's own one
            GroupEntity editGroupEntity = groupRepo.findOne(Long.valueOf(editGroupId));

            // Example: editing group 5 with enrollment ID "g5" and entering "g5" finds group 5
            // itself and passes; entering "g7" held by group 7 compares "g5" with "g7" and fails.
            if(editGroupEntity.getEnrollmentId().equals(checkPasswordRes.getEnrollmentId())){
                addPasswordAddOrEditFlag = true;
            }
        }
        return addPasswordAddOrEditFlag;
    }
    
    
    /**
     * 功能描述 : Check the input DisplayName if exist in DB<br>
     */
    private boolean checkInputDisplayName(GroupEntity checkDisplayNameRes,String status,String editGroupId){
        // Mirrors checkInputPassword for display names: free names pass, and when editing a taken
        // name passes only if it equals the edited group's current display name.
        logger.debug("[checkInputDisplayNameAndPassword] checkDisplayNameRes : " +checkDisplayNameRes + ", status : " + status +",editGroupId : " + editGroupId );
        boolean addDisplayNameAddOrEditFlag = false;

        // For add, any group already using the display name makes the check fail.
        if(checkDisplayNameRes == null && status.equals("add")){
            //display name not exist so can create it
            addDisplayNameAddOrEditFlag = true;
        }else if(checkDisplayNameRes == null && status.equals("edit")){
            //display name not used by any group, so it can be set
            addDisplayNameAddOrEditFlag = true;
        }else if(checkDisplayNameRes != null &&  editGroupId != null && 
                status.equals("edit")){
            //the display name is already the edited group's own one
            GroupEntity editGroupEntity = groupRepo.findOne(Long.valueOf(editGroupId));

            // Example: renaming group 5 "Lab" to "Lab" passes, while choosing "Office" when
            // another group owns it compares "Lab" with "Office" and fails.
            if(editGroupEntity.getDisplayName().equals(checkDisplayNameRes.getDisplayName())){
                addDisplayNameAddOrEditFlag = true;
            }
        }
        return addDisplayNameAddOrEditFlag;
    }
}
