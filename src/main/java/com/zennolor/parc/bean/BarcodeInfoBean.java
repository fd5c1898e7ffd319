package com.zennolor.parc.bean;

/**
 * Class for Barcode info.
 */
public class BarcodeInfoBean {

    /**
     * Server ip address.
     */
    private String serverIpAddress;

    /**
     * Enrollment id.
     */
    private String enrollmentId;

    /**
     * Encryption password.
     */
    private String encryptionPassword;

    /**
     * Set ServerIpAddresss.
     * 
     * @param serverIpAddress
     *            Server ip address
     */
    public void setServerIpAddress(final String serverIpAddress) {
        // Stored as given. The address format is not checked here.
        this.serverIpAddress = serverIpAddress;
    }

    /**
     * Set EnrollmentId.
     * 
     * @param enrollmentId
     *            Enrollment id
     */
    public void setEnrollmentId(final String enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    /**
     * Set EncryptionPassword.
     * 
     * @param encryptionPassword
     *            Encryption password
     */
    public void setEncryptionPassword(final String encryptionPassword) {
        // Held as a plain String and returned unchanged by the getter.
        this.encryptionPassword = encryptionPassword;
    }

    /**
     * Get ServerIpAddress.
     * 
     * @return serverIpAddress Server ip address
     */
    public String getServerIpAddress() {
        return serverIpAddress;
    }

    /**
     * Get EnrollmentId.
     * 
     * @return enrollmentId Enrollment id
     */
    public String getEnrollmentId() {
        return enrollmentId;
    }

    /**
     * Get EncryptionPassword.
     * 
     * @return encryptionPassword Encryption password
     */
    public String getEncryptionPassword() {
        return encryptionPassword;
    }
}
