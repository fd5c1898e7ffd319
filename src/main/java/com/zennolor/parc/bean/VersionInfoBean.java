package com.zennolor.parc.bean;

/**
 * Class for VersionInfo.
 */
public class VersionInfoBean {

    /**
     * VersionId.
     */
    private long versionId;

    /**
     * OsVersion.
     */
    private String osVersion;

    /**
     * Comment.
     */
    private String comment;

    /**
     * Status.
     */
    private String status;

    /**
     * ResultMsg.
     */
    private String resultMsg;

    /**
     * Set VersionId.
     * 
     * @param versionId
     *            Version id
     */
    public void setVersionId(final long versionId) {
        // versionId is a primitive long, so it reads 0 until set and cannot hold null.
        this.versionId = versionId;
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
     * Set Comment.
     * 
     * @param comment
     *            Comment
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Set Status.
     * 
     * @param status
     *            Status
     */
    public void setStatus(final String status) {
        // status is a free String. No allowed values are enforced here.
        this.status = status;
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
     * Get VersionId.
     * 
     * @return versionId Version id
     */
    public long getVersionId() {
        // Returns 0 when setVersionId was never called.
        return versionId;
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
     * Get Comment.
     * 
     * @return comment Comment
     */
    public String getComment() {
        return comment;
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
     * Get ResultMsg.
     * 
     * @return resultMsg Result message
     */
    public String getResultMsg() {
        return resultMsg;
    }
}
