/*
 * Maps one row of tbl_delivery_tasks as a JPA entity that ties one group to one profile and
 * records an end timestamp. The persistence provider fills the fields through the annotations, and
 * the accessors only copy values in and out. Both associations are required columns, so a task
 * must have its group and profile set before it is persisted.
 */
package com.zennolor.parc.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tbl_delivery_tasks database table.
 * 
 */
@Entity
@Table(name = "tbl_delivery_tasks")
@NamedQuery(name = "DeliveryTaskEntity.findAll", query = "SELECT d FROM DeliveryTaskEntity d")
public class DeliveryTaskEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the provider under the AUTO strategy; as a primitive long it reads 0 until the
	 * row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(unique = true, nullable = false)
	private long id;

	/**
	 * No nullable=false here, so endTime may be null; TIMESTAMP keeps both date and time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;

	// bi-directional many-to-one association to GroupEntity
	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	private GroupEntity group;

	// bi-directional many-to-one association to ProfileEntity
	@ManyToOne
	@JoinColumn(name = "profile_id", nullable = false)
	private ProfileEntity profile;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public DeliveryTaskEntity() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	public void setProfile(ProfileEntity profile) {
		this.profile = profile;
	}

	public long getId() {
		return id;
	}

	public Date getEndTime() {
		return endTime;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public ProfileEntity getProfile() {
		return profile;
	}
}
