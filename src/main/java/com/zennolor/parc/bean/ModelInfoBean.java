package com.zennolor.parc.bean;

/**
 * Class for Model info.
 */
public class ModelInfoBean {

    /**
     * Model id.
     */
    private long modelId;

    /**
     * Model name.
     */
    private String modelName;

    /**
     * Comment.
     */
    private String comment;

    /**
     * Status.
     */
    private String status;

    /**
     * Result message.
     */
    private String resultMsg;

    /**
     * Set ModelId.
     * 
     * @param modelId
     *            Model id
     */
    public void setModelId(final long modelId) {
        this.modelId = modelId;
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
     * Get ModelId.
     * 
     * @return modelId Model id
     */
    public long getModelId() {
        return modelId;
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
