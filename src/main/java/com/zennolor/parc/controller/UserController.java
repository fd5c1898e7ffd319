/*
 * Serves the user administration pages: listing users, showing the add or edit form, saving a user
 * and deleting one, each as a Spring MVC handler that fills the model and returns a view name.
 * Every handler first checks the login user ID. If the loaded login user fails the EULA check, the
 * handler renders the English EULA template into the model and redirects to the login success
 * page. Authority "ADMIN" decides what a caller may see or change, while other users are limited
 * to their own record. A successful save reuses the list handler to refill the model, and
 * passwords are hashed through the injected encoder.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.bean.UserInfoBean;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.entity.UserGroupEntity;
import com.zennolor.parc.repository.UserGroupsRepository;
import com.zennolor.parc.repository.UserInfoRepository;
import com.zennolor.parc.service.PasswordEncoderService;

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

@Controller
public class UserController {

	protected static Logger logger = LoggerFactory.getLogger(UserController.class);

	@Autowired
	private UserInfoRepository userRepo;

	@Autowired
	private UserGroupsRepository userGroupsRepo;

	@Autowired
	private PasswordEncoderService passwordEncoder;

	/**
	 * FreeMarker configuration, used here only to render the EULA template into a string before
	 * the redirect.
	 */
	@Autowired
	Configuration configuration;

	@RequestMapping("/users")
	public String getUsersInfo(Model model, String userId, String groupId, String selectNodeId) {
		logger.debug("[getUsersInfo] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
				+ ",userId : " + userId);
		// A failed login ID check sends the caller to the device index view before any repository
		// access.
		if (TextUtil.checkLoginUserId(userId) == false) {
			return "devices_index";
		}

		UserEntity userEntity = userRepo.findOne(userId);

		// The EULA text is rendered into the model first; template load or processing errors are
		// only printed, and the redirect happens either way.
		if (TextUtil.isEula(userEntity) == false) {
			try {
				Template template = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(template, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			return "redirect:/loginSuccess";
		}

		List<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();

		// Administrators get one row per stored user, with the role turned into display text:
		// authority "ADMIN" becomes "Administrator" and any other value becomes "Normal user".
		if (userEntity.getAuthority().equals("ADMIN")) {
			List<UserEntity> userEntityList = userRepo.findAll();
			if (userEntityList != null && userEntityList.size() > 0) {
				for (int i = 0; i < userEntityList.size(); i++) {
					UserInfoBean userInfoBean = new UserInfoBean();
					userInfoBean.setComment(userEntityList.get(i).getDescription());
					userInfoBean.setDisplayName(userEntityList.get(i).getDisplayName());
					if (userEntityList.get(i).isEnabled()) {
						userInfoBean.setEnabled("Enabled");
					} else {
						userInfoBean.setEnabled("Disabled");
					}
					if (userEntityList.get(i).getAuthority().equals("ADMIN")) {
						userInfoBean.setRole("Administrator");
					} else {
						userInfoBean.setRole("Normal user");
					}
					userInfoBean.setUserId(userEntityList.get(i).getUserId());
					userInfoBeanList.add(userInfoBean);
				}
			}
		} else {
			// Non-admins get a single row for themselves, always labelled as a normal user
			// whatever their stored authority.
			UserInfoBean userInfoBean = new UserInfoBean();

			userInfoBean.setComment(userEntity.getDescription());
			userInfoBean.setDisplayName(userEntity.getDisplayName());

			if (userEntity.isEnabled()) {
				userInfoBean.setEnabled("Enabled");
			} else {
				userInfoBean.setEnabled("Disabled");
			}
			userInfoBean.setRole("Normal user");
			userInfoBean.setUserId(userEntity.getUserId());
			userInfoBeanList.add(userInfoBean);

		}
		model.addAttribute("usersInfoBeanList", userInfoBeanList);
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Users");
		return "user_index";
	}

	@RequestMapping("/userAdd")
	public String userAddAndEditList(Model model, String groupId, String selectNodeId, String status, String editUserId,
			String loginUserId) {
		logger.debug("[userAddAndEditList] model : " + model + ", groupId : " + groupId + ", selectNodeId : "
				+ selectNodeId + ",loginUserId : " + loginUserId + ",editUserId : " + editUserId);
		if (TextUtil.checkLoginUserId(loginUserId) == false) {
			return "devices_index";
		}
		UserEntity userEntity = userRepo.findOne(loginUserId);
		if (TextUtil.isEula(userEntity) == false) {
			try {
				Template template = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(template, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			return "redirect:/loginSuccess";
		}

		String naviInfo = "";

		UserInfoBean userInfoBean = new UserInfoBean();

		// status must not be null, since switching on a null String throws NullPointerException;
		// any value other than add or edit leaves the bean empty and the navigation text blank.
		switch (status) {

		case "add":
			userInfoBean.setStatus("add");
			model.addAttribute("title", "Add User");
			naviInfo = " > Users  >  Add User";
			break;

		case "edit":
			// a normal user sees only their own user info
			UserEntity userEntityEdit = userEntity.getAuthority().equals("ADMIN") || loginUserId.equals(editUserId)
					? userRepo.findOne(editUserId) : null;
			// When the record is missing or the caller may not see it, the page falls back to the
			// Add User title, but the bean's status stays unset.
			if (userEntityEdit != null) {
				userInfoBean.setComment(userEntityEdit.getDescription());
				userInfoBean.setDisplayName(userEntityEdit.getDisplayName());

				if (userEntityEdit.isEnabled()) {
					userInfoBean.setEnabled("Enabled");
				} else {
					userInfoBean.setEnabled("Disabled");
				}
				userInfoBean.setStatus("edit");
				// The stored password value and the raw authority (such as "ADMIN", not the
				// display text) go into the form; userSave later compares the submitted pwd with
				// lastTimePassword to decide whether to hash it.
				userInfoBean.setPassword(userEntityEdit.getPassword());
				userInfoBean.setRole(userEntityEdit.getAuthority());
				userInfoBean.setUserId(userEntityEdit.getUserId());
				model.addAttribute("title", "Edit User");
				naviInfo = " > Users  >  Edit User";
			} else {
				model.addAttribute("title", "Add User");
				naviInfo = " > Users  >  Add User";
			}
			break;
		default:
			break;
		}
		model.addAttribute("userEditResult", userInfoBean);
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
		return "user_add";
	}

	@RequestMapping("/userSave")
	public String userSave(Model model, String groupId, String selectNodeId, String userId, HttpServletRequest request,
			String status, String lastTimePassword, String editUserId) {
		logger.debug("[userSave] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
				+ ",lastTimePassword : " + lastTimePassword + ",userId : " + userId + ",status : " + status
				+ ",request : " + request + ",editUserId : " + editUserId);

		if (TextUtil.checkLoginUserId(userId) == false) {
			return "devices_index";
		}

		UserEntity userEntity = userRepo.findOne(userId);
		if (TextUtil.isEula(userEntity) == false) {
			try {
				Template template = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(template, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			return "redirect:/loginSuccess";
		}

		String naviInfo = "";
		String saveUserId = "";
		boolean showFlag = false;

		// Only the add flow reads saveUserId from the request; for edit it keeps its initial value
		// and the record is keyed by editUserId instead.
		switch (status) {
		case "add":
			saveUserId = (request != null) ? request.getParameter("saveUserId").trim() : "";
			break;
		}

		String password = (request.getParameter("pwd") != null) ? request.getParameter("pwd").trim() : "";
		String role = (request.getParameter("role") != null) ? request.getParameter("role").trim() : "";
		String enabled = (request.getParameter("Enabled") != null) ? request.getParameter("Enabled").trim() : "";
		String dispalyName = (request.getParameter("displayName") != null) ? request.getParameter("displayName").trim()
				: "";
		String comment = (request.getParameter("comment") != null) ? request.getParameter("comment").trim() : "";

		// Display name and password are required in both flows, and a new user ID only when
		// adding.
		if (dispalyName.equals("") || password.equals("") || (status.equals("add") && saveUserId.equals(""))) {
			model.addAttribute("userAddResult", "※※The User ID, Password and Display Name can not be empty, please enter it.");
		} else if (!userEntity.getAuthority().equals("ADMIN")
				&& !(status.equals("edit") && userId.equals(editUserId) && role.equals(userEntity.getAuthority()))) {
			// a normal user may only edit their own user info, and keeps their role
			model.addAttribute("userAddResult", "※※Only an administrator can add or change other users and roles.");
		} else {
			// check if the input user ID is already used in the database
			UserEntity selectUserIdEntity = userRepo.findOne(saveUserId);
			// In add mode this rejects an ID that already exists; in edit mode it passes when no
			// record matches the looked-up ID or when the match is the user being edited.
			if (checkInputUserId(selectUserIdEntity, status, editUserId)) {
				UserEntity userEntitySave = new UserEntity();

				if (status.equals("add")) {
					if (saveUserId != null && !saveUserId.equals("")) {
						userEntitySave.setUserId(saveUserId);
					}
					userEntitySave.setPrivacyFlag(false);
				} else {
					// Edits copy the existing privacy flag so re-saving the record does not reset
					// it; a missing editUserId or a missing record yields false.
					if (editUserId != null && !editUserId.equals("")) {
						userEntitySave.setUserId(editUserId);
						UserEntity editEntity = userRepo.findOne(editUserId);
						userEntitySave.setPrivacyFlag(editEntity != null && editEntity.isPrivacyFlag());
					} else {
						userEntitySave.setPrivacyFlag(false);
					}
				}
				// The password is non-empty here because of the earlier check, so the else branch
				// runs only when pwd equals lastTimePassword. For example, pwd "x1" with
				// lastTimePassword "x1" stores "x1" as is, while pwd "x2" stores the encoder's
				// output for "x2".
				if (!password.equals("") && (lastTimePassword == null || !lastTimePassword.equals(password))) {
					// hash the new password
					userEntitySave.setPassword(passwordEncoder.encode(password));
				} else {
					// keep the previous password
					userEntitySave.setPassword(lastTimePassword);
				}
				userEntitySave.setAuthority(role);
				// Only the exact value "0" disables the user; any other value, including a missing
				// parameter read as empty, enables it.
				if (enabled.equals("0")) {
					userEntitySave.setEnabled(false);
				} else {
					userEntitySave.setEnabled(true);
				}
				userEntitySave.setDisplayName(dispalyName);
				userEntitySave.setDescription(comment);

				// saveAndFlush writes the record at once, inserting it for add and replacing the
				// row with that ID for edit.
				userRepo.saveAndFlush(userEntitySave);
				switch (status) {
				case "add":
					showFlag = true;
					model.addAttribute("userAddResult", "The user info is saved.");
					break;
				case "edit":
					showFlag = true;
					model.addAttribute("userAddResult", "The user info is updated.");
					break;
				}
			} else {
				model.addAttribute("userAddResult", "※※The User ID is already used, please change it.");
			}
		}
		switch (status) {
		case "add":
			naviInfo = " > Users  >  Add User  >  Result";
			break;
		case "edit":
			naviInfo = " > Users  >  Edit User  >  Result";
			break;
		}
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
		// After a successful save, getUsersInfo repeats the login and EULA checks, refills the
		// user list and sets its own navigation text; its returned view name is discarded in
		// favour of user_index.
		if (showFlag == true) {
			getUsersInfo(model, userId, groupId, selectNodeId);
			return "user_index";
		}
		return "user_add_result";
	}

	@RequestMapping("/userDelete")
	public String userDelete(Model model, String groupId, String selectNodeId, String loginUserId, String delUserId) {
		logger.debug("[userDelete] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
				+ ",loginUserId : " + loginUserId + ",delUserId : " + delUserId);
		if (TextUtil.checkLoginUserId(loginUserId) == false) {
			return "devices_index";
		}
		UserEntity userEntity = userRepo.findOne(loginUserId);
		if (TextUtil.isEula(userEntity) == false) {
			try {
				Template template = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(template, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			return "redirect:/loginSuccess";
		}

		UserInfoBean userInfoBean = new UserInfoBean();
		// The record is loaded before any delete, so the result page can still show the removed
		// user's details.
		UserEntity delUserEntity = userRepo.findOne(delUserId);

		if (delUserEntity != null) {
			if (!userEntity.getAuthority().equals("ADMIN")) {
				userInfoBean.setResultMsg("※※Only an administrator can delete user info.");
			// Current login user is not delete himself
			} else if (!loginUserId.equals(delUserId)) {
				// check this user info is all right for being deleted
				ArrayList<UserGroupEntity> userGroupsEntity = userGroupsRepo.findByUser_userId(delUserId);

				// A user who still owns group rows is kept; the record is removed only when the
				// group lookup is null or empty.
				if (userGroupsEntity == null || (userGroupsEntity != null && userGroupsEntity.size() == 0)) {
					userRepo.delete(delUserId);
					userInfoBean.setResultMsg("The selected user info is deleted.");
				} else {
					userInfoBean.setResultMsg("※※You cannot delete this user info because there is group information left under this user.");
				}
			} else {
				userInfoBean.setResultMsg("※※You can not delete yourself user info");
			}

			userInfoBean.setComment(delUserEntity.getDescription());
			userInfoBean.setDisplayName(delUserEntity.getDisplayName());
			if (delUserEntity.isEnabled()) {
				userInfoBean.setEnabled("Enabled");
			} else {
				userInfoBean.setEnabled("Disabled");
			}

			// Only ADMIN and USER map to display text; any other authority leaves the role unset.
			switch (delUserEntity.getAuthority()) {
			case "ADMIN":
				userInfoBean.setRole("Administrator");
				break;
			case "USER":
				userInfoBean.setRole("Normal user");
				break;
			}
			userInfoBean.setUserId(delUserEntity.getUserId());
		} else {
			// A missing record is reported as already deleted, and no user details are filled in.
			userInfoBean.setResultMsg("※※The user info is already deleted.");
		}

		model.addAttribute("userDeleteResult", userInfoBean);
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Users  >  Delete User  >  Result");
		return "user_delete";
	}

	// Whether the entered user ID may be saved for the given add/edit status
	private boolean checkInputUserId(UserEntity selectUserIdEntity, String status, String editUserId) {
		logger.debug("[checkInputUserId] selectUserIdEntity : " + selectUserIdEntity + ", status : "
				+ status + ", editUserId : " + editUserId);
		// Stays false unless a case below sets it, so a duplicate ID in add mode, or any status
		// other than add or edit, is rejected.
		boolean addOrEditFlag = false;

		if (selectUserIdEntity == null && status.equals("add")) {
			addOrEditFlag = true;
		} else if (selectUserIdEntity == null && status.equals("edit")) {
			addOrEditFlag = true;
		} else if (selectUserIdEntity != null && editUserId != null && status.equals("edit")) {
			// For example, when editing bob, the check passes if the looked-up ID also resolves to
			// bob and fails if it resolves to alice.
			UserEntity editUserEntity = userRepo.findOne(editUserId);

			if (editUserEntity.getUserId().equals(selectUserIdEntity.getUserId())) {
				addOrEditFlag = true;
			}
		}
		return addOrEditFlag;
	}
}
