/*
 * Login user lookup for Spring Security. It rejects an empty id, loads only an enabled user with
 * that id, and returns the entity itself as the UserDetails.
 */
package com.zennolor.parc.service;

import com.zennolor.parc.common.TextUtil;
import com.zennolor.parc.entity.UserEntity;
import com.zennolor.parc.repository.UserInfoRepository;
import com.zennolor.parc.websocket.DeviceHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class UserInfoService implements UserDetailsService{

	@Autowired
	private UserInfoRepository userRepository;
	/**
	  * Locates the user based on the username.
	  */
	@Override
	public UserDetails loadUserByUsername(String userId) throws UsernameNotFoundException {

	  if(TextUtil.isEmpty(userId)){
		  throw new  UsernameNotFoundException("UserId is empty");
	  }
	    
	  UserEntity user = userRepository.findByUserIdAndEnabled(userId, true);
	  if (user == null) {
	    	throw new UsernameNotFoundException("User not found for name: " + userId);
	  }
	  // This runs on each successful lookup, before the password is checked, because Spring
	  // Security verifies the password only after this method returns.
	  DeviceHandler.sendNopMessageToUser();
	  return user;

	}	


}
