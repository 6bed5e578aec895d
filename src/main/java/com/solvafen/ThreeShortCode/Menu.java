/*
 * Holds a Page and a dial notice string; both stay null until their setters are called.
 */
package com.solvafen.ThreeShortCode;

public class Menu {
	/**
	 * Status codes: zero means success and negative values name errors.
	 */
	public final int RET_OK = 0;
	public final int ERR_MENU_HAS_NO_CHILDPAGES = -1;
	public final int ERR_MENU_CHILDPAGES_HAS_NO_PAGE = -2;
	
	private Page page = null;
	private String dialNotice = null;
	
	public Menu() {
	}

	public String getDialNotice() {
		return dialNotice;
	}

	public void setDialNotice(String dialNotice) {
		this.dialNotice = dialNotice;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}
}
