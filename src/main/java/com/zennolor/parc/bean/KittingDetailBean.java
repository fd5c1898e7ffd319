package com.zennolor.parc.bean;

/**
 * Class for Kitting detail.
 */
public class KittingDetailBean {

    /**
     * Key.
     */
    private String key;

    /**
     * Value.
     */
    private String value;

    /**
     * Set Key.
     * 
     * @param key
     *            Key
     */
    public void setKey(final String key) {
        this.key = key;
    }

    /**
     * Set Value.
     * 
     * @param value
     *            Value
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Get Key.
     * 
     * @return key Key
     */
    public String getKey() {
        return key;
    }

    /**
     * Get Value.
     * 
     * @return value Value
     */
    public String getValue() {
        return value;
    }
}
