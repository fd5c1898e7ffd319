/*
 * Maps one row of tbl_groups to a JPA entity holding a group's display name, enrollment id,
 * optional description, server IP address and encryption password. It is the inverse side of five
 * one-to-many links: delivery histories, delivery tasks, devices, profiles and user groups each
 * point back through their own field named group, and that field owns the link. The lists here are
 * only views of those references, so editing a list without setting the child's group changes
 * nothing in the database.
 */
package com.zennolor.parc.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tbl_groups database table.
 * 
 */
@Entity
@Table(name = "tbl_groups")
@NamedQuery(name = "GroupEntity.findAll", query = "SELECT g FROM GroupEntity g")
public class GroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated under the AUTO strategy at persist or flush, and it reads 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "group_id", unique = true, nullable = false)
	private long groupId;

	/**
	 * Excluded from inserts and updates, so the database sets the created time; updatedTime
	 * follows the same rule.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(length = 256)
	private String description;

	@Column(name = "display_name", nullable = false, length = 64)
	private String displayName;

	/**
	 * Required and limited to 16 characters, and this mapping does not declare it unique, unlike
	 * groupId.
	 */
	@Column(name = "enrollment_id", nullable = false, length = 16)
	private String enrollmentId;

	/**
	 * Optional, up to 64 characters; it is stored as free text with no format check in this class.
	 */
	@Column(name = "server_ip_address", length = 64)
	private String serverIpAddress;

	/**
	 * Optional text column of up to 16 characters; the getter returns the string exactly as it was
	 * loaded or set.
	 */
	@Column(name = "encryption_password", length = 16)
	private String encryptionPassword;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to DeliveryHistoryEntity
	@OneToMany(mappedBy = "group")
	private List<DeliveryHistoryEntity> deliveryHistories;

	// bi-directional many-to-one association to DeliveryTaskEntity
	@OneToMany(mappedBy = "group")
	private List<DeliveryTaskEntity> deliveryTasks;

	// bi-directional many-to-one association to DeviceEntity
	@OneToMany(mappedBy = "group")
	private List<DeviceEntity> devices;

	// bi-directional many-to-one association to ProfileEntity
	@OneToMany(mappedBy = "group")
	private List<ProfileEntity> profiles;

	// bi-directional many-to-one association to UserGroupEntity
	@OneToMany(mappedBy = "group")
	private List<UserGroupEntity> userGroups;

	public GroupEntity() {
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnrollmentId(String enrollmentId) {
		this.enrollmentId = enrollmentId;
	}

	public void setServerIpAddress(String serverIpAddress) {
		this.serverIpAddress = serverIpAddress;
	}

	public void setEncryptionPassword(String encryptionPassword) {
		this.encryptionPassword = encryptionPassword;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Replacing the list does not move any foreign keys, because mappedBy makes
	 * DeliveryHistoryEntity.group the owning side. On a new instance the list stays null until it
	 * is set here or the entity is loaded.
	 */
	public void setDeliveryHistories(List<DeliveryHistoryEntity> deliveryHistories) {
		this.deliveryHistories = deliveryHistories;
	}

	public void setDeliveryTasks(List<DeliveryTaskEntity> deliveryTasks) {
		this.deliveryTasks = deliveryTasks;
	}

	/**
	 * As with the other inverse lists, devices join or leave this group only through
	 * DeviceEntity.setGroup.
	 */
	public void setDevices(List<DeviceEntity> devices) {
		this.devices = devices;
	}

	public void setProfiles(List<ProfileEntity> profiles) {
		this.profiles = profiles;
	}

	public void setUserGroups(List<UserGroupEntity> userGroups) {
		this.userGroups = userGroups;
	}

	public long getGroupId() {
		return groupId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEnrollmentId() {
		return enrollmentId;
	}

	public String getServerIpAddress() {
		return serverIpAddress;
	}

	public String getEncryptionPassword() {
		return encryptionPassword;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	/**
	 * One-to-many links load lazily by default, so the first call after loading may run a query
	 * and needs the persistence context that loaded this group to still be open.
	 */
	public List<DeliveryHistoryEntity> getDeliveryHistories() {
		return deliveryHistories;
	}

	public List<DeliveryTaskEntity> getDeliveryTasks() {
		return deliveryTasks;
	}

	public List<DeviceEntity> getDevices() {
		return devices;
	}

	public List<ProfileEntity> getProfiles() {
		return profiles;
	}

	/**
	 * Lazily loaded like the other lists and null on a new instance that was never given one.
	 */
	public List<UserGroupEntity> getUserGroups() {
		return userGroups;
	}
}
