/*
 * Plain data holder for one list row: descriptions, entry and default entry, page id, row type,
 * icon resource and how its text should be linkified.
 */
package com.solvafen.ThreeShortCode;

public class Item {
	/**
	 * Strings start as "" rather than null, so getters return empty text for unset fields.
	 */
	private String mainDesc = "";
	private String subDesc = "";
	private String entry = "";
	private String defaultEntry = "";
	private String pageId = "";
	/**
	 * Meant to hold one of the LINKIFY_* constants below; defaults to LINKIFY_NONE.
	 */
	private int linkifyType = LINKIFY_NONE;
	private int rowType = 0;

	// assign linkifyType with these constants
	public final static int LINKIFY_EMAIL = 0x00;
	public final static int LINKIFY_SMS = 0x01;
	public final static int LINKIFY_PHONE = 0x02;
	public final static int LINKIFY_NONE = 0x09;

	public int getRowType() {
		return rowType;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
	}

	public int getLinkifyType() {
		return linkifyType;
	}

	public void setLinkifyType(int linkifyType) {
		this.linkifyType = linkifyType;
	}

	public String getDefaultEntry() {
		return defaultEntry;
	}

	public void setDefaultEntry(String defaultEntry) {
		this.defaultEntry = defaultEntry;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public void setMainDesc(String mainDesc) {
		this.mainDesc = mainDesc;
	}

	public String getMainDesc() {
		return mainDesc;
	}

	public void setSubDesc(String subDesc) {
		this.subDesc = subDesc;
	}

	public String getSubDesc() {
		return subDesc;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	/**
	 * Declared last but is an ordinary field; it reads 0 until set.
	 */
	private int iconResId;
}
