/*
 * Maps one row of tbl_models to a JPA entity that names a device model and holds an optional
 * description. It is the inverse side for devices and profiles, whose model fields own the
 * model_id foreign key, so its two lists only mirror those rows.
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
 * The persistent class for the tbl_models database table.
 * 
 */
@Entity
@Table(name = "tbl_models")
@NamedQuery(name = "ModelEntity.findAll", query = "SELECT m FROM ModelEntity m")
public class ModelEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned under the AUTO strategy at persist or flush; a new instance reads 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "model_id", unique = true, nullable = false)
	private long modelId;

	/**
	 * Kept out of inserts and updates, like updatedTime, so the database supplies both times and
	 * the fields are current only after a load or refresh.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(length = 256)
	private String description;

	/**
	 * Required, at most 64 characters, and not declared unique in this mapping.
	 */
	@Column(name = "model_name", nullable = false, length = 64)
	private String modelName;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to DeviceEntity
	@OneToMany(mappedBy = "model")
	private List<DeviceEntity> devices;

	// bi-directional many-to-one association to ProfileEntity
	@OneToMany(mappedBy = "model")
	private List<ProfileEntity> profiles;

	public ModelEntity() {
	}

	public void setModelId(long modelId) {
		this.modelId = modelId;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Setting the list never changes a device's model_id; call setModel on each DeviceEntity
	 * instead.
	 */
	public void setDevices(List<DeviceEntity> devices) {
		this.devices = devices;
	}

	/**
	 * Profiles are attached through ProfileEntity.setModel; this list is null on a new instance
	 * until it is set or loaded.
	 */
	public void setProfiles(List<ProfileEntity> profiles) {
		this.profiles = profiles;
	}

	public long getModelId() {
		return modelId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public String getDescription() {
		return description;
	}

	public String getModelName() {
		return modelName;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	/**
	 * Loaded lazily by default, so read it while the persistence context that loaded this model is
	 * still open.
	 */
	public List<DeviceEntity> getDevices() {
		return devices;
	}

	public List<ProfileEntity> getProfiles() {
		return profiles;
	}
}
