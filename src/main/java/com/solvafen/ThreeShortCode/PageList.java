package com.solvafen.ThreeShortCode;

import java.util.ArrayList;

/**
 * Plain holder of a <pageList>: its layout and the pages in it.
 */
public class PageList {
	private int layout = -1;
	private ArrayList<Page> pages = null;

	public void setLayout(int layout) {
		this.layout = layout;
	}
	public ArrayList<Page> getPages() {
		return pages;
	}
	public void setPages(ArrayList<Page> pages) {
		this.pages = pages;
	}
}
