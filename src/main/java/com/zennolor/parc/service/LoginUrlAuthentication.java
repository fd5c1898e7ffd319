package com.zennolor.parc.service;

import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

/**
 * Sends requests that are not authenticated to the login form.
 */
public class LoginUrlAuthentication extends LoginUrlAuthenticationEntryPoint {

	public LoginUrlAuthentication(String loginFormUrl) {
		super(loginFormUrl);
	}
}
