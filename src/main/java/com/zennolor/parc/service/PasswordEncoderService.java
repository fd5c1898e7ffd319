/*
 * BCrypt encoder that also verifies SHA-256 digests. Stored hashes starting with $2 go to BCrypt,
 * and any other stored hash is compared case-insensitively with the raw password's SHA-256 hex.
 * New passwords use the inherited BCrypt encode.
 */
package com.zennolor.parc.service;

import com.zennolor.parc.common.DigestUtil;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

public class PasswordEncoderService extends BCryptPasswordEncoder{
	
	@Override
	 public boolean matches(CharSequence rawPassword, String encodedPassword) {
		// passwords saved before BCrypt are unsalted SHA-256 hex
		if (encodedPassword.startsWith("$2")) {
			return super.matches(rawPassword, encodedPassword);
		}
		return encodedPassword.equalsIgnoreCase(DigestUtil.digestBySha256(rawPassword.toString()));
	}
}
