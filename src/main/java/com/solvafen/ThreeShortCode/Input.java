package com.solvafen.ThreeShortCode;

/**
 * Plain holder of one <input>: the character of the shortcode that its value replaces, its label,
 * its length limits, whether a contact can fill it and its keyboard type.
 */
public class Input {
	private char pos = 0;
	private String key = null;
	private int maxLen = 0;
	private int minLen = 0;
	private boolean contactLookup = false;
	private int kb = 0;
	private String defaultEntry = null;

	public char getPos() {
		return pos;
	}
	public void setPos(char pos) {
		this.pos = pos;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getMaxLen() {
		return maxLen;
	}
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
	public int getMinLen() {
		return minLen;
	}
	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}
	public boolean isContactLookup() {
		return contactLookup;
	}
	public void setContactLookup(boolean contactLookup) {
		this.contactLookup = contactLookup;
	}
	public int getKb() {
		return kb;
	}
	public void setKb(int kb) {
		this.kb = kb;
	}
	public String getDefaultEntry() {
		return defaultEntry;
	}
}
