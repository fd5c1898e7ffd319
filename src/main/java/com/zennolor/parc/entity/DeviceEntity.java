/*
 * Maps one row of tbl_devices to a JPA entity describing a single device: its address, battery
 * text, kitting version, serial number, a boolean status and links to a group, a model and a
 * version. Unlike the other entities here, its key is a caller-supplied string token rather than a
 * generated number. The three many-to-one fields own the group_id, model_id and version_id foreign
 * keys that GroupEntity, ModelEntity and VersionEntity expose as device lists.
 */
package com.zennolor.parc.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tbl_devices database table.
 * 
 */
@Entity
@Table(name = "tbl_devices")
@NamedQuery(name = "DeviceEntity.findAll", query = "SELECT d FROM DeviceEntity d")
public class DeviceEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "device_token", unique = true, nullable = false, length = 64)
	private String deviceToken;

	@Column(nullable = false, length = 64)
	private String address;

	/**
	 * Held as text of up to 16 characters, not as a number, so this class neither parses nor
	 * checks the value.
	 */
	@Column(nullable = false, length = 16)
	private String battery;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(name = "kitting_version", nullable = false, length = 64)
	private String kittingVersion;

	@Column(name = "serial_number", nullable = false, length = 64)
	private String serialNumber;
	
	/**
	 * A non-null boolean column whose primitive defaults to false, so a new device whose status is
	 * never set is stored as false.
	 */
	@Column(nullable = false)
	private boolean status;

	/**
	 * Maintained by the database like createdTime: excluded from inserts and updates, so it is
	 * current only after a load or refresh.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to GroupEntity
	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	private GroupEntity group;

	// bi-directional many-to-one association to ModelEntity
	@ManyToOne
	@JoinColumn(name = "model_id", nullable = false)
	private ModelEntity model;

	// bi-directional many-to-one association to VersionEntity
	@ManyToOne
	@JoinColumn(name = "version_id", nullable = false)
	private VersionEntity version;

	public DeviceEntity() {
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setKittingVersion(String kittingVersion) {
		this.kittingVersion = kittingVersion;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	public void setModel(ModelEntity model) {
		this.model = model;
	}

	/**
	 * Sets the owning side of version_id; the devices list of the VersionEntity passed in is not
	 * updated by this call.
	 */
	public void setVersion(VersionEntity version) {
		this.version = version;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public String getAddress() {
		return address;
	}

	public String getBattery() {
		return battery;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getKittingVersion() {
		return kittingVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Uses the JavaBean is-prefix for a boolean, so bean tools see this property as status.
	 */
	public boolean isStatus() {
		return status;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public ModelEntity getModel() {
		return model;
	}

	public VersionEntity getVersion() {
		return version;
	}
}
