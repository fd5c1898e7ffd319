package com.zennolor.parc.common;

import com.zennolor.parc.bean.ErrorInfoBean;
import com.zennolor.parc.entity.UserEntity;

import org.springframework.ui.Model;

public class ModelUtil {

  /**
   *  set Model(View) attribute
   *
   * @param model Model
   * @param groupId groupId
   * @param selectNodeId selected node id
   * @param userEntity login user
   * @param naviInfo navigation infor
   */
  public static void setModelAttributeValue(Model model, String groupId, String selectNodeId, UserEntity userEntity,
      String naviInfo) {

    // userEntity must not be null. These attribute names are what the views read.
    model.addAttribute("navigationInfo", naviInfo);
    model.addAttribute("userDisplayName", userEntity.getDisplayName());
    model.addAttribute("auth", userEntity.getAuthority());
    model.addAttribute("groupId", groupId);
    model.addAttribute("nodeId", selectNodeId);
  }

  /**
   *  set Model(error code and error message) attribute
   *
   * @param errorCode errorCode
   * @param errorMsg errorMsg
   * @param model Model
   * @param groupId groupId
   * @param selectNodeId selected node id
   * @param userEntity login user
   */
  public static void setErrorModelAttributeValue(String errorCode, String errorMsg, Model model, String groupId, String selectNodeId,
      UserEntity userEntity) {
    // errorInfoResult is the same key GlobalExceptionHandler sets.
    ErrorInfoBean errorInfoBean = new ErrorInfoBean();
    errorInfoBean.setErrorCode(errorCode);
    errorInfoBean.setErrorMsg(errorMsg);
    model.addAttribute("errorInfoResult", errorInfoBean);
  // The error page always gets this fixed navigation text, not one supplied by the caller.
  model.addAttribute("navigationInfo", " Error  >  Error Info");
    model.addAttribute("userDisplayName", userEntity.getDisplayName());
    model.addAttribute("auth", userEntity.getAuthorities());
    model.addAttribute("groupId", groupId);
    model.addAttribute("nodeId", selectNodeId);
  }
}
