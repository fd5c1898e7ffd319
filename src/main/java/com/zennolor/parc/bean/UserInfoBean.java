package com.zennolor.parc.bean;

/**
 * Class for User info.
 */
public class UserInfoBean {

    /**
     * User id.
     */
    private String userId;

    /**
     * Display name.
     */
    private String displayName;

    /**
     * Comment.
     */
    private String comment;

    /**
     * Enabled.
     */
    private String enabled;

    /**
     * Role.
     */
    private String role;

    /**
     * Status.
     */
    private String status;

    /**
     * Password.
     */
    private String password;

    /**
     * Result message.
     */
    private String resultMsg;

    /**
     * Set UserId.
     * 
     * @param userId
     *            User id
     */
    public void setUserId(final String userId) {
        this.userId = userId;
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
     * Set Enabled.
     * 
     * @param enabled
     *            Enabled
     */
    public void setEnabled(final String enabled) {
        this.enabled = enabled;
    }

    /**
     * Set Role.
     * 
     * @param role
     *            Role
     */
    public void setRole(final String role) {
        this.role = role;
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
     * Set Password.
     * 
     * @param password
     *            Password
     */
    public void setPassword(final String password) {
        this.password = password;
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
     * Get UserId.
     * 
     * @return userId User id
     */
    public String getUserId() {
        return userId;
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
     * Get Enabled.
     * 
     * @return enabled Enabled
     */
    public String getEnabled() {
        return enabled;
    }

    /**
     * Get Role.
     * 
     * @return role Role
     */
    public String getRole() {
        return role;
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
     * Get Password.
     * 
     * @return password Password
     */
    public String getPassword() {
        return password;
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
