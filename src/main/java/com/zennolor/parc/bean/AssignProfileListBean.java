package com.zennolor.parc.bean;

/**
 * Class for load assign profile list.
 */
public class AssignProfileListBean {

    /** ProfileVersion. */
    private String profileVersion;
    /** ModelName. */
    private String modelName;
    /** OsVersion. */
    private String osVersion;
    /** Comment. */
    private String comment;
    /** DisplayName. */
    private String displayName;
    /** DevicesSerialNum. */
    private String devicesSerialNum;
    /** ResultMsg. */
    private String resultMsg;
    /** ResultStatus. */
    private int resultStatus;

    /**
     * Set ProfileVersion.
     * 
     * @param profileVersion
     *            ProfileVersion
     */
    public void setProfileVersion(final String profileVersion) {
        // Stored as given, with no trimming or validation. Null is kept as null.
        this.profileVersion = profileVersion;
    }

    /**
     * Set ModelName.
     * 
     * @param modelName
     *            ModelName
     */
    public void setModelName(final String modelName) {
        this.modelName = modelName;
    }

    /**
     * Set OsVersion.
     * 
     * @param osVersion
     *            OsVersion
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
     * Set DisplayName.
     * 
     * @param displayName
     *            Display Name
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Set DevicesSerialNum.
     * 
     * @param devicesSerialNum
     *            Devices Serial Number
     */
    public void setDevicesSerialNum(final String devicesSerialNum) {
        // A plain String. Any list or separator format is left to the caller.
        this.devicesSerialNum = devicesSerialNum;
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
     * Set ResultStatus
     * 
     * @param resultStatus
     *            Result Status
     */
    public void setResultStatus(final int resultStatus) {
        // resultStatus is a primitive int, so it reads 0 until set. A caller cannot tell "not set"
        // from a real 0.
        this.resultStatus = resultStatus;
    }

    /**
     * Get ProfileVersion.
     * 
     * @return profileVersion ProfileVersion
     */
    public String getProfileVersion() {
        return profileVersion;
    }

    /**
     * Get ModelName.
     * 
     * @return modelName ModelName
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Get OsVersion.
     * 
     * @return osVersion OsVersion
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
     * Get DisplayName.
     * 
     * @return displayName DisplayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get DevicesSerialNum.
     * 
     * @return devicesSerialNum DevicesSerialNum
     */
    public String getDevicesSerialNum() {
        return devicesSerialNum;
    }

    /**
     * Get ResultMsg.
     * 
     * @return resultMsg ResultMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Get ResultStatus.
     * 
     * @return resultStatus ResultStatus
     */
    public int getResultStatus() {
        // Returns 0 when setResultStatus was never called.
        return resultStatus;
    }
}
