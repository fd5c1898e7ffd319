/*
 * Spring Security setup in which static assets and the /MobileDelivery WebSocket path are open and
 * every other request needs a form login. Logins are checked by loading enabled users through
 * UserInfoService and matching passwords with PasswordEncoderService, which accepts both BCrypt
 * and SHA-256 hex hashes.
 */
package com.zennolor.parc.security;

import com.zennolor.parc.service.PasswordEncoderService;
import com.zennolor.parc.service.UserInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {
	@Override
    protected void configure(HttpSecurity http) throws Exception {
        // The permitAll matchers must come before anyRequest().authenticated(), because the first
        // matching rule wins. The true flag on defaultSuccessUrl sends every successful login to
        // /loginSuccess, even when the user first asked for another page.
        http
          .authorizeRequests()
            .antMatchers("/js/**", "/img/**", "/css/**",
            		"/MobileDelivery")
            .permitAll()
            .anyRequest().authenticated()
          .and()
            .formLogin()
            .loginPage("/login")
            .failureUrl("/login?error")
            .permitAll()
            .defaultSuccessUrl("/loginSuccess", true)
          .and()
            .logout()
            .logoutSuccessUrl("/login")
            .deleteCookies("auth_code").invalidateHttpSession(true)
            .permitAll()
            .and().exceptionHandling().authenticationEntryPoint(authenticationEntryPoint());
    }
	
	/**
	 * Unauthenticated requests to protected pages are redirected to /login instead of receiving a
	 * 401.
	 */
	@Bean
    AuthenticationEntryPoint authenticationEntryPoint(){
        return new LoginUrlAuthenticationEntryPoint("/login");
    }
	
	@Bean
    UserDetailsService customUserService(){
        return new UserInfoService();
    } 
	
	@Bean 
	PasswordEncoderService customPasswordService() {
		return new PasswordEncoderService();
	}
		  
	@Autowired
	public void configureGlobal(AuthenticationManagerBuilder auth) throws Exception {
	   // Calling @Bean methods inside a @Configuration class returns the container's singletons,
	   // so the UserInfoService used here still gets its repository injected.
	   auth.userDetailsService(customUserService()).passwordEncoder(customPasswordService());
	}
	
	
}
