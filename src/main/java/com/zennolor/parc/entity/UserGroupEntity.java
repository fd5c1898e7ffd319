/*
 * Maps one row of tbl_user_groups, linking one user to one group under its own generated id. A
 * user belongs to several groups by having several rows. These annotations declare no unique
 * constraint on the group and user pair.
 */
package com.zennolor.parc.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the tbl_user_groups database table.
 * 
 */
@Entity
@Table(name = "tbl_user_groups")
@NamedQuery(name = "UserGroupEntity.findAll", query = "SELECT u FROM UserGroupEntity u")
public class UserGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the provider under the AUTO strategy; the primitive long reads 0 until
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(unique = true, nullable = false)
	private long id;

	// bi-directional many-to-one association to GroupEntity
	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	private GroupEntity group;

	// uni-directional many-to-one association to UserEntity
	@ManyToOne
	@JoinColumn(name = "user_id", nullable = false)
	private UserEntity user;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public UserGroupEntity() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	/**
	 * The user_id column is not nullable, so a user must be set before the row is saved.
	 */
	public void setUser(UserEntity user) {
		this.user = user;
	}

	public long getId() {
		return id;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public UserEntity getUser() {
		return user;
	}
}
