/*
 * Spring MVC controller for one group's profile screens: the list, the add/edit form, saving with
 * an optional file upload, and deletion. Each handler first checks the groupId, selectNodeId and
 * userId values with TextUtil and requires that groupRepo links the group to the user, otherwise
 * it returns the devices_index view. Next, if TextUtil.isEula is false for the user, it renders
 * the EULA template into the model and redirects to /loginSuccess. Handlers then read or write
 * ProfileEntity rows through the injected repositories, copy them into ProfilesInfoBean objects
 * for the views, and fill the breadcrumb through ModelUtil. After a successful save, profileSave
 * calls getProfilesInfoList to refill the list attributes.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.bean.ModelInfoBean;
import com.zennolor.parc.bean.ProfilesInfoBean;
import com.zennolor.parc.bean.VersionInfoBean;
import com.zennolor.parc.common.FileUtil;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeliveryHistoryEntity;
import com.zennolor.parc.entity.GroupEntity;
import com.zennolor.parc.entity.ModelEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.entity.VersionEntity;
import com.zennolor.parc.repository.DeliveryRepository;
import com.zennolor.parc.repository.GroupRepository;
import com.zennolor.parc.repository.ModelsRepository;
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
import org.springframework.web.multipart.MultipartFile;

/**
* 【類名】ProfilesController.
* 【機能概要】Profiles Controller.
*
*/
@Controller
public class ProfilesController {
	/**
	 * Shared by all handlers; it only records the incoming request values at debug level.
	 */
	protected static Logger logger = LoggerFactory.getLogger(ProfilesController.class);

	/**
	 * Profile rows, looked up by group, by id within a group, or by display name within a group.
	 */
	@Autowired
	private ProfilesRepository profilesRepo;
	@Autowired
	private ModelsRepository modelsRepo;
	@Autowired
	private VersionsRepository versionsRepo;
	@Autowired
	private GroupRepository groupRepo;
	/**
	 * Delivery history rows; any row for a profile blocks editing or deleting that profile.
	 */
	@Autowired
	private DeliveryRepository deliveryRepo;
	@Autowired
	private UserInfoRepository userRepo;
	// import file Util
	@Autowired
	private FileUtil fileUtil;
	/**
	 * FreeMarker configuration, used here only to load the EULA template.
	 */
	@Autowired
	Configuration configuration;

	/**
	 * 【メソッド名】  getProfilesInfoList
	 * 【機能概要】    プロファイル管理画面情報
	 * @param model
	 * @param groupId
	 * @param selectNodeId
	 * @param userId
	 * @return
	 */
	@RequestMapping("/profiles")
	public String getProfilesInfoList(Model model, String groupId, String selectNodeId, String userId) {
		// 返却ページ
		String page = "";
		// ログ出力
		logger.debug("[getProfilesInfoList] model : " + model + ",groupId : " + groupId + ", selectNodeId : "
				+ selectNodeId + ",userId : " + userId);
		// ***check the info
		if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
				|| groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
			// Reached when TextUtil rejects the values or the group is not linked to the user.
			// Because of the short-circuit ||, Long.valueOf(groupId) runs only after TextUtil
			// accepts the values.
			return "devices_index";
		}
		// ユーザー情報
		UserEntity userEntity = userRepo.findOne(userId);
		// When isEula is false, the EULA text is prepared and the handler redirects instead of
		// showing profiles; the same block opens every handler in this class.
		if (!TextUtil.isEula(userEntity)) {
			try {
				Template t = configuration.getTemplate("ftl/eula_en.ftl");
				// The Spring Model is passed as the template's data model. Any IOException or
				// TemplateException is only printed, so eulaContent stays unset and the redirect
				// still happens.
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			// The "redirect:" prefix makes Spring send a redirect to /loginSuccess instead of
			// rendering a view.
			page = "redirect:/loginSuccess";
			return page;
		}

		// 対象プロファイル情報リスト
		List<ProfilesInfoBean> profilesInfoToJsonBeanList = new ArrayList<ProfilesInfoBean>();
		// プロファイルテーブル情報リスト
		List<ProfileEntity> profileEntityList = profilesRepo.findByGroup_groupId(Long.valueOf(groupId));
		// An empty result gives an empty bean list, and the page still renders.
		if (profileEntityList != null) {
			for (int i = 0; i < profileEntityList.size(); i++) {
				ProfileEntity profileEntity = profileEntityList.get(i);
				// Null elements are skipped. For each profile, the model and version rows are
				// fetched again by the ids held in its relations, so names come from those tables.
				if (profileEntity != null) {
					// モデル情報
					ModelEntity modelEntity = modelsRepo.findOne(profileEntity.getModel().getModelId());
					// バージョン情報
					VersionEntity versionEntity = versionsRepo
							.findOne(profileEntity.getVersion().getVersionId());
					// 対象プロファイルBean
					ProfilesInfoBean profilesInfoToJsonBean = new ProfilesInfoBean();
					profilesInfoToJsonBean.setProfileId(profileEntity.getProfileId());
					profilesInfoToJsonBean.setModelName(modelEntity.getModelName());
					profilesInfoToJsonBean.setComment(profileEntity.getDescription());
					profilesInfoToJsonBean.setOsVersion(versionEntity.getOsVersion());
					profilesInfoToJsonBean.setProfileVersion(profileEntity.getProfileVersion());
					profilesInfoToJsonBean.setDataFileName(profileEntity.getClientFile());
					profilesInfoToJsonBean.setDisplayName(profileEntity.getDisplayName());
					// Maps the stored type code to a label: 1 gives "*.enc file", 0 gives "*.txt
					// file", 2 gives "*.db file", and anything else, such as the -1 that
					// profileSave stores for other extensions, gives "no file".
					if(profileEntity.getProfileType() == 1){
						profilesInfoToJsonBean.setProfileType("*.enc file");
					}else if(profileEntity.getProfileType() == 0){
						profilesInfoToJsonBean.setProfileType("*.txt file");
					}else if(profileEntity.getProfileType() == 2){
						profilesInfoToJsonBean.setProfileType("*.db file");
					}else{
						profilesInfoToJsonBean.setProfileType("no file");
					}
					profilesInfoToJsonBeanList.add(profilesInfoToJsonBean);
				}
			}
		}
		// The profiles_index view reads this attribute name.
		model.addAttribute("profilesInfoToJsonBeanList", profilesInfoToJsonBeanList);
		// ナビゲーション情報
		String naviInfo = "";
		// グループ名
		GroupEntity groupEntity = groupRepo.findOne(Long.valueOf(groupId));
		// ナビゲーション情報を設定する
		naviInfo = " > " + groupEntity.getDisplayName() + "  >  Profiles";
		// 対象情報をModelに設定
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
		// Name of the list view; profileSave also returns this after calling this method.
		page = "profiles_index";
		// Pageを返す
		return page;
	}

	/**
	 * 【メソッド名】  profileAddAndEditList
	 * 【機能概要】    プロファイル登録・編集画面の初期表示
	 * @param model
	 * @param groupId
	 * @param selectNodeId
	 * @param userId
	 * @param status
	 * @param selectEditProfileId
	 * @return
	 */
	@RequestMapping("/profileAdd")
	public String profileAddAndEditList(Model model, String groupId, String selectNodeId, String userId,
			String status, String selectEditProfileId) {
		// 返却ページ
		String page = "";
		// ログ出力
		logger.debug("[profileAddAndEditList] model : " + model + ",groupId : " + groupId + ", selectNodeId : "
				+ selectNodeId + ",userId : " + userId + ",selectEditProfileId : " + selectEditProfileId
				+ ",status : " + status);
		// ***check the info
		if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
				|| groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
			return "devices_index";
		}
		// ユーザー情報
		UserEntity userEntity = userRepo.findOne(userId);
		if (!TextUtil.isEula(userEntity)) {
			try {
				Template t = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			page = "redirect:/loginSuccess";
			return page;
		}
		// ナビゲーション情報
		String naviInfo = "";
		// プロファイルビーン
		ProfilesInfoBean profilesInfoBean = new ProfilesInfoBean();

		// 全モデル情報モデルをリストに再設定
		List<ModelInfoBean> modelsInfoBeanList = new ArrayList<ModelInfoBean>();
		// モデル情報リスト
		List<ModelEntity> modelEntityList = modelsRepo.findAll();
		// Every model row becomes an id/name pair for the model selection list; null elements are
		// skipped.
		if (modelEntityList != null) {
			for (int i = 0; i < modelEntityList.size(); i++) {
				ModelEntity modelEntity = modelEntityList.get(i);
				if (modelEntity != null) {
					// モデル管理画面モデル名リスト
					ModelInfoBean modelsInfoBean = new ModelInfoBean();
					modelsInfoBean.setModelId(modelEntity.getModelId());
					modelsInfoBean.setModelName(modelEntity.getModelName());
					modelsInfoBeanList.add(modelsInfoBean);
				}
			}
		}
		model.addAttribute("modelsInfoList", modelsInfoBeanList);

		// OSバージョンをリストに再設定
		List<VersionInfoBean> versionInfoBeanList = new ArrayList<VersionInfoBean>();
		// Every version row becomes an id/OS version pair for the version selection list.
		List<VersionEntity> versionEntityList = versionsRepo.findAll();
		if (versionEntityList != null) {
			for (int i = 0; i < versionEntityList.size(); i++) {
				VersionEntity versionEntity = versionEntityList.get(i);
				if (versionEntityList != null) {
					VersionInfoBean versionInfoBean = new VersionInfoBean();
					versionInfoBean.setVersionId(versionEntity.getVersionId());
					versionInfoBean.setOsVersion(versionEntity.getOsVersion());
					versionInfoBeanList.add(versionInfoBean);
				}
			}
		}
		model.addAttribute("versionInfoList", versionInfoBeanList);
		// グループ名
		GroupEntity groupEntity = groupRepo.findOne(Long.valueOf(groupId));
		// Only the exact value "edit" loads an existing profile; any other value, including "add",
		// builds the add form. status must be non-null.
		if (status.equals("edit")) {
			// プロファイル情報
			ProfileEntity profileEntity = profilesRepo
					.findByProfileIdAndGroup_groupId(Long.valueOf(selectEditProfileId), Long.valueOf(groupId));
			// selectEditProfileId must parse as a long. The lookup is scoped to groupId, so an id
			// from another group finds nothing here.
			profilesInfoBean.setComment(profileEntity.getDescription());
			// (edit)クライアント側のファイル名
			profilesInfoBean.setDataFileName(profileEntity.getClientFile());
			// (edit)プロファイル名
			profilesInfoBean.setDisplayName(profileEntity.getDisplayName());
			// (edit)モデル名
			profilesInfoBean.setModelName(profileEntity.getModel().getModelName());
			profilesInfoBean.setModelId(profileEntity.getModel().getModelId());
			// (edit)OSバージョン
			profilesInfoBean.setVersionId(profileEntity.getVersion().getVersionId());
			profilesInfoBean.setOsVersion(profileEntity.getVersion().getOsVersion());
			profilesInfoBean.setProfileVersion(profileEntity.getProfileVersion());
			// (edit)プロファイルID
			profilesInfoBean.setProfileId(profileEntity.getProfileId());
			// The status goes back into the form so that profileSave knows the submission is an
			// edit.
			profilesInfoBean.setStatus("edit");

			model.addAttribute("title", "Edit Profile");
			// ナビゲーション情報を設定する
			naviInfo = " > " + groupEntity.getDisplayName() + "  >  Profiles  >  Edit Profile";
		} else {
			profilesInfoBean.setStatus("add");
			model.addAttribute("title", "Add Profile");
			// ナビゲーション情報を設定する
			naviInfo = " > " + groupEntity.getDisplayName() + "  >  Profiles  >  Add Profile";
		}
		// In add mode the bean carries only the status, so the form fields start empty.
		model.addAttribute("profileEditInfo", profilesInfoBean);
		// 対象情報をModelに設定
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);

		// Name of the add/edit form view.
		page = "profile_add";
		// Pageを返す
		return page;

	}

	/**
	 * 【メソッド名】  profileSave
	 * 【機能概要】    プロファイル情報を保存・更新する
	 * @param model
	 * @param request
	 * @param uploadFile
	 * @param groupId
	 * @param selectNodeId
	 * @param userId
	 * @param editProfileId
	 * @param status
	 * @param uploadFileName
	 * @return
	 */
	@RequestMapping("/profileSave")
	public String profileSave(Model model, HttpServletRequest request, MultipartFile uploadFile, String groupId,
			String selectNodeId, String userId, String editProfileId, String status, String uploadFileName) {
		// 返却ページ
		String page = "";
		// ログ出力
		logger.debug("[profileSave] model : " + model + ",groupId : " + groupId + ", selectNodeId : " + selectNodeId
				+ ",userId : " + userId + ",editProfileId : " + editProfileId + ",status : " + status
				+ ",uploadFileName : " + uploadFileName + ",uploadFile : " + uploadFile);
		// ***check the info
		if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
				|| groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
			return "devices_index";
		}
		// ユーザー情報
		UserEntity userEntity = userRepo.findOne(userId);
		if (!TextUtil.isEula(userEntity)) {
			try {
				Template t = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			page = "redirect:/loginSuccess";
			return page;
		}
		// 画面遷移制御
		boolean showFlag = false;
		// ナビゲーション情報
		String naviInfo = "";
		// (add or edit)入力区域情報取得
		// モデルと関連付けられたModelId
		String modelId = request.getParameter("selectModelsInfoList") != null
				? request.getParameter("selectModelsInfoList").trim() : "";
		// Form fields are read from the raw request. A missing parameter becomes "", and present
		// values are trimmed, so "  " also becomes "".
		String versionId = request.getParameter("selectVersionInfoList") != null
				? request.getParameter("selectVersionInfoList").trim() : "";
		// プロフィイルバージョを設定
		String profileVersion = request.getParameter("profileVersion") != null
				? request.getParameter("profileVersion").trim() : "";
		// プロフィイル名入力区域
		String profileName = request.getParameter("profileName") != null
				? request.getParameter("profileName").trim() : "";
		// コメント入力区域
		String comment = request.getParameter("comment") != null ? request.getParameter("comment").trim() : "";

		// Model, version, profile version and profile name are required; comment is optional. For
		// example, profileName "  " trims to "" and takes the empty-input branch.
		if (!modelId.equals("") && !versionId.equals("") && !profileVersion.equals("") && !profileName.equals("")) {
			// ファイルをアップロードするかどうか
			boolean uploadFlag = false;
			// ファイル名
			String originalFilename = "";
			// Three cases. If no new file is chosen and the hidden uploadFileName is non-empty,
			// the existing name is kept and nothing is uploaded. If a file is chosen, its name is
			// used and it is uploaded. If neither, originalFilename stays "". uploadFile must be
			// non-null.
			if (uploadFile.getOriginalFilename().equals("") && uploadFileName != null
					&& !uploadFileName.equals("")) {
				// (edit)編集中に対象ファイルを編集しない場合
				originalFilename = uploadFileName;
				uploadFlag = false;
			} else if (!uploadFile.getOriginalFilename().equals("")) {
				// A name that holds a Windows-style path is cut to its last segment. For example,
				// C:\dir\a.enc becomes a.enc. The regex "\\\\" matches one backslash.
				if (uploadFile.getOriginalFilename().contains("\\")) {
					String[] fileName = uploadFile.getOriginalFilename().split("\\\\");
					// A name made only of backslashes splits into an empty array, so
					// originalFilename stays "".
					if (fileName.length != 0) {
						originalFilename = fileName[fileName.length - 1];
					}
				} else {
					originalFilename = uploadFile.getOriginalFilename();
				}
				uploadFlag = true;
			}

			// Delivery history is fetched only when an edit id is given; for an add it stays null
			// and skips the delivered check.
			ArrayList<DeliveryHistoryEntity> deliveryHistoryEntityList = null;
			if (editProfileId != null && !editProfileId.equals("")) {
				deliveryHistoryEntityList = deliveryRepo.findByProfile_profileId(Long.valueOf(editProfileId));
			}
			// (add or edit)プロファイル名入力区域情報取得
			ProfileEntity profileEntity = profilesRepo.findByDisplayNameAndGroup_groupId(profileName,
					Long.valueOf(groupId));
			// Checks run in order, and only the first failure's message is kept: a name clash in
			// the group, then an already-delivered profile, then an edit id that is no longer in
			// this group. A same-name row passes only when its id equals editProfileId and status
			// is "edit". For example, editing profile 7 while keeping its own name passes, but
			// adding a second profile with that name does not.
			if (profileEntity != null && (profileEntity == null
					|| !String.valueOf(profileEntity.getProfileId()).equals(editProfileId) || !status.equals("edit"))) {
				// 名称が重複した場合
				model.addAttribute("profileAddResult", "※※The Profile Name is already used, please change it.");
			} else if (deliveryHistoryEntityList != null && deliveryHistoryEntityList.size() > 0) {
				// update disable when the profile has been delivered
				model.addAttribute("profileAddResult", "※※You cannot edit the profile that has been delivered.");
			} else if (editProfileId != null && !editProfileId.equals("") && profilesRepo
					.findByProfileIdAndGroup_groupId(Long.valueOf(editProfileId), Long.valueOf(groupId)) == null) {
				// the edited profile is not one of this group's
				model.addAttribute("profileAddResult", "※※The profile info is already deleted.");
			} else {
				// The entity is built from scratch. With the edit id set, Spring Data treats it as
				// an existing row and merges it, so the columns are written from the values set
				// below.
				ProfileEntity saveOrEditProfileEntity = new ProfileEntity();
				if (editProfileId != null && !editProfileId.equals("")) {
					saveOrEditProfileEntity.setProfileId(Long.valueOf(editProfileId));
				}
				// モデル情報を設定する
				ModelEntity modelEntity = new ModelEntity();
				// Only the ids are set on the model, version and group references. Each id string
				// must parse as a long.
				modelEntity.setModelId(Long.valueOf(modelId));
				saveOrEditProfileEntity.setModel(modelEntity);
				// OSバージョンを設定する
				VersionEntity versionEntity = new VersionEntity();
				versionEntity.setVersionId(Long.valueOf(versionId));
				saveOrEditProfileEntity.setVersion(versionEntity);
				// ログイン中のグループ
				GroupEntity groupEntity = new GroupEntity();
				groupEntity.setGroupId(Long.valueOf(groupId));
				saveOrEditProfileEntity.setGroup(groupEntity);
				// プロフィイルバージョ
				saveOrEditProfileEntity.setProfileVersion(profileVersion);
				// コメント
				saveOrEditProfileEntity.setDescription(comment);
				//set profile type
				if(originalFilename.endsWith(".enc")){
					// The type follows the file extension and matches the list labels. The check
					// is case-sensitive, so "a.ENC", or "" when there is no file, gives -1.
					saveOrEditProfileEntity.setProfileType(1);
				}else if(originalFilename.endsWith(".txt")){
					saveOrEditProfileEntity.setProfileType(0);
				}else if(originalFilename.endsWith(".db")){
					saveOrEditProfileEntity.setProfileType(2);
				}else{
					saveOrEditProfileEntity.setProfileType(-1);
				}
				// ファイル名
				saveOrEditProfileEntity.setClientFile(originalFilename);
				// プロフィイル名
				saveOrEditProfileEntity.setDisplayName(profileName);
				// The first save gives a new profile its id. The second save stores that id as the
				// server file name, for example id 42 gives "42". Because the id is unknown until
				// the first flush, these steps must stay in this order.
				ProfileEntity newProfileEntity = profilesRepo.saveAndFlush(saveOrEditProfileEntity);
				newProfileEntity.setProfileId(newProfileEntity.getProfileId());
				newProfileEntity.setServerFile(String.valueOf(newProfileEntity.getProfileId()));
				profilesRepo.saveAndFlush(newProfileEntity);
				// showFlag is set on both branches, so every successful save goes back to the list
				// view.
				if (status.equals("add")) {
					showFlag = true;
					model.addAttribute("profileAddResult", "The profile info is saved.");
				} else {
					showFlag = true;
					model.addAttribute("profileAddResult", "The profile info is updated.");
				}
				// アップロードボタンを押下し、ファイルを選択してある場合
				if (uploadFlag) {
					// ファイルのアップロード処理
					boolean result = fileUtil.upload(uploadFile, newProfileEntity.getProfileId(),
							originalFilename);
					// An upload failure replaces the success message, but the saved row stays and
					// showFlag remains true.
					if (!result) {
						model.addAttribute("profileAddResult", "※※The profile failed to upload.");
					}
				}
			}
		} else {
			// 空で登録した場合
			model.addAttribute("profileAddResult",
					"※※The Profile Name and Profile Version can not be empty, please enter it.");
		}
		// グループ名
		GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
		// Any status other than "add" gets the Edit breadcrumb.
		if (status.equals("add")) {
			// ナビゲーション情報を設定する
			naviInfo = " > " + groupEntityOne.getDisplayName() + "  >  Profiles  >  Add Profile  >  Result";
		} else {
			// ナビゲーション情報を設定する
			naviInfo = " > " + groupEntityOne.getDisplayName() + "  >  Profiles  >  Edit Profile  >  Result";
		}
		// 対象情報をModelに設定
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
		// getProfilesInfoList reruns the access and EULA checks, refills the list attributes in
		// the same Model, and overwrites the breadcrumb set just above. Its return value is not
		// used, and profileAddResult is left in place.
		if (showFlag) {
			getProfilesInfoList(model, groupId, selectNodeId, userId);
			page = "profiles_index";
		} else {
			// プロファイル追加結果
			page = "profile_add_result";
		}
		// Pageを返す
		return page;
	}

	/**
	 * 【メソッド名】  profileDelete
	 * 【機能概要】    プロファイル削除処理
	 * @param model
	 * @param groupId
	 * @param selectNodeId
	 * @param userId
	 * @param delProfileId
	 * @return
	 */
	@RequestMapping("/profileDelete")
	public String profileDelete(Model model, String groupId, String selectNodeId, String userId,
			String delProfileId) {
		// 返却ページ
		String page = "";
		// ログ出力
		logger.debug("[profileDelete] model : " + model + ",groupId : " + groupId + ", selectNodeId : "
				+ selectNodeId + ",userId : " + userId + ",delProfileId : " + delProfileId);
		// ***check the info
		if (!TextUtil.checkGroupIdAndSelectNodeId(groupId, selectNodeId, userId)
				|| groupRepo.findByGroupIdAndUserGroups_User_UserId(Long.valueOf(groupId), userId) == null) {
			return "devices_index";
		}
		// ユーザー情報
		UserEntity userEntity = userRepo.findOne(userId);
		if (!TextUtil.isEula(userEntity)) {
			try {
				Template t = configuration.getTemplate("ftl/eula_en.ftl");
				String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
				model.addAttribute("eulaContent", content);
			} catch (IOException | TemplateException e) {
				e.printStackTrace();
			}
			page = "redirect:/loginSuccess";
			return page;
		}
		// プロファイルビーン
		ProfilesInfoBean profilesInfoBean = new ProfilesInfoBean();

		// Scoped to groupId, so a profile from another group counts as missing. delProfileId must
		// parse as a long.
		ProfileEntity profileEntity = profilesRepo.findByProfileIdAndGroup_groupId(Long.valueOf(delProfileId),
				Long.valueOf(groupId));
		// プロファイルが存在する場合
		if (profileEntity != null) {
			profilesInfoBean.setModelName(profileEntity.getModel().getModelName());
			// プロファイル名
			profilesInfoBean.setDisplayName(profileEntity.getDisplayName());
			// OSバージョン
			profilesInfoBean.setOsVersion(profileEntity.getVersion().getOsVersion());
			// プロファイルバージョ
			profilesInfoBean.setProfileVersion(profileEntity.getProfileVersion());
		} else {
			// For a missing profile the result page shows blank details.
			profilesInfoBean.setModelName("");
			// プロファイル名
			profilesInfoBean.setDisplayName("");
			// OSバージョン
			profilesInfoBean.setOsVersion("");
			// プロファイルバージョ
			profilesInfoBean.setProfileVersion("");
		}

		// 対応するグループのプロフィイル配信関係有無を取得する
		ArrayList<DeliveryHistoryEntity> deliveryEntityList = deliveryRepo
				.findByGroup_groupIdAndProfile_profileId(Long.valueOf(groupId), Long.valueOf(delProfileId));
		// プロファイルが存在する、かつ配信中でない場合
		if (profileEntity != null && deliveryEntityList != null && deliveryEntityList.size() == 0) {
			// Deletes only when the profile exists in this group and has no delivery history for
			// this group and profile pair. Every other case, including a missing profile, shows
			// the delivered message.
			profilesRepo.delete(Long.valueOf(delProfileId));
			profilesInfoBean.setResultMsg("Profile has been delete");
		} else {// プロファイル配信中で削除せずに戻る場合
			profilesInfoBean.setResultMsg("※※You cannot delete the profile that has been delivered.");
		}

		// The profile_delete view reads this attribute name as it is spelled here.
		model.addAttribute("profielDeleteResultInfo", profilesInfoBean);

		// グループ名
		GroupEntity groupEntityOne = groupRepo.findOne(Long.valueOf(groupId));
		// 対象情報をModelに設定
		ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity,
				" > " + groupEntityOne.getDisplayName() + "  >  Profiles  >  Delete Profile  >  Result");
		// Name of the delete result view, returned whether or not the row was deleted.
		page = "profile_delete";
		// Pageを返す
		return page;
	}
}
