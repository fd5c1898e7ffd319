package com.zennolor.parc.bean;

/**
 * Class for profile file list.
 */
public class ProfilesInfoBean {

    /**
     * ProfileId.
     */
    private Long profileId;

    /**
     * GroupId.
     */
    private Long groupId;

    /**
     * ProfileVersion.
     */
    private String profileVersion;

    /**
     * ModelName.
     */
    private String modelName;

    /**
     * ModelId.
     */
    private Long modelId;

    /**
     * OsVersion.
     */
    private String osVersion;

    /**
     * VersionId.
     */
    private Long versionId;

    /**
     * Comment.
     */
    private String comment;

    /**
     * DataFileName.
     */
    private String dataFileName;

    /**
     * ResultMsg.
     */
    private String resultMsg;

    /**
     * DisplayName.
     */
    private String displayName;

    /**
     * Status.
     */
    private String status;

    /**
     * ProfileType.
     */
    private String profileType;

    /**
     * Set ProfileId.
     * 
     * @param profileId
     *            Profile id
     */
    public void setProfileId(final Long profileId) {
        // The ids are Long wrappers, so they can be null. Assigning a null id to a long, for
        // example long id = getProfileId(), throws NullPointerException.
        this.profileId = profileId;
    }

    /**
     * Set GroupId.
     * 
     * @param groupId
     *            Group id
     */
    public void setGroupId(final Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Set ProfileVersion.
     * 
     * @param profileVersion
     *            Profile version
     */
    public void setProfileVersion(final String profileVersion) {
        this.profileVersion = profileVersion;
    }

    /**
     * Set ModelName.
     * 
     * @param modelName
     *            Model name
     */
    public void setModelName(final String modelName) {
        this.modelName = modelName;
    }

    /**
     * Set ModelId.
     * 
     * @param modelId
     *            Model id
     */
    public void setModelId(final Long modelId) {
        // modelId and modelName are set separately, and nothing here keeps them consistent with
        // each other.
        this.modelId = modelId;
    }

    /**
     * Set OsVersion.
     * 
     * @param osVersion
     *            Os version
     */
    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Set VersionId.
     * 
     * @param versionId
     *            Version id
     */
    public void setVersionId(final Long versionId) {
        // versionId is a Long here but a primitive long in VersionInfoBean. Copying a null into
        // that bean fails when unboxed.
        this.versionId = versionId;
    }

    /**
     * Set Comment.
     * 
     * @param comment
     *            Comment
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Set DataFileName.
     * 
     * @param dataFileName
     *            Data FileName
     */
    public void setDataFileName(final String dataFileName) {
        // Only the file name is held, not its contents.
        this.dataFileName = dataFileName;
    }

    /**
     * Set ResultMsg.
     * 
     * @param resultMsg
     *            Result message
     */
    public void setResultMsg(final String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Set DisplayName.
     * 
     * @param displayName
     *            Display name
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Set Status.
     * 
     * @param status
     *            Status
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Set ProfileType.
     * 
     * @param profileType
     *            Profiletype
     */
    public void setProfileType(final String profileType) {
        // profileType is a free String. Allowed values are not checked here.
        this.profileType = profileType;
    }

    /**
     * Get ProfileId.
     * 
     * @return profileId Profile id
     */
    public Long getProfileId() {
        return profileId;
    }

    /**
     * Get GroupId.
     * 
     * @return groupId Group id
     */
    public Long getGroupId() {
        return groupId;
    }

    /**
     * Get ProfileVersion.
     * 
     * @return profileVersion Profile version
     */
    public String getProfileVersion() {
        return profileVersion;
    }

    /**
     * Get ModelName.
     * 
     * @return modelName Model name
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Get ModelId.
     * 
     * @return modelId Model id
     */
    public Long getModelId() {
        return modelId;
    }

    /**
     * Get OsVersion.
     * 
     * @return osVersion Os version
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Get VersionId.
     * 
     * @return versionId Version id
     */
    public Long getVersionId() {
        return versionId;
    }

    /**
     * Get Comment.
     * 
     * @return comment Comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Get DataFileName.
     * 
     * @return dataFileName Data file name
     */
    public String getDataFileName() {
        return dataFileName;
    }

    /**
     * Get ResultMsg.
     * 
     * @return resultMsg Result message
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Get Display Name.
     * 
     * @return displayName Display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get Status.
     * 
     * @return status Status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Get ProfileType.
     * 
     * @return profileType Profile type
     */
    public String getProfileType() {
        return profileType;
    }
}
