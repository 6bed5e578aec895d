package com.solvafen.ThreeShortCode;

public final class R {
    public static final class anim {
        public static final int enterfrombottom=0x7f040000;
        public static final int enterfromleft=0x7f040001;
        public static final int enterfromright=0x7f040002;
        public static final int exittobottom=0x7f040003;
        public static final int exittoleft=0x7f040004;
        public static final int exittoright=0x7f040005;
        public static final int fadeouttodim=0x7f040006;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050002;
        public static final int translucent_black=0x7f050000;
        public static final int translucent_white=0x7f050001;
    }
    public static final class drawable {
        public static final int bg_port=0x7f020000;
        public static final int blacksolidpixel=0x7f020001;
        public static final int drag=0x7f020002;
        public static final int genericinputlist_selector=0x7f020003;
        public static final int ic_contacts=0x7f020004;
        public static final int ic_contacts_pressed=0x7f020005;
        public static final int ic_contacts_selector=0x7f020006;
        public static final int ic_info=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_menu_email=0x7f020009;
        public static final int ic_menu_email_pressed=0x7f02000a;
        public static final int ic_menu_email_selector=0x7f02000b;
        public static final int ic_menu_sms=0x7f02000c;
        public static final int ic_menu_sms_c=0x7f02000d;
        public static final int ic_menu_sms_c_pressed=0x7f02000e;
        public static final int ic_menu_sms_c_selector=0x7f02000f;
        public static final int ic_menu_sms_nontransp=0x7f020010;
        public static final int ic_menu_sms_pressed=0x7f020011;
        public static final int ic_menu_sms_selector=0x7f020012;
        public static final int ic_menu_tel=0x7f020013;
        public static final int ic_menu_tel_pressed=0x7f020014;
        public static final int ic_menu_tel_selector=0x7f020015;
        public static final int import_to_fav_c=0x7f020016;
        public static final int import_to_fav_e=0x7f020017;
        public static final int item_bottom_round=0x7f020018;
        public static final int item_mid=0x7f020019;
        public static final int item_top_round=0x7f02001a;
        public static final int mag_glass=0x7f02001b;
        public static final int menu_contact=0x7f02001c;
        public static final int menu_fav=0x7f02001d;
        public static final int menu_lang=0x7f02001e;
        public static final int menu_tips=0x7f02001f;
        public static final int searchbox=0x7f020020;
        public static final int searchbox_multistate_bg=0x7f020021;
        public static final int searchbox_selected=0x7f020022;
        public static final int selector=0x7f020023;
        public static final int slideup_act_bg=0x7f020024;
        public static final int splash=0x7f020025;
        public static final int tipsc1=0x7f020026;
        public static final int tipsc2=0x7f020027;
        public static final int titlebar_3shortcode=0x7f020028;
        public static final int transparentpixel=0x7f020029;
        public static final int ver3_ser_bill=0x7f02002a;
        public static final int ver3_ser_call=0x7f02002b;
        public static final int ver3_ser_content=0x7f02002c;
        public static final int ver3_ser_profile=0x7f02002d;
        public static final int ver3_ser_roaming=0x7f02002e;
        public static final int ver3_ser_sms=0x7f02002f;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0a0014;
        public static final int btAddToFav=0x7f0a000b;
        public static final int btCancel=0x7f0a000a;
        public static final int btContacts=0x7f0a000d;
        public static final int btDial=0x7f0a000c;
        public static final int btNext=0x7f0a0013;
        public static final int btSearch=0x7f0a0007;
        public static final int etSearch=0x7f0a0008;
        public static final int ivAboutUs=0x7f0a001d;
        public static final int ivAddToFav=0x7f0a0010;
        public static final int linear1=0x7f0a000f;
        public static final int linearLayout1=0x7f0a0015;
        public static final int linearLayout2=0x7f0a0018;
        public static final int listitem_entry=0x7f0a000e;
        public static final int listitem_icon=0x7f0a0009;
        public static final int listitem_maindesc=0x7f0a0006;
        public static final int listitem_subdesc=0x7f0a0005;
        public static final int listv=0x7f0a0003;
        public static final int loginBtn=0x7f0a001b;
        public static final int menu_contact=0x7f0a0025;
        public static final int menu_del=0x7f0a0022;
        public static final int menu_dial=0x7f0a0020;
        public static final int menu_edit=0x7f0a0021;
        public static final int menu_fav=0x7f0a0024;
        public static final int menu_lang=0x7f0a0026;
        public static final int menu_tips=0x7f0a0023;
        public static final int password=0x7f0a001a;
        public static final int passwordLbl=0x7f0a0019;
        public static final int phoneNum=0x7f0a0017;
        public static final int phoneNumLbl=0x7f0a0016;
        public static final int relativeLayout=0x7f0a0002;
        public static final int scrollv=0x7f0a0012;
        public static final int titlebarText=0x7f0a001f;
        public static final int translucentBlack1=0x7f0a0011;
        public static final int tvNoSearchResults=0x7f0a001c;
        public static final int tvPassage=0x7f0a0001;
        public static final int tvTitle=0x7f0a0000;
        public static final int waitPb=0x7f0a0004;
        public static final int wvTips=0x7f0a001e;
    }
    public static final class integer {
        public static final int animDuration=0x7f060000;
        public static final int appTotalTips=0x7f060004;
        public static final int listViewDragNDropBgColor=0x7f060003;
        public static final int splashPageMinDur=0x7f060002;
        public static final int tvFavLabelMaxLen=0x7f060001;
    }
    public static final class layout {
        public static final int aboutuspage=0x7f030000;
        public static final int contactuspage=0x7f030001;
        public static final int contactuspage_row=0x7f030002;
        public static final int favpage=0x7f030003;
        public static final int favpage_row=0x7f030004;
        public static final int genericinputpage=0x7f030005;
        public static final int genericinputpage_inputrow=0x7f030006;
        public static final int genericinputpage_textrow=0x7f030007;
        public static final int genericlistpage=0x7f030008;
        public static final int genericlistpage_row=0x7f030009;
        public static final int genericlistshortcodefavpage=0x7f03000a;
        public static final int genericlistshortcodepage=0x7f03000b;
        public static final int genericlistshortcodepage_row=0x7f03000c;
        public static final int genericmain=0x7f03000d;
        public static final int genericmain_row=0x7f03000e;
        public static final int genericslideupdial=0x7f03000f;
        public static final int genericslideupinput=0x7f030010;
        public static final int ichatloginpage=0x7f030011;
        public static final int searchpage=0x7f030012;
        public static final int separator_row=0x7f030013;
        public static final int splashpage=0x7f030014;
        public static final int tipspage=0x7f030015;
        public static final int titlebar=0x7f030016;
    }
    public static final class menu {
        public static final int fav_contextmenu=0x7f090000;
        public static final int optionsmenu=0x7f090001;
    }
    public static final class string {
        public static final int XXXmsg_confirmDial=0x7f070029;
        public static final int aboutus_update=0x7f070030;
        public static final int aboutus_version=0x7f07002f;
        public static final int appTipsVer=0x7f070008;
        public static final int app_name=0x7f070000;
        public static final int btAddToFav_text=0x7f070033;
        public static final int btBack_text=0x7f070037;
        public static final int btCancel_text=0x7f070035;
        public static final int btConfirm_text=0x7f070036;
        public static final int btDial_text=0x7f070034;
        public static final int btLogin_text=0x7f07003a;
        public static final int btNext_text=0x7f070032;
        public static final int btNo_text=0x7f070039;
        public static final int btYes_text=0x7f070038;
        public static final int configFileNameExt=0x7f070002;
        public static final int configFileNamePrefix=0x7f070001;
        public static final int dlUrlPrefix=0x7f070007;
        public static final int email_subject=0x7f070031;
        public static final int etSearch_hint=0x7f07000b;
        public static final int latestInfoFileNameExt=0x7f070006;
        public static final int latestInfoFileNamePrefix=0x7f070003;
        public static final int lblPassword=0x7f07003c;
        public static final int lblPhoneNum=0x7f07003b;
        public static final int menu_title_contact=0x7f07003f;
        public static final int menu_title_del=0x7f070044;
        public static final int menu_title_dial=0x7f070042;
        public static final int menu_title_edit=0x7f070043;
        public static final int menu_title_fav=0x7f070041;
        public static final int menu_title_lang=0x7f070040;
        public static final int menu_title_tips=0x7f07003e;
        public static final int msg_acceptedPhoneTypes=0x7f07002e;
        public static final int msg_chargingShortcode=0x7f070028;
        public static final int msg_confirmDel=0x7f07001f;
        public static final int msg_dlConfig=0x7f070022;
        public static final int msg_email3hotline=0x7f070023;
        public static final int msg_enterNewLabel=0x7f070020;
        public static final int msg_errInvokeApp=0x7f07001c;
        public static final int msg_errReadingFromConfig=0x7f070018;
        public static final int msg_errReadingFromPhonesStorage=0x7f07001a;
        public static final int msg_errWritingToConfig=0x7f070019;
        public static final int msg_errWritingToPhonesStorage=0x7f07001b;
        public static final int msg_importAllShortcodesToFav=0x7f070027;
        public static final int msg_importedSuccessfully=0x7f070016;
        public static final int msg_loginIchat=0x7f070026;
        public static final int msg_minLenErrTmpl=0x7f070014;
        public static final int msg_noFavRecs=0x7f07001d;
        public static final int msg_noSearchResults=0x7f070021;
        public static final int msg_outService_dl=0x7f07002a;
        public static final int msg_phone3hotline=0x7f070025;
        public static final int msg_pleaseEnter=0x7f070015;
        public static final int msg_pleasewait=0x7f07001e;
        public static final int msg_shortcodeAlreadyExistsInFav=0x7f070017;
        public static final int msg_sms3hotline=0x7f070024;
        public static final int msg_unService_dl=0x7f07002d;
        public static final int msg_wronginput_dl=0x7f07002c;
        public static final int msg_wrongpass_dl=0x7f07002b;
        public static final int separator_searchResInFav=0x7f070009;
        public static final int separator_searchResInStandard=0x7f07000a;
        public static final int tipFileNamePrefix=0x7f070004;
        public static final int tipFileNameSuffix=0x7f070005;
        public static final int title_outService_dl=0x7f070010;
        public static final int title_unService_dl=0x7f070013;
        public static final int title_wronginput_dl=0x7f070012;
        public static final int title_wrongpass_dl=0x7f070011;
        public static final int titlebar_aboutus=0x7f07000e;
        public static final int titlebar_contactus=0x7f07000d;
        public static final int titlebar_iChatLogin=0x7f07000f;
        public static final int titlebar_searchpage=0x7f07000c;
        public static final int tvFavLabel=0x7f07003d;
    }
    public static final class style {
        public static final int CustomWindowTitleBackground=0x7f080002;
        public static final int CustomWindowTitleBackground_titlebar_3shortcode=0x7f080000;
        public static final int theme_titlebar=0x7f080003;
        public static final int theme_titlebar_3shortcode=0x7f080001;
    }
}
