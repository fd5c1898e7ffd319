/*
 * Maps one row of tbl_profiles to a JPA entity with a display name, an integer type, version text,
 * optional clientFile and serverFile text and a description. It sits in the middle of the entity
 * graph: its many-to-one fields own the group_id, model_id and version_id foreign keys. It is also
 * the inverse side for delivery histories and delivery tasks that reference it through their
 * profile field. A DeliveryHistoryEntity therefore reaches a group both directly and through its
 * profile, and nothing in this mapping ties those two groups together.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the tbl_profiles database table.
 * 
 */
@Entity
@Table(name = "tbl_profiles")
@NamedQuery(name = "ProfileEntity.findAll", query = "SELECT p FROM ProfileEntity p")
public class ProfileEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Generated under the AUTO strategy when the profile is persisted or flushed; it is 0 before
	 * that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "profile_id", unique = true, nullable = false)
	private long profileId;

	/**
	 * Nullable and at most 256 characters, as is serverFile, so a stored profile may have neither.
	 */
	@Column(name = "client_file", length = 256)
	private String clientFile;

	/**
	 * Filled by the database, since the provider never inserts or updates it; a new instance reads
	 * null here until reloaded.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_time", nullable = false, insertable = false, updatable = false)
	private Date createdTime;

	@Column(length = 256)
	private String description;

	@Column(name = "display_name", nullable = false, length = 64)
	private String displayName;

	/**
	 * Stored as a plain int with no enum mapping, so this class attaches no meaning to the values.
	 */
	@Column(name = "profile_type", nullable = false)
	private int profileType;

	/**
	 * Required free text of up to 64 characters, separate from the VersionEntity reference that
	 * holds version_id.
	 */
	@Column(name = "profile_version", nullable = false, length = 64)
	private String profileVersion;

	@Column(name = "server_file", length = 256)
	private String serverFile;

	/**
	 * Same read-only rule as createdTime: the database changes it, and the in-memory value lags
	 * until a refresh.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_time", nullable = false, insertable = false, updatable = false)
	private Date updatedTime;

	// bi-directional many-to-one association to DeliveryHistoryEntity
	@OneToMany(mappedBy = "profile")
	private List<DeliveryHistoryEntity> deliveryHistories;

	// bi-directional many-to-one association to DeliveryTaskEntity
	@OneToMany(mappedBy = "profile")
	private List<DeliveryTaskEntity> deliveryTasks;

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

	public ProfileEntity() {
	}

	public void setProfileId(long profileId) {
		this.profileId = profileId;
	}

	public void setClientFile(String clientFile) {
		this.clientFile = clientFile;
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

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public void setProfileVersion(String profileVersion) {
		this.profileVersion = profileVersion;
	}

	public void setServerFile(String serverFile) {
		this.serverFile = serverFile;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Inverse side: the foreign key lives in DeliveryHistoryEntity.profile, so this list changes
	 * nothing that is stored.
	 */
	public void setDeliveryHistories(List<DeliveryHistoryEntity> deliveryHistories) {
		this.deliveryHistories = deliveryHistories;
	}

	/**
	 * Same rule for delivery tasks, whose own profile field owns the link.
	 */
	public void setDeliveryTasks(List<DeliveryTaskEntity> deliveryTasks) {
		this.deliveryTasks = deliveryTasks;
	}

	/**
	 * Owns group_id, which is declared non-null, so a stored profile needs a group. The group's
	 * profiles list is not updated by this call.
	 */
	public void setGroup(GroupEntity group) {
		this.group = group;
	}

	/**
	 * Owns model_id under the same non-null rule as setGroup.
	 */
	public void setModel(ModelEntity model) {
		this.model = model;
	}

	/**
	 * Owns version_id; the VersionEntity given here is independent of the profileVersion text.
	 */
	public void setVersion(VersionEntity version) {
		this.version = version;
	}

	public long getProfileId() {
		return profileId;
	}

	public String getClientFile() {
		return clientFile;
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

	public int getProfileType() {
		return profileType;
	}

	public String getProfileVersion() {
		return profileVersion;
	}

	public String getServerFile() {
		return serverFile;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public List<DeliveryHistoryEntity> getDeliveryHistories() {
		return deliveryHistories;
	}

	/**
	 * Lazily loaded by default, so the first access may query the database and needs an open
	 * persistence context.
	 */
	public List<DeliveryTaskEntity> getDeliveryTasks() {
		return deliveryTasks;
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
