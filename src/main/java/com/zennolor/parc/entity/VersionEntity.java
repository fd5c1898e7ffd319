/*
 * Maps one row of tbl_versions to a JPA entity that names an OS version and holds an optional
 * description. Devices and profiles each reference one version through their own version field,
 * which owns the version_id foreign key. The two lists here only mirror those rows.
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
 * The persistent class for the tbl_versions database table.
 * 
 */
@Entity
@Table(name = "tbl_versions")
@NamedQuery(name = "VersionEntity.findAll", query = "SELECT v FROM VersionEntity v")
public class VersionEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the AUTO strategy during persist or flush; a new instance holds 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "version_id", unique = true, nullable = false)
	private long versionId;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(length = 256)
	private String description;

	/**
	 * Required, at most 64 characters, and not declared unique, so two rows may carry the same
	 * osVersion text.
	 */
	@Column(name = "os_version", nullable = false, length = 64)
	private String osVersion;

	/**
	 * Maintained by the database alongside createdTime: both are left out of inserts and updates
	 * and reflect stored values only after a load or refresh.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to DeviceEntity
	@OneToMany(mappedBy = "version")
	private List<DeviceEntity> devices;

	// bi-directional many-to-one association to ProfileEntity
	@OneToMany(mappedBy = "version")
	private List<ProfileEntity> profiles;

	public VersionEntity() {
	}

	public void setVersionId(long versionId) {
		this.versionId = versionId;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Replacing this list does not reassign any device; DeviceEntity.setVersion writes version_id.
	 */
	public void setDevices(List<DeviceEntity> devices) {
		this.devices = devices;
	}

	public void setProfiles(List<ProfileEntity> profiles) {
		this.profiles = profiles;
	}

	public long getVersionId() {
		return versionId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getDescription() {
		return description;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public List<DeviceEntity> getDevices() {
		return devices;
	}

	/**
	 * Lazily loaded by default; on a new instance it is null until set, and on a loaded one it
	 * needs the persistence context to still be open.
	 */
	public List<ProfileEntity> getProfiles() {
		return profiles;
	}
}
