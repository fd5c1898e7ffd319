package com.zennolor.parc.controller;

import com.zennolor.parc.bean.ModelInfoBean;
import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.entity.ModelEntity;
import com.zennolor.parc.entity.ProfileEntity;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.DevicesRepository;
import com.zennolor.parc.repository.ModelsRepository;
import com.zennolor.parc.repository.ProfilesRepository;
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
 * Model controller.
 */
@Controller
public class ModelController {

    /**
     * Slf4j.
     */
    protected static Logger logger = LoggerFactory.getLogger(ModelController.class);

    /**
     * ModelsRepository.
     */
    @Autowired
    private ModelsRepository modelsRepo;

    /**
     * DevicesRepository.
     */
    @Autowired
    private DevicesRepository deviceRepo;

    /**
     * UserInfoRepository.
     */
    @Autowired
    private UserInfoRepository userRepo;

    /**
     * ProfilesRepository.
     */
    @Autowired
    private ProfilesRepository profilesRepo;

    /**
     * Configuration.
     */
    @Autowired
    Configuration configuration;

    /**
     * Accept URL /models request from UI.
     *
     * @param model
     *            the model.
     * @param selectNodeId
     *            node id.
     * @param userId
     *            user id.
     * @param groupId
     *            group id.
     * @return new URL.
     */
    @RequestMapping("/models")
    public String getModelsInfo(Model model, String userId, String groupId, String selectNodeId) {
        logger.debug("[getModelsInfo] model : " + model + ", groupId : " + groupId + ", selectNodeId : "
                + selectNodeId + ",userId : " + userId);
        // check user id
        if (!TextUtil.checkLoginUserId(userId)) {
            // A failed user id check returns the device index view, not login.
            return "devices_index";
        }
        UserEntity userEntity = userRepo.findOne(userId);
        // Check the EULA
        if (!TextUtil.isEula(userEntity)) {
            // Users who have not agreed to the EULA are sent to /loginSuccess, which checks the
            // privacy flag again and renders the EULA page itself.
            try {
                // set file contents to template.
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        // Obtain all the model information.
        List<ModelInfoBean> modelInfoBeanList = new ArrayList<>();
        // All models are listed, whatever group or user is selected.
        List<ModelEntity> modelEntityList = modelsRepo.findAll();
        if (modelEntityList != null && modelEntityList.size() > 0) {
            for (int i = 0; i < modelEntityList.size(); i++) {
                ModelInfoBean modelInfoBean = new ModelInfoBean();
                modelInfoBean.setComment(modelEntityList.get(i).getDescription());
                modelInfoBean.setModelName(modelEntityList.get(i).getModelName());
                modelInfoBean.setModelId(modelEntityList.get(i).getModelId());
                modelInfoBeanList.add(modelInfoBean);
            }
        }

        model.addAttribute("modelsInfoBeanList", modelInfoBeanList);
        // navigation bar, groups info , selected group select parameter
        // setting
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, " > Models");
        return "model_index";
    }

    /**
     * Add the model data.
     * 
     * @param model
     *            Model
     * @param userId
     *            user id
     * @param groupId
     *            groupId
     * @param selectNodeId
     *            selectNodeId
     * @param status
     *            "add" or "edit"
     * @param editModelId
     *            modelId
     * 
     * @return url
     */
    @RequestMapping("/modelAdd")
    public String modelAddAndEditList(Model model, String userId, String groupId, String selectNodeId, String status,
            String editModelId) {

        logger.debug("[modelAddAndEditList] model : " + model + ", groupId : " + groupId + ", selectNodeId : "
                + selectNodeId + ",userId : " + userId + ",status : " + status + ",editModelId : " + editModelId);

        // check user id
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }
        UserEntity userEntity = userRepo.findOne(userId);
        // Check the EULA
        if (!TextUtil.isEula(userEntity)) {
            // Same EULA gate as in getModelsInfo.
            try {
                // set file contents to template.
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }

        // navigation bar, groups info , selected group select parameter
        // setting
        String naviInfo = "";

        ModelInfoBean modelInfoBean = new ModelInfoBean();
        // status must be non-null, since switching on a null String throws NullPointerException.
        // Any value other than add or edit leaves the bean empty, sets no title and keeps an empty
        // breadcrumb.
        switch (status) {
            case "add":
                modelInfoBean.setStatus("add");
                model.addAttribute("title", "Add Model");
                naviInfo = " > Models  >  Add Model";
                break;
            case "edit":
                // editModelId must be a decimal number; null or other text makes Long.valueOf
                // throw NumberFormatException.
                ModelEntity modelEntity = modelsRepo.findOne(Long.valueOf(editModelId));
                if (modelEntity != null) {
                    modelInfoBean.setComment(modelEntity.getDescription());
                    modelInfoBean.setModelName(modelEntity.getModelName());
                    modelInfoBean.setStatus("edit");
                    modelInfoBean.setModelId(modelEntity.getModelId());
                    naviInfo = " > Models  >  Edit Model";
                    model.addAttribute("title", "Edit Model");
                } else {
                    // A model that no longer exists falls back to the add title and breadcrumb,
                    // while the bean's status stays unset.
                    model.addAttribute("title", "Add Model");
                    naviInfo = " > Models  >  Add Model";
                }
                break;
            default:
                break;
        }

        model.addAttribute("modelEditResult", modelInfoBean);

        // set current group name
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
        return "model_add";
    }

    /**
     * save the model to db.
     * 
     * @param model
     *            Model
     * @param request
     *            HttpServletRequest
     * @param userId
     *            user id
     * @param groupId
     *            groupId
     * @param selectNodeId
     *            selectNodeId
     * @param status
     *            "add" or "edit"
     * @param lastTimeModelId
     *            the last time modelId
     * @return url
     */
    @RequestMapping("/modelSave")
    public String modelSave(Model model, String userId, String groupId, String selectNodeId,
            HttpServletRequest request, String status, String lastTimeModelId) {

        logger.debug("[modelSave] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId + ",status : " + status + ",lastTimeModelId : " + lastTimeModelId);
        // check user id
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }
        UserEntity userEntity = userRepo.findOne(userId);
        // Check the EULA
        if (!TextUtil.isEula(userEntity)) {
            // Same EULA gate as in getModelsInfo.
            try {
                // set file contents to template.
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }
        boolean showFlag = false;
        // navigation bar, groups info , selected group select parameter
        // setting
        String naviInfo = "";

        // A missing parameter counts as empty, and surrounding blanks are trimmed before the name
        // is checked and stored, so "  A1 " is saved as "A1".
        String saveModelName =
                request.getParameter("modelName") != null ? request.getParameter(
                        "modelName").trim() : "";
        String comment =
                request.getParameter("comment") != null ? request.getParameter(
                        "comment").trim() : "";
        // check Model name is blank
        if (!saveModelName.equals("")) {
            // check the Display Name exists in the models table or valid
            ModelEntity modelEntity = modelsRepo.findByModelName(saveModelName);

            // The name passes when no model has it, or when editing a model that already carries
            // that name.
            if (checkInputModelDisplayName(modelEntity, lastTimeModelId, status)) {
                // check whether profile has been delivered to models
                ArrayList<ProfileEntity> profileEntityList = null;
                // Only an existing model id can have delivered profiles, so an add with no id
                // skips this check.
                if (lastTimeModelId != null && !lastTimeModelId.equals("")) {
                    profileEntityList = profilesRepo.findByModel_modelId(Long.valueOf(lastTimeModelId));
                }

                // Once any profile references the model, its name and comment can no longer be
                // changed.
                if (profileEntityList != null && profileEntityList.size() != 0) {
                    model
                            .addAttribute("modelAddResult",
                                    "※※The model info can not be edited because it is delivered.");
                } else {
                    // Check passed, register to the model table
                    ModelEntity savemodelEntity = new ModelEntity();
                    // With an id set, saveAndFlush updates that model row; without one a new row
                    // is inserted.
                    if (lastTimeModelId != null && !lastTimeModelId.equals("")) {
                        savemodelEntity.setModelId(Long.valueOf(lastTimeModelId));
                    }
                    savemodelEntity.setModelName(saveModelName);
                    savemodelEntity.setDescription(comment);
                    modelsRepo.saveAndFlush(savemodelEntity);
                    // A status other than add or edit still saves but leaves showFlag false, so
                    // the result page is shown without a message.
                    switch (status) {
                        case "add":
                            showFlag = true;
                            model.addAttribute("modelAddResult", "The model info is saved.");
                            break;
                        case "edit":
                            showFlag = true;
                            model.addAttribute("modelAddResult", "The model info is updated.");
                            break;
                        default:
                            break;
                    }

                }
            } else {
                // This branch is also reached for a status other than add or edit, because
                // checkInputModelDisplayName then returns false.
                model.addAttribute("modelAddResult", "※※The Model Name is already used, please change it.");
            }

        } else {
            model.addAttribute("modelAddResult", "※※The Model Name can not be empty,please enter it .");
        }

        // status must be non-null here too, or the switch throws NullPointerException.
        switch (status) {
            case "add":
                naviInfo = " > Models  >  Add Model  >  Result";
                break;
            case "edit":
                naviInfo = " > Models  >  Edit Model  >  Result";
                break;
            default:
                break;
        }

        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, naviInfo);
        if (showFlag) {
            // After a successful save, getModelsInfo rebuilds the list page: it repeats the user
            // and EULA checks, adds modelsInfoBeanList and calls setModelAttributeValue again
            // after the call above. modelAddResult stays in the model for the list view.
            getModelsInfo(model, userId, groupId, selectNodeId);
            return "model_index";
        } else {
            return "model_add_result";
        }

    }

    /**
     * Delete the model data.
     * 
     * @param model
     *            Model
     * @param userId
     *            user id
     * @param groupId
     *            groupId
     * @param selectNodeId
     *            selectNodeId
     * @param delModelId
     *            model id
     * @return url
     */
    @RequestMapping("/modelDelete")
    public String modelDelete(Model model, String userId, String groupId, String selectNodeId, String delModelId) {
        logger.debug("[modelDelete] model : " + model + ", groupId : " + groupId + ", selectNodeId : " + selectNodeId
                + ",userId : " + userId);
        // check user id
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }

        UserEntity userEntity = userRepo.findOne(userId);
        // Check the EULA
        if (!TextUtil.isEula(userEntity)) {
            // Same EULA gate as in getModelsInfo.
            try {
                // set file contents to template.
                Template t = configuration.getTemplate("ftl/eula_en.ftl");
                String content = FreeMarkerTemplateUtils.processTemplateIntoString(t, model);
                model.addAttribute("eulaContent", content);
            } catch (IOException | TemplateException e) {
                e.printStackTrace();
            }
            return "redirect:/loginSuccess";
        }
        ModelInfoBean modelInfoBean = new ModelInfoBean();

        // delModelId must parse as a long, or Long.valueOf throws NumberFormatException before
        // anything is looked up.
        ModelEntity modelEntity = modelsRepo.findOne(Long.valueOf(delModelId));
        if (modelEntity != null) {
            // Determine whether there are data in the profiles and devices tables
            ArrayList<ProfileEntity> profileEntityList = profilesRepo.findByModel_modelId(Long.valueOf(delModelId));
            ArrayList<DeviceEntity> deviceEntityList = deviceRepo.findByModel_modelId(Long.valueOf(delModelId));

            // Deletion needs both lists null or both empty. One null and the other empty, or any
            // profile or device row for the model, refuses it.
            if (((profileEntityList == null && deviceEntityList == null) || (profileEntityList != null
                    && profileEntityList.size() == 0 && deviceEntityList != null && deviceEntityList.size() == 0))) {
                // Delete the model
                modelsRepo.delete(Long.valueOf(delModelId));
                modelInfoBean.setResultMsg("The selected model info is deleted.");

            } else {
                modelInfoBean
                        .setResultMsg("※※You cannot delete the model info because the terminal of this model enrolls or the profile of this model exists.");
            }
            // set comment and modelName to modelInfoBean
            modelInfoBean.setComment(modelEntity.getDescription());
            modelInfoBean.setModelName(modelEntity.getModelName());
        } else {
            // An id with no model row is reported as already deleted, for example after a second
            // submit.
            modelInfoBean.setResultMsg("※※The model info is already deleted.");
        }

        model.addAttribute("modelDeleteResult", modelInfoBean);

        // set current group name
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity,
                " > Models  >  Delete Model  >  Result");
        return "model_delete";
    }

    /**
     * Check the model name exists in the models table or valid.
     *
     * @param modelEntity
     *            modelEntity
     * @param lastTimeModelId
     *            lastTimeModelId
     * @param status
     *            status
     * @return true or false
     */
    private boolean checkInputModelDisplayName(ModelEntity modelEntity, String lastTimeModelId, String status) {

        logger.debug("[checkInputModelDisplayName] modelEntity : " + modelEntity + ", lastTimeModelId : "
                + lastTimeModelId + ", status : " + status);

        boolean addOrEditFlag = false;
        // Returns true when the name is free for add or edit, or when an edit keeps the model's
        // current name. Any other status gives false. With a null status and no model of that
        // name, status.equals throws NullPointerException.
        if (modelEntity == null && status.equals("add")) {
            // add status then modelEntity equals null represent the input
            // model name do not exist in the model table
            addOrEditFlag = true;
        } else if (modelEntity == null && status.equals("edit")) {
            // Edit status then modelEntity equals null represent the input
            // model name do not exist in the model table
            addOrEditFlag = true;
        } else if (modelEntity != null && lastTimeModelId != null && status.equals("edit")) {
            // lastTimeModelId must be numeric here, since an empty string makes Long.valueOf throw
            // NumberFormatException.
            ModelEntity editModelEntity = modelsRepo.findOne(Long.valueOf(lastTimeModelId));
            // Names are compared, not ids, so the check passes when the model being edited has the
            // same name as the entered one.
            if (editModelEntity != null && editModelEntity.getModelName().equals(modelEntity.getModelName())) {
                addOrEditFlag = true;
            }
        }
        return addOrEditFlag;
    }

}
