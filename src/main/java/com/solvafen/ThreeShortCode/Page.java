/*
 * Holds the data of one menu page as a mutable bean: text fields, an animation code, a layout code
 * taken from the constants below, and optional links to an InputPage and a PageList. Each private
 * field is reached only through its getter and setter, which neither check nor transform values.
 */
package com.solvafen.ThreeShortCode;

public class Page {
	private String id=null;
	private String subDesc=null;
	private String title=null;
	private String icon=null;
	private String shortcode=null;
	private String charge=null;
	private int anim=ANIM_SLIDE_LEFT;
	/**
	 * The value -1 matches none of LAYOUT1 to LAYOUT6, so it marks a page whose layout was never
	 * set.
	 */
	private int layout=-1;
	/**
	 * Both links stay null until their setters run, so their getters can return null.
	 */
	private InputPage inputPage=null;
	private PageList pageList=null;
	
	public static final int ANIM_SLIDE_LEFT=1;
	public static final int ANIM_SLIDE_UP=2;
	public static final int LAYOUT1=1;
	public static final int LAYOUT2=2;
	public static final int LAYOUT3=3;
	public static final int LAYOUT4=4;
	public static final int LAYOUT5=5;
	public static final int LAYOUT6=6;

    public Page() {
		super();
	}
    
    public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubDesc() {
		return subDesc;
	}
	public void setSubDesc(String subDesc) {
		this.subDesc = subDesc;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getShortcode() {
		return shortcode;
	}
	public void setShortcode(String shortcode) {
		this.shortcode = shortcode;
	}
	public int getAnim() {
		return anim;
	}
	public void setAnim(int anim) {
		this.anim = anim;
	}
	public int getLayout() {
		return layout;
	}
	/**
	 * Any int is stored without a range check.
	 */
	public void setLayout(int layout) {
		this.layout = layout;
	}
	public InputPage getInputPage() {
		return inputPage;
	}
	public void setInputPage(InputPage inputPage) {
		this.inputPage = inputPage;
	}
	public PageList getPageList() {
		return pageList;
	}
	public void setPageList(PageList pageList) {
		this.pageList = pageList;
	}
};
