package com.zennolor.parc.bean;

/**
 * Class for Groups info.
 */
public class GroupsInfoBean {

    /**
     * Group id.
     */
    private long groupId;

    /**
     * Display name.
     */
    private String displayName;

    /**
     * Comment.
     */
    private String comment;

    /**
     * Password.
     */
    private String password;

    /**
     * Status.
     */
    private String status;

    /**
     * Result message.
     */
    private String resultMsg;

    /**
     * Set GroupId.
     * 
     * @param groupId
     *            Group id
     */
    public void setGroupId(final long groupId) {
        this.groupId = groupId;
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
     * Set Comment.
     * 
     * @param comment
     *            Comment
     */
    public void setComment(final String comment) {
        this.comment = comment;
    }

    /**
     * Set Password.
     * 
     * @param password
     *            Password
     */
    public void setPassword(final String password) {
        this.password = password;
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
     * Set ResultMsg.
     * 
     * @param resultMsg
     *            Result message
     */
    public void setResultMsg(final String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Get GroupId.
     * 
     * @return groupId Group id
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * Get DisplayName.
     * 
     * @return displayName Display name
     */
    public String getDisplayName() {
        return displayName;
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
     * Get Password.
     * 
     * @return password Password
     */
    public String getPassword() {
        return password;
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
