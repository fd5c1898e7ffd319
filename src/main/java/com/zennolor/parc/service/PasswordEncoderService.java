package com.zennolor.parc.service;

import com.zennolor.parc.common.DigestUtil;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class PasswordEncoderService extends BCryptPasswordEncoder{
	
	@Override
	public String encode(CharSequence rawPassword) {
		return DigestUtil.digestBySha256(rawPassword.toString());
	}
	
	@Override
	 public boolean matches(CharSequence rawPassword, String encodedPassword) {
		return encodedPassword.equalsIgnoreCase(DigestUtil.digestBySha256(rawPassword.toString()));
	}
}
