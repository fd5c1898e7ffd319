package com.zennolor.parc.bean;

import java.util.List;

import org.springframework.web.util.HtmlUtils;

/**
 * Class for build tree.
 * 
 */
public class TreeBean {
    /**
     * Id.
     */
    private Long id;

    /**
     * NodeSelectid.
     */
    private int nodeSelectid;

    /**
     * Text.
     */
    private String text;

    /**
     * BackColor.
     */
    private String backColor;

    /**
     * Icon.
     */
    private String icon;

    /**
     * Nodes.
     */
    private List<TreeBean> nodes;

    /**
     * Constructor of TreeBean.
     * 
     * @param nodeId
     *            NodeId
     * @param nodeText
     *            NodeText
     * @param color
     *            Color
     * @param nodeList
     *            NodeList
     * @param nodeSelectId
     *            NodeSelectId
     * @param nodeIcon
     *            NodeIcon
     */
    public TreeBean(final Long nodeId, final String nodeText,
            final String color, final List<TreeBean> nodeList,
            final int nodeSelectId, final String nodeIcon) {
        this.id = nodeId;
        this.nodeSelectid = nodeSelectId;
        // The text is HTML-escaped once on construction, for example "a<b & c" becomes "a&lt;b
        // &amp; c". Passing already-escaped text escapes it twice, so "&amp;" becomes "&amp;amp;".
        this.text = HtmlUtils.htmlEscape(nodeText);
        this.backColor = color;
        // The list is kept by reference, so later changes to the caller's list show up in this
        // node's children.
        this.nodes = nodeList;
        this.icon = nodeIcon;
    }

    /**
     * Set id.
     * 
     * @param id
     *            Id
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * Set nodeSelectid.
     * 
     * @param nodeSelectid
     *            NodeSelectid
     */
    public void setNodeSelectid(final int nodeSelectid) {
        this.nodeSelectid = nodeSelectid;
    }

    /**
     * Set text.
     * 
     * @param text
     *            Text
     */
    public void setText(final String text) {
        // Stores the value without escaping, unlike the constructor. Callers must escape the text
        // first if it will be rendered as HTML.
        this.text = text;
    }

    /**
     * Set backColor.
     * 
     * @param backColor
     *            BackColor
     */
    public void setBackColor(final String backColor) {
        this.backColor = backColor;
    }

    /**
     * Set icon.
     * 
     * @param icon
     *            Icon
     */
    public void setIcon(final String icon) {
        this.icon = icon;
    }

    /**
     * Set nodes.
     * 
     * @param nodes
     *            Nodes
     */
    public void setNodes(final List<TreeBean> nodes) {
        this.nodes = nodes;
    }

    /**
     * get id.
     * 
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * Get getNodeSelectid.
     * 
     * @return getNodeSelectid
     */
    public int getNodeSelectid() {
        return nodeSelectid;
    }

    /**
     * Get text.
     * 
     * @return text
     */
    public String getText() {
        // Returns the escaped form when the text came through the constructor.
        return text;
    }

    /**
     * Get backColor.
     * 
     * @return backColor
     */
    public String getBackColor() {
        return backColor;
    }

    /**
     * Get icon.
     * 
     * @return icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Get nodes.
     * 
     * @return nodes
     */
    public List<TreeBean> getNodes() {
        return nodes;
    }
}
