package com.solvafen.ThreeShortCode;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads the XML config from the packaged assets or from the app's private file storage, and copies
 * or downloads that file into storage. Only the <version>, <menu>, <contactUs> and <iChatInfo>
 * subtrees are turned into objects.
 */
public class Config {
	
	/*
	 * define those return values of methods in this class.
	 */
	static final int ERR_MENU_HAS_NO_PAGE = -1;
	/**
	 * All error codes are negative, so a method can return either one of them or a non-negative
	 * byte count.
	 */
	static final int ERR_UNEXPECTED_TAG = -2;
	static final int ERR_ASSETMGR_OPEN = -3;// IOException when assetManager.open file
	static final int ERR_WRITE_TO_DEVICE_FILE = -4;
	static final int ERR_READ_FROM_DEVICE_FILE = -5;
	static final int ERR_READ_URL = -6;// error reading config from URL
	static final int ERR_FILE_SIZE = -7;// downloaded file not of expected size 
	static final int RET_OK = 0;

	
	/*
	 * define xml tags and xml attribs we want to analyse.
	 */
	static final String TAG_BULLETIN = "bulletin";
	static final String TAG_CONTACTUS = "contactUs";
	static final String TAG_MENU = "menu";
	static final String TAG_VERSION = "version";
	static final String TAG_ICHATINFO = "iChatInfo";
	private static final String ATTRIB_CONTACTUS_PASSAGE = "passage";
	private static final String ATTRIB_VERSION_CHKUPDATEURL = "chkUpdateUrl";
	private static final String ATTRIB_VERSION_REQUIRESLOWESTAPPVER = "requiresLowestAppVer";
	private static final String ATTRIB_VERSION_VERSION = "version";
	private static final String ATTRIB_VERSION_MANDATORYAPPUPGRADE = "mandatoryAppUpgrade";

	
	/*
	 * usage of tag attribs:
	 * 
	 *	  menu ::= dialNotice
	 *	  page ::= layout, id, title, charge, subDesc, shortcode, icon
	 *	  pageList ::= layout
	 *	  input ::= pos, key, maxLen, minLen, contactLookup, kb
	 *	  inputList ::= layout
	 *	  inputPage ::= layout, id, charge, title, remark, shortcode
	 *	  version ::= chkUpdateUrl, requiresLowestAppVer, version, mandatoryAppUpgrade
	 * 
	 * - inputList contains input tags only.
	 * - inputPage has inputList as sub tree under it.
	 * - sequences of xml attributes within a tag doesn't matter.
	 * - if a tag has a xml attrib which is not described above, such attrib and its content is ignored.
	 */

	// root of the menu tree
	Menu menu = null;
	
	/*
	 * define constants to indicate where to find config file:
	 */
	static final String tag = "Config";
	/**
	 * Selects where getConfigInputStream and readTagFromConfig read the config from.
	 */
	public static final int CONFIGSOURCE_ASSET = 1;
	public static final int CONFIGSOURCE_DEVICEFILE = 2;
	public static final int CONFIGSOURCE_NONE = 3;
		
	private static void logThisTag(XmlPullParser xpp) throws XmlPullParserException {
		
		int eventType = xpp.getEventType();
	    if(eventType == XmlPullParser.START_DOCUMENT) {
	        Log.i(tag, "logThisTag: Start document");
	    } else if(eventType == XmlPullParser.START_TAG) {
	        Log.i(tag, "logThisTag: depth="+xpp.getDepth()+", Start tag: "+xpp.getName());
	    } else if(eventType == XmlPullParser.END_TAG) {
	        Log.i(tag, "logThisTag: depth="+xpp.getDepth()+", End tag: "+xpp.getName());
	    } else if(eventType == XmlPullParser.TEXT) {
	        Log.i(tag, "logThisTag: depth="+xpp.getDepth()+", Text: "+xpp.getText());
	    } else {
	        Log.i(tag, "logThisTag: unknown tag.");
	    }

	}
	 
	/**
	 * Reads one empty <input> element, and on success leaves the parser on </input>. Returns null
	 * with ERR_UNEXPECTED_TAG when the parser is not on <input> or the element has content.
	 */
	private static Input readInput(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		Input res = null;
		
		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("input"))) {
		
			// create the input object:
			res = new Input();
			// err is a one-element out-parameter. Every reader resets it to RET_OK once its start
			// tag is recognised, so the caller sees the code of the failure that happened last.
			err[0] = Config.RET_OK;
						
			// loop to read all the attribs of this tag:
			for(int i = 0; i < xpp.getAttributeCount(); i++) {
				
				String name = xpp.getAttributeName(i);
				String val = xpp.getAttributeValue(i);				
										
				if (name.equals("pos")) {
					// Only the first character of pos is kept.
					res.setPos(val.charAt(0));
				} else if (name.equals("key")) {
					val = Lang.getStrByLang(val, lang);
					res.setKey(val);
				} else if (name.equals("maxLen")) {
					// maxLen, minLen and kb must be decimal integers. NumberFormatException is
					// unchecked and passes out of readTagFromConfig.
					res.setMaxLen(Integer.parseInt(val));
				} else if (name.equals("minLen")) {
					res.setMinLen(Integer.parseInt(val));
				} else if (name.equals("contactLookup")) {
					// Only the exact value "1" turns contact lookup on.
					res.setContactLookup(val.equals("1"));
				} else if (name.equals("kb")) { // KB
					res.setKb(Integer.parseInt(val));
				}
								
			}
			
			// check end tag:
			if (!((xpp.nextTag()==XmlPullParser.END_TAG) && (xpp.getName().equals("input")))) {
				// nextTag() skips only whitespace text, so <input> must be empty. A child element
				// ends the read here, and non-whitespace text makes nextTag() throw
				// XmlPullParserException.
				res = null;	
				err[0] = Config.ERR_UNEXPECTED_TAG;
				Log.e(tag, "readInput: Error: <input> end tag expected.");

			}					

			
			
		} else { // this is not <input> start tag
			
			Log.e(tag, "readInput: error: this is not <Input> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			res = null;
			
		}
		
		
		return res;
	}
	
	
	/**
	 * Builds an InputList from consecutive <input> children. A failing <input> makes it return
	 * null, with that input's code in err[0].
	 */
	private static InputList readInputList(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		InputList res = null;
		
		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("inputList"))) {
			
			// create the input list object:
			res = new InputList();

			err[0] = Config.RET_OK;			
			
			// loop to read all the attribs of this tag:
			for(int i = 0; i < xpp.getAttributeCount(); i++) {
				
				String name = xpp.getAttributeName(i);
				String val = xpp.getAttributeValue(i);				
									
				if (name.equals("layout")) {
					res.setLayout(Integer.parseInt(val));
				}
			}
			
			// Moves to the first child. An empty <inputList/> lands straight on </inputList>,
			// skips the loop and yields an empty list. The loop stops at the first tag that is not
			// an <input> start tag and leaves the parser on it, normally </inputList>.
			int curEventType = xpp.nextTag();
			ArrayList<Input> inputs = new ArrayList<Input>();
			Input input;
			boolean errInInputTag = false;
			while (!errInInputTag && curEventType==XmlPullParser.START_TAG 
					&& xpp.getName().equals("input")) {

				if (curEventType==XmlPullParser.END_TAG 
						&& xpp.getName().equals("inputList")) {
					break; // normal end of inputList
				}
				
				// read a input:
				input = readInput(curEventType, xpp, lang, err);
				if (input == null) {
					
					Log.e(tag, "readInputList: Error returned from readInput(). ERR="+err[0]);
											
					res = null;
					errInInputTag = true;
					
				} else {  // add the input to the list
					
					inputs.add(input);
					curEventType = xpp.nextTag();
				}
				

			}
			
			// if no error is found in interior <input> tag, set input list
			if (res != null) 
				res.setInputs(inputs);
			
		} else { // this is not <InputList> start tag
			
			Log.e(tag, "readInputList: error: this is not <inputList> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			res = null;
			
		}
		
		return res;
	}

	
	/**
	 * Builds a PageList from consecutive <page> children. A failing <page> makes it return null,
	 * with that page's code in err[0].
	 */
	private static PageList readPageList(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		PageList res = null;
		
		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("pageList"))) {
			
			// create the page list obj:
			res = new PageList();
			err[0] = Config.RET_OK;
			
			
			// loop to read all the attribs of this tag:
			for(int i = 0; i < xpp.getAttributeCount(); i++) {
				
				String name = xpp.getAttributeName(i);
				String val = xpp.getAttributeValue(i);				
				
				if (name.equals("layout")) {
					res.setLayout(Integer.parseInt(val));
				}

			}
			
			// Moves to the first child. An empty <pageList/> lands on </pageList> and yields an
			// empty list. The loop stops at the first tag that is not a <page> start tag and
			// leaves the parser there, normally </pageList>.
			int curEventType = xpp.nextTag();
			ArrayList<Page> pages = new ArrayList<Page>();
			Page page;
			boolean errInPageTag = false;
			while (!errInPageTag && curEventType==XmlPullParser.START_TAG 
					&& xpp.getName().equals("page")) {

				if (curEventType==XmlPullParser.END_TAG 
						&& xpp.getName().equals("pageList")) {
					break; // normal end of pageList
				}
				
				// read an page:
				page = readPage(curEventType, xpp, lang, err);
				if (page == null) {
					
					Log.e(tag, "readPageList: Error returned from readPage(). ERR="+err[0]);
					
					res = null;
					errInPageTag = true;
					
				} else {  // add the page to the list
					
					pages.add(page);
					curEventType = xpp.nextTag();
					
				}
				
				
			}
			
			// if no error is found in interior <page> tag, set page list
			if (res != null)
				res.setPages(pages);
			
		} else { // this is not <pageList> start tag
			
			Log.e(tag, "readPageList: error: this is not <pageList> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			res = null;
			
		}
		
		return res;
	}
	
	
	/**
	 * Expects exactly one <inputList> child, and on success leaves the parser on </inputPage>.
	 */
	private static InputPage readInputPage(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		InputPage res = null;
		
		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("inputPage"))) {
			
			// create the {@code InputPage} instance:
			res = new InputPage();
			err[0] = Config.RET_OK;			
			
		}
		
		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);
			
			if (name.equals("layout")) {
				
				res.setLayout(Integer.parseInt(val));
				
			} else if (name.equals("id")) {
				
				res.setId(val);
							
			} else if (name.equals("charge")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setCharge(val);
				
			} else if (name.equals("title")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setTitle(val);
				
			} else if (name.equals("remark")) {// Remark
				
				val = Lang.getStrByLang(val, lang);
				res.setRemark(val);
				
			} else if (name.equals("shortcode")) { // SHORTCODE
				
				val = Lang.getStrByLang(val, lang);
				res.setShortcode(val);
				
			}
		}
		
		int curEventType = xpp.nextTag();
		if (curEventType==XmlPullParser.START_TAG 
				&& xpp.getName().equals("inputList")) {
		
			// read inputList:
			InputList inputList = readInputList(curEventType, xpp, lang, err);
			if (inputList == null) {
				
				Log.e(tag, "readInputPage: Error returned from readInputList(). ERR="+err[0]);
				
				res = null;
				
			} else {  // attach the input list to the input page
				
				res.setInputList(inputList);
				
				// check end tag:
				if (!((xpp.nextTag()==XmlPullParser.END_TAG) && (xpp.getName().equals("inputPage")))) {
					res = null;	
					err[0] = Config.ERR_UNEXPECTED_TAG;
					Log.e(tag, "readInputPage: Error: <inputPage> end tag expected.");
				} 
								
				
			}
			
			
		} else { // this is not <inputList> start tag
			
			Log.e(tag, "readInputPage: error: this is not <InputPage> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			res = null;
			
		}
		
		
		return res;
		
	}

	
	
	/**
	 * A <page> may hold a <pageList>, an <inputPage>, or neither. For well-formed input the parser
	 * ends on </page> in each case.
	 */
	private static Page readPage(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		Page res = null;

		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("page"))) {

			// create the {@code Page} instance:
			res = new Page();
			err[0] = Config.RET_OK;
			
		} else { // this is not <page> start tag
			
			Log.e(tag, "readPage: error: this is not <page> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			return null;
			
		}
	
		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);
			
			if (name.equals("layout")) {
				
				res.setLayout(Integer.parseInt(val));
				
			} else if (name.equals("id")) {
				
				// id is stored as written, so it stays the same in every language.
				res.setId(val);
										
			} else if (name.equals("title")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setTitle(val);
				
			} else if (name.equals("charge")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setCharge(val);
				
			} else if (name.equals("subDesc")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setSubDesc(val);
				
			} else if (name.equals("shortcode")) {
				
				val = Lang.getStrByLang(val, lang);
				res.setShortcode(val);
				
			} else if (name.equals("icon")) {// ICON
				
				val = Lang.getStrByLang(val, lang);
				res.setIcon(val);
				
			}
		}
		

		// read next input tree
		int curEventType = xpp.nextTag();
		if (curEventType==XmlPullParser.START_TAG 
				&& xpp.getName().equals("pageList")) {

			// read pageList:
			PageList pageList = readPageList(curEventType, xpp, lang, err);
			// In the normal case readPageList returns with the parser on </pageList>, so one
			// nextTag() is needed to reach </page>. On every successful path readPage ends on
			// </page>.
			curEventType = xpp.nextTag();
				
			
			if (pageList == null) {
				
				Log.e(tag, "readPage: Error returned from readPageList(). ERR="+err[0]);
				
				res = null;
				return res;
				
			} else { // add the pageList to the page
				res.setPageList(pageList);

				// check end tag:
				if (!((curEventType==XmlPullParser.END_TAG) && (xpp.getName().equals("page")))) {
					res = null;	
					err[0] = Config.ERR_UNEXPECTED_TAG;
					
					Log.e(tag, "readPage: Error: <page> end tag expected.");

				}
				
			}

		} else if (curEventType==XmlPullParser.START_TAG 
				&& xpp.getName().equals("inputPage")) {


			// read inputPage:
			InputPage inputPage = readInputPage(curEventType, xpp, lang, err);
			// readInputPage already leaves the parser on </inputPage> after its own end-tag check,
			// so the current event is read instead of advancing. The nextTag() below then moves
			// onto </page>.
			curEventType = xpp.getEventType();
				
			
			if (inputPage == null) {
				
				Log.e(tag, "readPage: Error returned from readInputPage(). ERR="+err[0]);
				
				res = null;
				return res;
				
			} else { // no error, 
				
				res.setInputPage(inputPage);
				
				// check end tag:
				if (!((curEventType==XmlPullParser.END_TAG) && (xpp.getName().equals("inputPage")))) {
					res = null;	
					err[0] = Config.ERR_UNEXPECTED_TAG;
					
					Log.e(tag, "readPage: Error: <inputPage> end tag expected.");

				} else {
					// consume end page tag:
					xpp.nextTag();

				}
								
			} 
							
			
		} else if (curEventType==XmlPullParser.END_TAG 
				&& xpp.getName().equals("page")) {
			
		}
			
		return res;
	}
	

	/**
	 * Version attributes are stored as written and are not passed through Lang.
	 */
	private static Version readVersion(int eventType, XmlPullParser xpp, int[] err) throws XmlPullParserException, IOException {

		Version res = null;

		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("version"))) {

			// create the {@code Version} instance:
			res = new Version();
			err[0] = Config.RET_OK;
			
		}
	
		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);						
			
			if (name.equals(Config.ATTRIB_VERSION_CHKUPDATEURL)) {
				Log.i(tag, "readVersion: chkUpdateUrl="+val);
				res.setChkUpdateUrl(val);
			} else if (name.equals(Config.ATTRIB_VERSION_REQUIRESLOWESTAPPVER)) {
				Log.i(tag, "readVersion: requiresLowestAppVer="+val);
				res.setRequiresLowestAppVer(val);
			} else if (name.equals(Config.ATTRIB_VERSION_VERSION)) {
				Log.i(tag, "readVersion: version="+val);
				res.setVersion(val);
			} else if (name.equals(Config.ATTRIB_VERSION_MANDATORYAPPUPGRADE)) {
				Log.i(tag, "readVersion: mandatoryAppUpgrade="+val);
				// Only the exact value "1" makes the upgrade mandatory. Values such as "true"
				// leave it off.
				res.setMandatoryAppUpgrade(val.equals("1"));
			}
			
		}

		// consume </version>:
		boolean foundEndTag = false;
		// Any tags nested in <version> are passed over until the first </version>, and the parser
		// ends on it.
		while (!foundEndTag) {
			if ((xpp.nextTag()==XmlPullParser.END_TAG) && (xpp.getName().equals("version"))) {
				Log.i(tag, "readVersion: </version> found normally.");
				foundEndTag = true;
			}
		}
		
		
		return res;
	}
	

	private static IChatInfo readIChatInfo(int eventType, XmlPullParser xpp, int[] err) throws XmlPullParserException, IOException {

		IChatInfo res = null;

		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals(Config.TAG_ICHATINFO))) {

			// create the {@code IChatInfo} instance:
			res = new IChatInfo();
			err[0] = Config.RET_OK;
			
		}
	
		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);						
			
			if (name.equals("urlPrefix")) {
				Log.i(tag, "readIChatInfo: urlPrefix="+val);
				res.setUrlPrefix(val);
			}
						
		}

		// consume </iChatInfo>:
		boolean foundEndTag = false;
		// Any tags nested in <iChatInfo> are passed over until its end tag, and the parser ends on
		// it.
		while (!foundEndTag) {
			if ((xpp.nextTag()==XmlPullParser.END_TAG) && (xpp.getName().equals(Config.TAG_ICHATINFO))) {
				Log.i(tag, "readIChatInfo: </iChatInfo> found normally.");
				foundEndTag = true;
			}
		}
		
		
		return res;
	}

	
	/**
	 * desc and dial are localized through Lang. On success the parser is left on </channel>.
	 */
	private static ContactUsChannel readContactUsChannel(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		// at this moment, <channel> is the present start tag in xpp
		
		ContactUsChannel res = null;

		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("channel"))) {

			// create the {@code ContactUsChannel} instance:
			err[0] = Config.RET_OK;			
			res = new ContactUsChannel();

		} else {
			
			return res;
			
		}
		
		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);
			
			if (name.equals("desc")) {// desc
				Log.i(tag, "readContactUsChannel: desc="+val);
				res.setDesc(Lang.getStrByLang(val, lang));
			} else if (name.equals("dial")) { // dial
				Log.i(tag, "readContactUsChannel: dial="+val);
				res.setDialStr(Lang.getStrByLang(val, lang));
			} else if (name.equals("linkify")) {// linkify
				Log.i(tag, "readContactUsChannel: linkify="+val);
				// linkify must be a decimal integer, or NumberFormatException is thrown.
				res.setLinkifyType(Integer.parseInt(val));
			}
			
		}

		// read </channel>:
		if (xpp.nextTag()==XmlPullParser.END_TAG && (xpp.getName().equals("channel"))) {
			Log.i(tag, "readContactUsChannel: </channel> found normally.");			
		} else {
			Log.e(tag, "readContactUsChannel: </channel> not found.");
			res = null;
			err[0] = Config.ERR_UNEXPECTED_TAG;
		}
		
		return res;
	}

	
	/**
	 * Returns null without touching err when the parser is not on <contactUs>.
	 */
	private static ContactUs readContactUs(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		
		ContactUs res = null;
		
		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals(Config.TAG_CONTACTUS))) {

			// create the {@code ContactUs} instance:
			err[0] = Config.RET_OK;			
			res = new ContactUs();

		} else {
			
			return res;
			
		}
		
		

		// loop to read all the attribs of this tag:
		for(int i = 0; i < xpp.getAttributeCount(); i++) {
			
			String name = xpp.getAttributeName(i);
			String val = xpp.getAttributeValue(i);
			
			if (name.equals(Config.ATTRIB_CONTACTUS_PASSAGE)) {
				Log.i(tag, "readContactUs: passage="+val);
				res.setPassage(Lang.getStrByLang(val, lang));
			}
						
		}
		
		// read rest of all <channel>'s
		ArrayList<ContactUsChannel> contactUsChannels = new ArrayList<ContactUsChannel>();
		// The list is attached before it is filled, and channels read by the loop are added to
		// this same list.
		res.setContactUsChannels(contactUsChannels);
		boolean foundEndTag = false;
		ContactUsChannel contactUsChannel;
		int curEventType;
		do {
			// Each step moves to the next start or end tag. Tags other than <channel> and
			// </contactUs> are passed over. A failing channel ends the loop, with err[0] holding
			// the code readContactUsChannel set.
			curEventType = xpp.nextTag();
			if (curEventType==XmlPullParser.START_TAG && xpp.getName().equals("channel")) {

				Log.i(tag, "readContactUs: found a channel inside <contactUs>");				
				contactUsChannel = readContactUsChannel(curEventType, xpp, lang, err);
				if (contactUsChannel == null) {				
					Log.e(tag, "readContactUs: Error returned from readContactUsChannel.");
					res = null;
				} else {
					contactUsChannels.add(contactUsChannel);
				}

			}

			if ((curEventType==XmlPullParser.END_TAG) && (xpp.getName().equals(Config.TAG_CONTACTUS))) {
				Log.i(tag, "readContactUs: </contactUs> found normally.");
				foundEndTag = true;
			}				
			
		} while (res != null && !foundEndTag
				&& (curEventType !=XmlPullParser.END_DOCUMENT));
		
		// <contactUs> finished:
		if (!foundEndTag && (curEventType==XmlPullParser.END_DOCUMENT)) {
			
			Log.e(tag, "readContactUs: </contactUs> not found.");
			res = null;
			err[0] = Config.ERR_UNEXPECTED_TAG;
					
		}

		return res;
	}

	
	/**
	 * Reads the root <menu>, whose single <page> becomes the root of the page tree.
	 */
	private static Menu readMenu(int eventType, XmlPullParser xpp, int lang, int[] err) throws XmlPullParserException, IOException {

		Log.i(tag, "readMenu: begins");
		Menu res = null;

		if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("menu"))) {
			Log.i(tag, "readMenu: Start tag: menu, depth="+xpp.getDepth());

			// create the {@code Menu} instance (root tree):
			res = new Menu();
			err[0] = Config.RET_OK;
			
		} else { // if this is not <menu> start tag
			
			Log.e(tag, "readMenu: error: this is not <menu> start tag.");
			err[0] = Config.ERR_UNEXPECTED_TAG;				
			res = null;
			
		}
	
		if (res != null) {

			// loop to read all the attribs of this tag:
			for(int i = 0; i < xpp.getAttributeCount(); i++) {
				
				String name = xpp.getAttributeName(i);
				String val = xpp.getAttributeValue(i);
				
				// dialNotice is stored as written and is not localized.
				if (name.equals("dialNotice")) {				
					Log.i(tag, "readMenu: dialNotice=="+val);
					res.setDialNotice(val);
				}
				
			}
			
			boolean foundPageTag = false;
			boolean errInPageTag = false;		
			Page page;
			while (!foundPageTag && !errInPageTag
					&& (eventType !=XmlPullParser.END_DOCUMENT)) {
				
				// This uses next() rather than nextTag(), so text and any other events between
				// <menu> and its first <page> are stepped over. Reaching END_DOCUMENT first is
				// reported below as ERR_MENU_HAS_NO_PAGE.
				eventType = xpp.next();
				if (eventType==XmlPullParser.START_TAG && (xpp.getName().equals("page"))) {

					Log.i(tag, "readMenu: inside <menu>, found <page>");
					foundPageTag = true;
					
					// read <page>:
					page = readPage(eventType, xpp, lang, err);
					
					Log.i(tag, "readMenu: returned from readPage(), page==null is "+(page==null));
					
					// read <page> end tag:
					xpp.nextTag();
					
					// readPage left the parser on </page>, and the nextTag() above moved to the
					// tag after it. The check further down requires that tag to be </menu>, so a
					// <menu> holds exactly one root <page>.
					if (page == null) {				
						errInPageTag = true;
						Log.e(tag, "readMenu: Error in readPage. ERR="+err[0]);
					} else {
						res.setPage(page);
					}
					
				}
				
			}
			
			
			// When readPage failed, err[0] keeps the code readPage set, because only the no-page
			// branch below overwrites it.
			if (foundPageTag && !errInPageTag) {
				
				// check for end tag <menu>:
				if ((xpp.getEventType()==XmlPullParser.END_TAG) && (xpp.getName().equals("menu"))) {
					Log.i(tag, "readMenu: </menu> found normally.");
				} else {
					Log.e(tag, "readMenu: </menu> not found!");
					res = null;
					err[0] = Config.ERR_UNEXPECTED_TAG;					
				}
				
			} else if (!foundPageTag) {
				// reaches end of document without any <page>:
				Log.e(tag, "readMenu: Error: <menu> tree has no <page> tag.");
				err[0] = Config.ERR_MENU_HAS_NO_PAGE;
				res = null;
			}

		}
		
		Log.i(tag, "readMenu: leaving");
		
		// Logs the event where menu parsing stopped, normally </menu>.
		logThisTag(xpp);
		return res;
		
	}

	
	
	/**
	 * copyFromInputStreamToDevice
	 * 
	 * @param context
	 * @param is
	 * @param outFileName
	 * @return error code or bytes written to internal device
	 */
	private static int copyFromInputStreamToDevice(Context context, InputStream is, String outFileName) {
		// Copies in 10240-byte chunks. openFileOutput without MODE_APPEND replaces any existing
		// file of that name in app-private storage.
		byte buf[] = new byte[10240];
		int bytesRead;
		FileOutputStream fos = null;
		int totBytesRead = 0;
		int res = Config.RET_OK;
		
		try {
			
			fos = context.openFileOutput(outFileName, Context.MODE_PRIVATE);

			// java read loop:
			// The value end of ‘-1’ indicates that the end of the stream has been reached.
			do {
				
				bytesRead = is.read(buf, 0, buf.length);
				// Only positive counts are written, and -1 from read() ends the loop.
				if (bytesRead > 0) {
					
					fos.write(buf, 0, bytesRead);
					totBytesRead = totBytesRead + bytesRead;
					
				}
				
		    } while (bytesRead != -1);
			
			Log.i(tag, "copyFromInputStreamToDevice: finished copying the whole InputStream to"
					+ " device, filesize="+totBytesRead);
			
			
			
		} catch (Exception e) {
			Log.e(tag, "copyFromInputStreamToDevice: Exception: "+e);
			e.printStackTrace();
			res = Config.ERR_WRITE_TO_DEVICE_FILE;
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				res = Config.ERR_WRITE_TO_DEVICE_FILE;
				Log.e(tag, "copyFromInputStreamToDevice: Exception: "+e);
				e.printStackTrace();					
			}
		}
		
	
		// Callers tell failure from a byte count by the sign of the result. An empty stream
		// returns 0, which is the same value as RET_OK.
		if (res < 0) {
			
			return res;

		} else {
			
			// return file length
			return totBytesRead;
			
		}
	}
	
	
	
	/**
	 * readUrlToBytes
	 * 
	 * @param sUrl The url to read from
	 * @param bytesRead not used
	 * @return always RET_OK
	 */
	private static int readUrlToBytes(String sUrl, int[] bytesRead) {
		
		int res = Config.RET_OK;
		
		return res;
		
	}
	
	
	/**
	 * dlConfig downloads dlUrlPrefix+configFileName and writes it to the
	 * 		device config file.
	 *
	 * @param context
	 * @param targetConfigFileSize if the downloaded size differs, dl fails (do not overwrite)
	 * @return error code or result of writing the file to device
	 */
	public static int dlConfig(Context context, int targetConfigFileSize) {
		
		Log.i(tag, "dlConfig: begins");
		
		// construct config file name:
		String appVerName = Util.getAppVerName(context);
		// The download name is built from the running app's version, the same way
		// copyFromAppToDevice names the packaged copy.
		String configFileName = Util.buildFileName(context, appVerName
				, R.string.configFileNamePrefix, R.string.configFileNameExt);
		
		// construct URL:
		String sDlUrlPrefix = context.getString(R.string.dlUrlPrefix);
		String configURL = sDlUrlPrefix + configFileName;
		
		Log.i(tag, "dlConfig: targetFileSize="+targetConfigFileSize
				+", configFileName="+configFileName
				+", configUrl="+configURL);
				
		HttpURLConnection urlConnection = null;  
		BufferedInputStream bis = null; 
		int res;
		// Without a network connection no request is made and ERR_READ_URL is returned.
		if (Util.isNetworkAvail(context)) {
		    try {
				 URL url = new URL(configURL);
				 Log.i(tag, "dlConfig: b4 url.openConnection, " );			 
		
			     urlConnection = (HttpURLConnection) url.openConnection();
			     Log.i(tag, "dlConfig: after url.openConnection" );
			     bis = new BufferedInputStream(urlConnection.getInputStream());			     
			     byte[] wholeInputStream = Util.readInputStreamToByteArray(bis);
			     
			     Log.i(tag, "dlConfig: wholeInputStream is null is "+(wholeInputStream==null));
			     
			     if (wholeInputStream == null) {
				     res = Config.ERR_READ_URL;
			     } else {
			    	 Log.i(tag, "dlConfig: wholeInputStream.length="+wholeInputStream.length
			    			 +", targetConfigFileSize="+targetConfigFileSize);
				     // The whole body is held in memory and compared with the expected size before
				     // anything is written. A short or oversized download therefore returns
				     // ERR_FILE_SIZE and leaves the existing device config untouched.
				     if (wholeInputStream.length == targetConfigFileSize) {
					     // write downloaded bytes to the device config file
					     res = Util.writeByteArrayToDevice(context, wholeInputStream, configFileName);
				     } else {
				    	 res = Config.ERR_FILE_SIZE;
				     }
			     }
			     
				 
			} catch (Exception e) {
				
				Log.e(tag, "dlConfig: Exception: "+e);
				e.printStackTrace();
									
				res = ERR_READ_URL;
				
			} finally {
				// Both calls are guarded because either object is still null when the failure
				// happened before it was assigned.
				try {bis.close();} catch (Exception e) {};
			    try {urlConnection.disconnect();} catch (Exception e) {};
			}
			 
 		} else {
			
			res = ERR_READ_URL;
			
		}
				
		return res;
			
	}

	
	/**
	 * copyFromAppToDevice copies the packaged config of the given app version to device.
	 * 
	 * @param context
	 * @param appVerName
	 * @return bytes written if OK; negative error code upon error
	 */
	public static int copyFromAppToDevice(Context context, String appVerName) {
		String configFileName = Util.buildFileName(context, appVerName
				, R.string.configFileNamePrefix, R.string.configFileNameExt);
		Log.i(tag, "copyFromAppToDevice: configFileName="+configFileName);
		// The packaged asset and the device file share one name, built from the app version.
		return Config.copyFromAppToDevice(context, configFileName, configFileName);
	}


	/**
	 * copyFromAppToDevice
	 * 
	 * @param context
	 * @param assetFileName
	 * @param devFileName
	 * @return bytes written if OK; negative error code upon error
	 */
	public static int copyFromAppToDevice(Context context, String assetFileName
			, String devFileName) {
		
		Log.i(tag, "copyFromAppToDevice: begins, devFileName="+devFileName);
				
		int res = Config.RET_OK;
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open(assetFileName);
		    
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(tag, "copyFromAppToDevice: Exception: "+e);
			res = Config.ERR_ASSETMGR_OPEN;
		}
		
		if (res == Config.RET_OK) {
			try {
				// The asset stream is closed here whatever the copy returns.
				res = copyFromInputStreamToDevice(context, is, devFileName);
			} finally {
				try {is.close();} catch (Exception e) {};
			}
			
		}
		
		return res;
	}

	

	private static FileInputStream getConfigInputStreamFromDeviceFile(String configFileNamePrefix
			, Context context) throws FileNotFoundException {
		
		String configFileName = getConfigFileFullName(configFileNamePrefix, context);		
		Log.i(tag, "getConfigInputStreamFromDeviceFile: configFileName="+configFileName);
		
		FileInputStream fis = null;
	    try {
			fis = context.openFileInput(configFileName);	
		} catch (FileNotFoundException e) {
			Log.e(tag, "getConfigInputStreamFromDeviceFile: Exception (FileInputStream): "+e);
			e.printStackTrace();
			throw e;
		}
		
		return fis;
		
	}

	
	private static InputStream getConfigInputStream(int mSource, String configFileNamePrefix
			, Context context
			) throws IOException, FileNotFoundException {

		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		
		// Any source other than ASSET or DEVICEFILE, including CONFIGSOURCE_NONE, yields null.
		if (mSource == Config.CONFIGSOURCE_ASSET) {
			
		    String configFileName = getConfigFileFullName(configFileNamePrefix, context);			    

		    try {
		    	is = assetManager.open(configFileName);
		    } catch (IOException e) {
		    	Log.e(tag, "getConfigInputStream: Exception (assetManager.open): "+e);
		    	e.printStackTrace();
				throw e;
		    }
		    							
		} else if (mSource == CONFIGSOURCE_DEVICEFILE) {

			try {
				is = getConfigInputStreamFromDeviceFile(configFileNamePrefix, context);
			} catch (FileNotFoundException e) {
				Log.e(tag, "getConfigInputStream: Exception (open device file): "+e);
				e.printStackTrace();
				throw e;
			}
			
		}
		
		return is;
		
	}
	

	/**
	 * isDeviceConfigExists 
	 *
	 * @param configFileNamePrefix
	 * @param context
	 * @return true if device config is found, false otherwise.
	 */
	public static boolean isDeviceConfigExists(String configFileNamePrefix, Context context) {
		
		InputStream is = null;
		boolean res = true;
		
		// Only FileNotFoundException counts as absent. The file is opened just to test for it and
		// is closed again below.
		try {
			is = Config.getConfigInputStreamFromDeviceFile(configFileNamePrefix, context);
		} catch (FileNotFoundException e) {
			
			res = false;
			
		} finally {
			
			// is is still null when the open failed, so the close is guarded.
			try {is.close();} catch (Exception e) {}
			
		}
		
		return res;
		
	}
	
	
	/**
	 * readTagFromConfig construct structure in memory for the wanted tag.
	 * start in START_DOCUMENT, finish at wantedTag.
	 * 
	 * @param mSource
	 * @param configFileNamePrefix
	 * @param wantedTag
	 * @param context
	 * @param lang
	 * @param err
	 * @return	- Object, perhaps contains wantedTag's sub trees.
	 * 			- return null if wantedTag not found. 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static Object readTagFromConfig(int mSource, String configFileNamePrefix
			, String wantedTag
			, Context context, int lang, int[] err) throws IOException,
			XmlPullParserException {

		Log.i(tag, "readTagFromConfig: enter, wantedTag = "+wantedTag);
		Object o = null;

		InputStream is = getConfigInputStream(mSource, configFileNamePrefix, context);
		
		Log.i(tag, "readTagFromConfig: is is null is "+(is==null));
		
		XmlPullParser xpp = Xml.newPullParser();
		Log.i(tag, "readTagFromConfig: b4 setinput");
		xpp.setInput(is, "UTF-8");
		Log.i(tag, "readTagFromConfig: b4 getEventType");
		int eventType = xpp.getEventType();
		Log.i(tag, "readTagFromConfig: eventType="+eventType);		
		
		
		boolean foundWantedTag = false;
		do {
			
		    // Only the first start tag matching wantedTag is read, and the rest of the document is
		    // not parsed. A wantedTag other than these four never matches, so the scan runs to
		    // END_DOCUMENT and ends with null and ERR_UNEXPECTED_TAG.
		    if (wantedTag.equals(TAG_VERSION) 
		    		&& eventType==XmlPullParser.START_TAG 
					&& (xpp.getName().equals(wantedTag))) {
		    	
				o = readVersion(eventType, xpp, err);
				foundWantedTag = true;
		    	
		    } else if (wantedTag.equals(TAG_MENU) 
		    		&& eventType==XmlPullParser.START_TAG 
					&& (xpp.getName().equals(wantedTag))) {
			    				
				o = readMenu(eventType, xpp, lang, err);
				foundWantedTag = true;
				
		    } else if (wantedTag.equals(TAG_CONTACTUS) 
		    		&& eventType==XmlPullParser.START_TAG 
					&& (xpp.getName().equals(wantedTag))) {
			    						
				o = readContactUs(eventType, xpp, lang, err);
				foundWantedTag = true;
				
		    } else if (wantedTag.equals(TAG_ICHATINFO) 
		    		&& eventType==XmlPullParser.START_TAG 
					&& (xpp.getName().equals(wantedTag))) {
			    						
				o = readIChatInfo(eventType, xpp, err);
				foundWantedTag = true;
								
		    } else
		    	
		    	eventType = xpp.next();
			
		} while (!foundWantedTag && eventType !=XmlPullParser.END_DOCUMENT);
		// if wantedtag is not found and there are no more xml docs:
		if (!foundWantedTag) {
			Log.e(tag, "readTagFromConfig: Error: wantedTag <"+wantedTag+"> not found.");
			err[0] = Config.ERR_UNEXPECTED_TAG;
			o = null;
		}		
		
		is.close();
		return o;
		
	}

	


	
	private static String getConfigFileFullName(String configFileNamePrefix, Context context) {
		// The context is not used. For example, the prefix "config" gives "config.xml", and that
		// name is looked up both in assets and in private storage.
		String res = configFileNamePrefix + ".xml"; 
		return res;
	}
	

	
	/**
	 * 
	 * @param configFileNamePrefix, XML file name prefix, where you can append
	 * ".xml" to form full config file name.
	 * 
	 * @param context
	 * @param newerSource
	 * @param newerVer

	 * @return RET_OK, or error code upon error
	 */		
	public static int compareAppAndDeviceConfigVer(String configFileNamePrefix, Context context
			, int[] newerSource, String[] newerVer) {
	
		int res = Config.RET_OK;
		int[] err = new int[1];
		Version verObj = null;
		String assetConfigVer = null;
		
		try {			
			
			verObj = (Version)readTagFromConfig(CONFIGSOURCE_ASSET, configFileNamePrefix, Config.TAG_VERSION
					, context, Lang.getCurLang(), err);
			
		} catch (IOException e) {
			// Both open failures and XML parse errors in the packaged file are reported as
			// ERR_ASSETMGR_OPEN.
			res = Config.ERR_ASSETMGR_OPEN;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			res = Config.ERR_ASSETMGR_OPEN;
			e.printStackTrace();
		}
		
		if (res == Config.RET_OK) {

			assetConfigVer = verObj.getVersion();
			// newerVer[0] is filled with the asset version before the device file is read, so it
			// already holds that value if the device read then fails.
			newerVer[0] = assetConfigVer;
			
		    try {
			    
		    	verObj = (Version)readTagFromConfig(CONFIGSOURCE_DEVICEFILE, configFileNamePrefix, Config.TAG_VERSION
			    		, context, Lang.getCurLang(), err);
		    	// A device file without a version element is as unreadable as a missing one.
		    	if (verObj == null) { res = Config.ERR_READ_FROM_DEVICE_FILE; }
				
			} catch (IOException e) {
				// A missing device file surfaces as FileNotFoundException, which is an
				// IOException, and so it maps here.
				res = Config.ERR_READ_FROM_DEVICE_FILE;
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				res = Config.ERR_READ_FROM_DEVICE_FILE;
				e.printStackTrace();
			}
			
		}
		
		// if no error occurred before: 
		if (res == Config.RET_OK) {
			
			String deviceFileConfigVer = verObj.getVersion();
			Log.i(tag, "compareAppAndDeviceConfigVer: assetConfigVer="+assetConfigVer
					+", deviceFileConfigVer="+deviceFileConfigVer);
			
			int compareVerRes = Util.compareVersions(assetConfigVer, deviceFileConfigVer);
			Log.i(tag, "compareAppAndDeviceConfigVer: compareVerRes="+compareVerRes);
			
			// A positive result means the asset version is newer. Equal versions favour the device
			// file.
			if (compareVerRes > 0) {
				newerSource[0] = CONFIGSOURCE_ASSET;
				newerVer[0] = assetConfigVer;
			} else {
				newerSource[0] = CONFIGSOURCE_DEVICEFILE;
				newerVer[0] = deviceFileConfigVer;				
			}
			
		}
		
		return res;
		
	}


	/**
	 * 
	 * @param context
	 * @return config file name prefix
	 */
	public static String getConfigFileNamePrefix(Context context) {
		return context.getString(R.string.configFileNamePrefix);
	}


	/**
	 * chkAndCopyConfigFromAppToDevice 
	 * - if no local config is avail on device, copy a config from apk.
	 * 
	 * @param context
	 * @return 0 if nothing copied, bytes copied, or <0 error code.
	 */
	public static int chkAndCopyConfigFromAppToDevice(Context context) {
		
		String[] latestLocalVer = new String[1];
		int latestLocalConfig 
			= Util.findLatestLocalConfig(context, latestLocalVer);
		String mCurVerName = Util.getAppVerName(context);		

		return chkAndCopyConfigFromAppToDevice(context, mCurVerName, latestLocalConfig);

	}


	/**
	 * chkAndCopyConfigFromAppToDevice 
	 * - if the latest local config is not the device file, copy a config from apk.
	 * 
	 * @param context
	 * @param mCurVerName
	 * @param latestLocalConfig
	 * @return 0 if nothing copied, bytes copied, or <0 error code.
	 */
	public static int chkAndCopyConfigFromAppToDevice(Context context, String mCurVerName
			, int latestLocalConfig) {

		int res = Config.RET_OK;
		 
		Log.i(tag, "chkAndCopyConfigFromAppToDevice: latestLocalConfig="+latestLocalConfig);
		
		// When the newest local config is anything other than the device file, the packaged
		// config for mCurVerName is copied over the device file of the same name. The result is
		// the byte count, 0 when nothing is copied, or a negative code.
		if (latestLocalConfig != CONFIGSOURCE_DEVICEFILE) {
			
			// use locally packaged config:
			res = Config.copyFromAppToDevice(context, mCurVerName);
		}
			
		
		return res;
		
	}
	
    
}
