/*
 * Maps one row of tbl_delivery_history to a JPA entity that records a delivery tied to a group and
 * a profile, with integer delivery, download and kitting status codes, timing, a serial number and
 * a large kittingDetail text. Its two many-to-one references own the group_id and profile_id
 * foreign keys, so the deliveryHistories lists in GroupEntity and ProfileEntity only mirror what
 * is set here. The database fills the created, start and updated times, because JPA treats them as
 * read-only. End time is the only timestamp the application writes.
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tbl_delivery_history database table.
 * 
 */
@Entity
@Table(name = "tbl_delivery_history")
@NamedQuery(name = "DeliveryHistoryEntity.findAll", query = "SELECT d FROM DeliveryHistoryEntity d")
public class DeliveryHistoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The AUTO strategy lets the provider pick how the id is generated; it is assigned at persist
	 * or flush, and until then the primitive holds 0, so 0 on a new instance means the row is not
	 * yet stored.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "delivery_id", unique = true, nullable = false)
	private long deliveryId;

	/**
	 * insertable and updatable false keep this column out of every INSERT and UPDATE the provider
	 * issues, so setCreatedTime changes only the in-memory value; the column is non-null, so the
	 * database must supply it, and the field stays null on a freshly persisted instance until it
	 * is refreshed or reloaded.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(name = "delivery_status", nullable = false)
	private int deliveryStatus;

	@Column(name = "delivery_type", nullable = false)
	private int deliveryType;

	@Column(name = "download_status", nullable = false)
	private int downloadStatus;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "end_time")
	private Date endTime;

	@Lob
	@Column(name = "kitting_detail")
	private String kittingDetail;

	@Column(name = "kitting_status", nullable = false)
	private int kittingStatus;

	@Column(name = "serial_number", length = 64)
	private String serialNumber;

	/**
	 * Read-only to JPA like createdTime, whereas endTime is nullable and is written from
	 * setEndTime.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "start_time", nullable = false, insertable = false, updatable = false)
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to GroupEntity
	@ManyToOne
	@JoinColumn(name = "group_id", nullable = false)
	private GroupEntity group;

	// bi-directional many-to-one association to ProfileEntity
	@ManyToOne
	@JoinColumn(name = "profile_id", nullable = false)
	private ProfileEntity profile;

	public DeliveryHistoryEntity() {
	}

	public void setDeliveryId(long deliveryId) {
		this.deliveryId = deliveryId;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setDeliveryStatus(int deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setKittingDetail(String kittingDetail) {
		this.kittingDetail = kittingDetail;
	}

	public void setKittingStatus(int kittingStatus) {
		this.kittingStatus = kittingStatus;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Changes only the in-memory value: start_time is neither inserted nor updated by the
	 * provider.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * This side owns group_id, so only this setter changes what is persisted; adding the record to
	 * a GroupEntity's deliveryHistories list alone saves nothing. The join column is declared
	 * non-null, so a stored row needs a group here.
	 */
	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	/**
	 * Owns profile_id in the same way setGroup owns group_id; the profile's own group is a
	 * separate column and is not kept in step with this record's group.
	 */
	public void setProfile(ProfileEntity profile) {
		this.profile = profile;
	}

	public long getDeliveryId() {
		return deliveryId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public int getDeliveryStatus() {
		return deliveryStatus;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getKittingDetail() {
		return kittingDetail;
	}

	public int getKittingStatus() {
		return kittingStatus;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public ProfileEntity getProfile() {
		return profile;
	}
}
