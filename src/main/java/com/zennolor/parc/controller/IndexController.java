/*
 * Serves the login landing pages, records a user's EULA agreement, and builds the group tree the
 * UI requests. After login, loginSuccessDefaultUrl looks up the container's remote user and checks
 * the stored privacy flag. If the flag is set, it sends the user to the devices view. If not, it
 * renders the EULA FreeMarker template into the model and shows the eula view, and
 * eulaSuccessDefaultUrl sets the flag. getGroupsDisplayNames turns the user's groups into a
 * two-level tree. Each group at index i gets node ids i*3, with Devices at i*3+1 and Profiles at
 * i*3+2, and the colour "#5bc0de" marks the selected node.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.bean.TreeBean;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.GroupRepository;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Index controller.
 */
@Controller
public class IndexController {

    /**
     * Slf4j.
     */
    protected static Logger logger = LoggerFactory.getLogger(IndexController.class);

    /**
     * GroupsRepository.
     */
    @Autowired
    private GroupRepository groupRepo;

    /**
     * UsersRepository.
     */
    @Autowired
    private UserInfoRepository userRepo;

    /**
     * Configuration.
     */
    @Autowired
    Configuration configuration;

    /**
     * / url.
     * 
     * @return url
     */
    @RequestMapping("/")
    public String blankUrl() {
        logger.debug("/");
        // The root URL renders the same login view as /login.
        return "login";
    }

    /**
     * /login url.
     * 
     * @return url
     */
    @RequestMapping("/login")
    public String login() {
        logger.debug("login");
        return "login";
    }

    /**
     * /loginSuccess default login successful url.
     * 
     * @param model
     *            Model
     * @param request
     *            HttpServletRequest
     * @return url
     */
    @RequestMapping("/loginSuccess")
    public String loginSuccessDefaultUrl(Model model, HttpServletRequest request) {
        // Set before any check, so the session carries loginStatus even when this method goes on
        // to return the login view.
        request.getSession().setAttribute("loginStatus", true);
        // The servlet container supplies the authenticated user name; null or empty means nobody
        // is logged in, and the else branch shows the login view.
        String loginUserName = request.getRemoteUser();
        if (loginUserName != null && !loginUserName.equals("")) {
            // The login successfully
            final UserEntity userEntity = userRepo.findOne(loginUserName);
            // Authenticated but with no row in the user table, the user is sent back to the login
            // view rather than onward.
            if (userEntity == null) {
                return "login";
            }
            // The privacy flag is what eulaSuccessDefaultUrl sets to true, so once it has run this
            // branch sends the user straight to the devices view.
            if (userEntity.isPrivacyFlag()) {
                return "devices_index";
            } else {
                // EULA not agreed yet, so show the EULA page
                try {
                    // set file contents to template.
                    Template t = configuration.getTemplate("ftl/eula_en.ftl");
                    // The template is filled with the model's current attributes, and the
                    // resulting text is stored as eulaContent for the eula view to display.
                    String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                    model.addAttribute("eulaContent", content);
                } catch (IOException | TemplateException e) {
                    // On a template failure the eula view is still returned, just without an
                    // eulaContent attribute.
                    e.printStackTrace();
                    logger.info("[loginSuccessDefaultUrl] Exception : " + e);
                }
                return "eula";
            }
        } else {
            return "login";
        }

    }

    /**
     * /eulaSuccess default eula agree url.
     * 
     * @param request
     *            HttpServletRequest
     * @return url
     */
    @RequestMapping("/eulaSuccess")
    public String eulaSuccessDefaultUrl(HttpServletRequest request) {
        String loginUserName = request.getRemoteUser();
        if (loginUserName != null && !loginUserName.equals("")) {
            // Agree EULA succeeded then set privacy flag
            UserEntity userEntity = userRepo.findOne(loginUserName);
            if (userEntity == null) {
                return "login";
            }
            // A new entity is filled with every value shown from the loaded one and saved under
            // the same user id, so only the privacy flag is meant to change.
            UserEntity updateUserEntity = new UserEntity();
            updateUserEntity.setUserId(userEntity.getUserId());
            updateUserEntity.setPrivacyFlag(true);
            updateUserEntity.setPassword(userEntity.getPassword());
            updateUserEntity.setEnabled(userEntity.isEnabled());
            updateUserEntity.setAuthority(userEntity.getAuthority());
            updateUserEntity.setDisplayName(userEntity.getDisplayName());
            updateUserEntity.setDescription(userEntity.getDescription());
            // After this save, later calls to loginSuccessDefaultUrl for this user go straight to
            // devices_index instead of the EULA.
            userRepo.save(updateUserEntity);

            return "devices_index";
        } else {
            return "login";
        }

    }

    /**
     * ajax to call action.
     * 
     * @param userId
     *            use id
     * @param selectNodeId
     *            selectNodeId
     * 
     * @return tree bean list of the user's groups
     */
    @RequestMapping(value = "/groupNames", method = RequestMethod.POST)
    @ResponseBody
    public List<TreeBean> getGroupsDisplayNames(String userId, String selectNodeId) {
        logger.debug("[getGroupsDisplayNames] userId : " + userId + ", selectNodeId : " + selectNodeId);
        List<TreeBean> groupsBeanList = new ArrayList<>();
        // An id that TextUtil rejects yields an empty JSON array, not an error.
        if (!TextUtil.checkLoginUserId(userId)) {
            return groupsBeanList;
        }
        List<GroupEntity> groupEntityList = groupRepo.findByUserGroups_User_UserId(userId);
        // A user with no groups also gets an empty array.
        if (groupEntityList == null || groupEntityList.size() == 0) {
            return groupsBeanList;
        } else {
            // Null is mapped to "" because a switch on a null String throws NullPointerException.
            String nodeIdValue = selectNodeId == null ? "" : selectNodeId;
            // Only the blank case is handled here; any other value breaks out and falls through to
            // the selected-node builder below.
            switch (nodeIdValue) {
                case "":
                    setTreeBeanBySelectNodeIdIsBlank(groupsBeanList, groupEntityList);
                    return groupsBeanList;
                default:
                    break;
            }
            setTreeBeanBySelectNodeId(groupsBeanList, groupEntityList, selectNodeId);
            return groupsBeanList;
        }

    }

    /**
     * Set tree bean data when no node is selected.
     * 
     * @param groupsBeanList
     *            groupsBeanList
     * @param groupEntityList
     *            groupEntityList
     */
    private void setTreeBeanBySelectNodeIdIsBlank(List<TreeBean> groupsBeanList, List<GroupEntity> groupEntityList) {
        // With nothing selected, the first group's Devices node is highlighted as the default. For
        // two groups, the ids are 0,1,2 and 3,4,5, and only node 1 gets "#5bc0de".
        for (int i = 0; i < groupEntityList.size(); i++) {
            // get DiplayName by groupEntityList
            GroupEntity groupEntity = groupEntityList.get(i);
            // Null entries are skipped, but ids still come from i, so a null at index 1 leaves ids
            // 3 to 5 unused.
            if (groupEntity != null) {
                List<TreeBean> rootsBeanList = new ArrayList<>();
                TreeBean devicesTreeBean = null;
                TreeBean profilesTreeBean = null;
                // The two branches differ only in the Devices colour: index 0 is highlighted and
                // every later group is not.
                switch (i) {
                    case 0:
                        // set devices Bean display color
                        devicesTreeBean =
                                new TreeBean(groupEntity.getGroupId(), "Devices", "#5bc0de", null,
                                        (i * 3) + 1,
                                        "glyphicon glyphicon-phone");
                        // set profiles Bean
                        profilesTreeBean =
                                new TreeBean(groupEntity.getGroupId(), "Profiles", "", null,
                                        (i * 3) + 2,
                                        "glyphicon glyphicon-wrench");
                        rootsBeanList.add(devicesTreeBean);
                        rootsBeanList.add(profilesTreeBean);
                        break;
                    default:
                        // set devices Bean and profiles Bean
                        devicesTreeBean =
                                new TreeBean(groupEntity.getGroupId(), "Devices", "", null, (i
                                        * 3)
                                        + 1, "glyphicon glyphicon-phone");
                        profilesTreeBean =
                                new TreeBean(groupEntity.getGroupId(), "Profiles", "", null,
                                        (i * 3) + 2,
                                        "glyphicon glyphicon-wrench");
                        rootsBeanList.add(devicesTreeBean);
                        rootsBeanList.add(profilesTreeBean);
                        break;
                }
                // Groups Bean
                TreeBean groupsTreeBean =
                        new TreeBean(groupEntity.getGroupId(), groupEntity.getDisplayName(), "", rootsBeanList,
                                i * 3, "glyphicon glyphicon-folder-open");
                // The group folder wraps its Devices and Profiles children and takes the lowest of
                // its three ids.
                groupsBeanList.add(groupsTreeBean);
            }
        }

    }

    /**
     * Set tree bean data when a node is selected.
     * 
     * @param groupsBeanList
     *            groupsBeanList
     * @param groupEntityList
     *            groupEntityList
     * @param selectNodeId
     *            selectNodeId
     */
    private void setTreeBeanBySelectNodeId(List<TreeBean> groupsBeanList, List<GroupEntity> groupEntityList,
            String selectNodeId) {

        // The same i*3 numbering as the blank case is used, so an id the client posts back finds
        // the same node again. For example, "5" matches i=1 at 1*3+2, and the second group's
        // Profiles is highlighted.
        for (int i = 0; i < groupEntityList.size(); i++) {
            // get DiplayName by groupEntityList
            GroupEntity groupEntity = groupEntityList.get(i);

            List<TreeBean> rootsBeanList = new ArrayList<>();
            // devices Bean
            TreeBean devicesTreeBean = null;
            // The comparison is exact String equality against the decimal form, so a value such as
            // "05" or " 5" matches no node and leaves everything unhighlighted.
            if (selectNodeId.equals(String.valueOf((i * 3) + 1))) {
                devicesTreeBean =
                        new TreeBean(groupEntity.getGroupId(), "Devices", "#5bc0de", null, (i
                                * 3)
                                + 1, "glyphicon glyphicon-phone");
            } else {
                devicesTreeBean =
                        new TreeBean(groupEntity.getGroupId(), "Devices", "", null, (i
                                * 3)
                                + 1, "glyphicon glyphicon-phone");
            }
            // profiles Bean
            TreeBean profilesTreeBean = null;
            // Each of the three ids is tested on its own, but since they differ, at most one node
            // in the whole tree gets the colour.
            if (selectNodeId.equals(String.valueOf((i * 3) + 2))) {
                profilesTreeBean =
                        new TreeBean(groupEntity.getGroupId(), "Profiles", "#5bc0de", null, (i
                                * 3)
                                + 2, "glyphicon glyphicon-wrench");
            } else {
                profilesTreeBean =
                        new TreeBean(groupEntity.getGroupId(), "Profiles", "", null, (i
                                * 3)
                                + 2, "glyphicon glyphicon-wrench");
            }

            rootsBeanList.add(devicesTreeBean);
            rootsBeanList.add(profilesTreeBean);

            // Groups Bean
            TreeBean groupsTreeBean = null;
            // The group folder itself is highlighted when the selected id is its own i*3.
            if (selectNodeId.equals(String.valueOf(i * 3))) {
                groupsTreeBean =
                        new TreeBean(groupEntity.getGroupId(), groupEntity.getDisplayName(), "#5bc0de", rootsBeanList,
                                i * 3, "glyphicon glyphicon-folder-open");
            } else {
                groupsTreeBean =
                        new TreeBean(groupEntity.getGroupId(), groupEntity.getDisplayName(), "", rootsBeanList, i
                                * 3,
                                "glyphicon glyphicon-folder-open");
            }
            // Groups are appended in the order the repository returns them, and every id depends
            // on that position, so a change in order between calls moves the highlight.
            groupsBeanList.add(groupsTreeBean);
        }

    }
}
