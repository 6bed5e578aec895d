package com.solvafen.ThreeShortCode;

/**
 * Plain holder of <iChatInfo>: the URL that the encoded number is appended to.
 */
public class IChatInfo {
	private String urlPrefix = null;

	public String getUrlPrefix() {
		return urlPrefix;
	}
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}
}
