package com.zennolor.parc.bean;

/**
 * Class for DevicesInfo.
 */
public class DevicesInfoBean {

    /**
     * Device token.
     */
    private String deviceToken;

    /**
     * Group id.
     */
    private String groupId;

    /**
     * Model.
     */
    private String model;

    /**
     * Os version.
     */
    private String osVersion;

    /**
     * Status.
     */
    private String status;

    /**
     * SerialNo.
     */
    private String serialNo;

    /**
     * IpAddress.
     */
    private String ipAddress;

    /**
     * ProfileVersion.
     */
    private String profileVersion;

    /**
     * ResultMsg.
     */
    private String resultMsg;

    /**
     * Set DeviceToken.
     * 
     * @param deviceToken
     *            Device token
     */
    public void setDeviceToken(final String deviceToken) {
        // The token is stored as given. Other code keys device updates by this value, so it is not
        // altered here.
        this.deviceToken = deviceToken;
    }

    /**
     * Set GroupId.
     * 
     * @param groupId
     *            Group id
     */
    public void setGroupId(final String groupId) {
        // groupId is a String here, while ProfilesInfoBean holds it as a Long. Values copied
        // between the two need converting, for example "12" to 12L.
        this.groupId = groupId;
    }

    /**
     * Set Model.
     * 
     * @param model
     *            Model
     */
    public void setModel(final String model) {
        this.model = model;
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
     * Set Status.
     * 
     * @param status
     *            Status
     */
    public void setStatus(final String status) {
        // status is a String here. Any mapping from a boolean device status is done by the caller.
        this.status = status;
    }

    /**
     * Set SerialNo.
     * 
     * @param serialNo
     *            Serial No
     */
    public void setSerialNo(final String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Set IpAddress.
     * 
     * @param ipAddress
     *            Ip address
     */
    public void setIpAddress(final String ipAddress) {
        // Stored as given, with no address format check.
        this.ipAddress = ipAddress;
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
     * Set ResultMsg.
     * 
     * @param resultMsg
     *            Result message
     */
    public void setResultMsg(final String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Get DeviceToken.
     * 
     * @return deviceToken Device token
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * Get GroupId.
     * 
     * @return groupId Group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Get Model.
     * 
     * @return model Model
     */
    public String getModel() {
        return model;
    }

    /**
     * Get Os Version.
     * 
     * @return osVersion Os version
     */
    public String getOsVersion() {
        return osVersion;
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
     * Get SerialNo.
     * 
     * @return serialNo Serial No
     */
    public String getSerialNo() {
        return serialNo;
    }

    /**
     * Get IpAddress.
     * 
     * @return ipAddress Ip address
     */
    public String getIpAddress() {
        return ipAddress;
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
     * Get ResultMsg.
     * 
     * @return resultMsg Result message
     */
    public String getResultMsg() {
        return resultMsg;
    }
}
