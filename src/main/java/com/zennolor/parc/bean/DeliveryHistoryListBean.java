package com.zennolor.parc.bean;

/**
 * Class for DeliveryHistory list.
 */
public class DeliveryHistoryListBean {

    /**
     * DeliveryId.
     */
    private long deliveryId;

    /**
     * ProfileVersion.
     */
    private String profileVersion;

    /**
     * ModelName.
     */
    private String modelName;

    /**
     * OsVersion.
     */
    private String osVersion;

    /**
     * Comment.
     */
    private String comment;

    /**
     * DisplayName.
     */
    private String displayName;

    /**
     * DevicesSerialNum.
     */
    private String devicesSerialNum;

    /**
     * ResultMsg.
     */
    private String resultMsg;

    /**
     * DeliveryStatus.
     */
    private String deliveryStatus;

    /**
     * DownloadStatus.
     */
    private String downloadStatus;

    /**
     * KittingStatus.
     */
    private String kittingStatus;

    /**
     * KittingDetail.
     */
    private String kittingDetail;

    /**
     * KittingCreateTime.
     */
    private String kittingCreateTime;

    /**
     * Set DeliveryId.
     * 
     * @param deliveryId
     *            Delivery id
     */
    public void setDeliveryId(final long deliveryId) {
        // deliveryId is a primitive long, so an unset bean reports 0 rather than null. Unlike a
        // Long, it cannot mark a missing id.
        this.deliveryId = deliveryId;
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
     * Set DisplayName.
     * 
     * @param displayName
     *            Display name
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Set DevicesSerialNum.
     * 
     * @param devicesSerialNum
     *            Devices serial number
     */
    public void setDevicesSerialNum(final String devicesSerialNum) {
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
     * Set DeliveryStatus.
     * 
     * @param deliveryStatus
     *            Delivery status
     */
    public void setDeliveryStatus(final String deliveryStatus) {
        // The delivery, download and kitting statuses are free Strings. No set of allowed values
        // is enforced here.
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Set DownloadStatus.
     * 
     * @param downloadStatus
     *            Download status
     */
    public void setDownloadStatus(final String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Set KittingStatus.
     * 
     * @param kittingStatus
     *            Kitting status
     */
    public void setKittingStatus(final String kittingStatus) {
        this.kittingStatus = kittingStatus;
    }

    /**
     * Set KittingDetail.
     * 
     * @param kittingDetail
     *            Kitting detail
     */
    public void setKittingDetail(final String kittingDetail) {
        this.kittingDetail = kittingDetail;
    }

    /**
     * Set KittingCreateTime.
     * 
     * @param kittingCreateTime
     *            Kitting create time
     */
    public void setKittingCreateTime(final String kittingCreateTime) {
        // Held as a String, not a date type. The format is whatever the caller supplies, and
        // ordering or comparing by this field is string-based.
        this.kittingCreateTime = kittingCreateTime;
    }

    /**
     * Get DeliveryId.
     * 
     * @return deliveryId Delivery id
     */
    public long getDeliveryId() {
        // Returns 0 when setDeliveryId was never called.
        return deliveryId;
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
     * Get DisplayName.
     * 
     * @return displayName Display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get DevicesSerialNum.
     * 
     * @return devicesSerialNum Devices serial number
     */
    public String getDevicesSerialNum() {
        return devicesSerialNum;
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
     * Get DeliveryStatus.
     * 
     * @return deliveryStatus Delivery status
     */
    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * Get DownloadStatus.
     * 
     * @return downloadStatus Download status
     */
    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Get KittingStatus.
     * 
     * @return kittingStatus Kitting status
     */
    public String getKittingStatus() {
        return kittingStatus;
    }

    /**
     * Get KittingDetail.
     * 
     * @return kittingDetail Kitting detail
     */
    public String getKittingDetail() {
        return kittingDetail;
    }

    /**
     * Get KittingCreateTime.
     * 
     * @return kittingCreateTime Kitting create time
     */
    public String getKittingCreateTime() {
        return kittingCreateTime;
    }
}
