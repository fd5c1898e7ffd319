package com.zennolor.parc.bean;

/**
 * Class for Error info.
 */
public class ErrorInfoBean {

    /**
     * Error code.
     */
    private String errorCode;

    /**
     * Error message.
     */
    private String errorMsg;

    /**
     * Set ErrorCode.
     * 
     * @param errorCode
     *            Error code
     */
    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Set ErrorMsg.
     * 
     * @param errorMsg
     *            Error message
     */
    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Get ErrorCode.
     * 
     * @return errorCode Error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Get ErrorMsg.
     * 
     * @return errorMsg Error message
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
