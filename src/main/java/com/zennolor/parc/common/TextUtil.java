package com.zennolor.parc.common;

import com.zennolor.parc.entity.UserEntity;

import freemarker.template.Configuration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;

public class TextUtil {
	@Autowired
	Configuration configuration;

	/**
	 * check groupId and selectNodeId.<br>
	 *
	 * check if groupId is empty or not.<br>
	 * check if selectNodeId is empty or not.<br>
	 * check if userId is the logged-in user or not.<br>
	 *
	 * @param groupId groupId
	 * @param selectNodeId selectNodeId
	 * @param userId loginUserId
	 * @return result of check(true:success false:fail)
	 */
	public static boolean checkGroupIdAndSelectNodeId(String groupId, String selectNodeId, String userId) {
		// check if groupId is empty or not.
		if (isEmpty(groupId)) {
			return false;
		}
		// check if selectNodeId is empty or not.
		if (isEmpty(selectNodeId)) {
			return false;
		}
		// check if userId is the logged-in user or not.
		if (!checkLoginUserId(userId)) {
			return false;
		}

		return true;
	}

	/**
	 * check loginUserId.<br>
	 * check if loginUserId is empty or not, and if it is the logged-in user.<br>
	 *
	 * @param loginUserId loginUserId
	 * @return result of check(true:success false:fail)
	 */
	public static boolean checkLoginUserId(String loginUserId) {
		// check if loginUserId is empty or not.
		if (isEmpty(loginUserId)) {
			return false;
		}

		// Needs an Authentication in the SecurityContext; with none, getAuthentication() returns
		// null and this line throws. The match is exact and case-sensitive.
		return loginUserId.equals(SecurityContextHolder.getContext().getAuthentication().getName());
	}

	/**
	 * check if the string is empty or not.
	 * @param str check object is null or not
	 * @return　result of check(true:str is empty or null object. false:str is not empty.)
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as non-empty here; isEmptyWithTrim treats them as empty.
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * A string of only spaces is treated as empty (judged by trim()).
	 * check if the string is empty object or not.
	 * @param str check object is null or not
	 * @return　result of check(true:str is empty or null object. false:str is not empty.)
	 */
	public static boolean isEmptyWithTrim(String str) {
		if (str == null || str.length() == 0) {
			return true;
		} else if (str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get whether the user has confirmed EULA or not.
	 * @param userEntity UserEntity
	 * @return　result of check(true:EULA confirmed, false:no user or EULA not confirmed)
	 */
	public static boolean isEula(UserEntity userEntity) {
		// Whether EULA has been comfirmed or not
		// true:comfirmed EULA,  false:not comfirmed EULA
		if (userEntity == null) {
			// The privacy flag is what marks EULA confirmation, and a null user counts as not
			// confirmed.
			return false;
		} else if (!userEntity.isPrivacyFlag()) {
			return false;
		}
		return true;
	}

}
