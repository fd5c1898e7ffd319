/*
 * Maps one row of tbl_users as a JPA entity that also serves as a Spring Security UserDetails. The
 * userId acts as the login name, the stored password is handed back unchanged, the authority
 * string becomes the single granted authority, and the enabled column decides whether the account
 * may be used. The expiry and lock checks are fixed to true, so among the UserDetails flags only
 * enabled can block a user.
 */
package com.zennolor.parc.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The persistent class for the tbl_users database table.
 * 
 */
@Entity
@Table(name = "tbl_users")
@NamedQuery(name = "UserEntity.findAll", query = "SELECT u FROM UserEntity u")
public class UserEntity implements Serializable, UserDetails {
	private static final long serialVersionUID = 1L;

	/**
	 * A natural key with no generator, so the caller must set it, up to 64 characters, before
	 * persisting.
	 */
	@Id
	@Column(name = "user_id", unique = true, nullable = false, length = 64)
	private String userId;

	/**
	 * Returned as stored by getPassword, so whatever encoding is saved here is what authentication
	 * receives.
	 */
	@Column(nullable = false, length = 64)
	private String password;

	@Column(nullable = false)
	private boolean enabled;

	/**
	 * Holds one authority name of at most 16 characters, which getAuthorities wraps.
	 */
	@Column(nullable = false, length = 16)
	private String authority;

	@Column(name = "display_name", nullable = false, length = 64)
	private String displayName;

	@Column(length = 256)
	private String description;

	/**
	 * Not read by any of the UserDetails methods below.
	 */
	@Column(name = "privacy_flag", nullable = false)
	private boolean privacyFlag;

	public UserEntity() {
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrivacyFlag(boolean privacyFlag) {
		this.privacyFlag = privacyFlag;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public String getAuthority() {
		return authority;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPrivacyFlag() {
		return privacyFlag;
	}

	/**
	 * Always a list of exactly one entry; for example authority "ROLE_ADMIN" yields a single
	 * SimpleGrantedAuthority named "ROLE_ADMIN".
	 */
	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return Collections.singletonList(new SimpleGrantedAuthority(authority));
	}

	/**
	 * The username is the primary key, so a lookup by login name is a lookup by user_id.
	 */
	@Override
	public String getUsername() {
		return userId;
	}

	/**
	 * This and the two checks after it return true for every user.
	 */
	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}
}
