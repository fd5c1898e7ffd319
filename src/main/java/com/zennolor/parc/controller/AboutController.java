/*
 * Serves the /about page. If the user id fails the login check, the request gets the devices_index
 * view. If the user has not accepted the EULA, the rendered EULA text goes into the model and the
 * request is redirected to /loginSuccess. Any other user gets the about view, with shared page
 * attributes set through ModelUtil.
 */
package com.zennolor.parc.controller;

import com.zennolor.parc.common.ModelUtil;
import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.UserInfoRepository;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *
 * AboutController
 */
@Controller
public class AboutController {

    protected static Logger logger = LoggerFactory.getLogger(AboutController.class);

    @Autowired
    private UserInfoRepository userRepo;

    @Autowired
    Configuration configuration;

    /**
     * get About index page
     *
     * @param model
     * @param groupId
     * @param selectNodeId
     * @param userId
     * @return
     */
    @RequestMapping("/about")
    public String getAboutInfo(Model model, String groupId, String selectNodeId, String userId) {
        logger.debug("[getAboutInfo] " + "model : " + model + ", groupId : " + groupId + ", selectNodeId : "
                + selectNodeId + "," + "userId : " + userId);
        // The user lookup and the EULA check run only for ids that pass this check.
        if (!TextUtil.checkLoginUserId(userId)) {
            return "devices_index";
        }

        // get login user info and init page
        UserEntity userEntity = userRepo.findOne(userId);
        // The EULA template is rendered with the current model as its data. If loading or
        // rendering fails, the exception is only printed and the redirect still happens, without
        // eulaContent.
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
        
        // Breadcrumb text handed to ModelUtil along with the group, node and user.
        String navigationName = " > About";
        ModelUtil.setModelAttributeValue(model, groupId, selectNodeId, userEntity, navigationName);

        return "about";
    }
}
