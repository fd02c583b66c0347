package mu.astek.kotsa;

public final class R {
    public static final class array {
        public static final int alarm=0x7f080000;
        public static final int pref_offlineMap_entries=0x7f080001;
        public static final int pref_offlineMap_values=0x7f080002;
    }
    public static final class attr {
        public static final int checkAll=0x7f010000;
        public static final int separator=0x7f010001;
        public static final int text=0x7f010002;
        public static final int textColor=0x7f010003;
        public static final int textSize=0x7f010004;
    }
    public static final class color {
        public static final int app_background=0x7f06000a;
        public static final int black=0x7f060001;
        public static final int blue=0x7f060005;
        public static final int client_products_tab_indicator_text=0x7f060011;
        public static final int content_blue=0x7f060010;
        public static final int dark_red=0x7f06000c;
        public static final int green=0x7f060002;
        public static final int grey=0x7f060006;
        public static final int image_border_center=0x7f060009;
        public static final int image_border_end=0x7f060008;
        public static final int image_border_start=0x7f060007;
        public static final int light_blue=0x7f06000d;
        public static final int light_red=0x7f06000b;
        public static final int lite_blue=0x7f060004;
        public static final int orange=0x7f060003;
        public static final int text_tab_selected=0x7f06000e;
        public static final int text_tab_unselected=0x7f06000f;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int admob_tablette=0x7f020000;
        public static final int arrow_basic=0x7f020001;
        public static final int banner_large=0x7f020002;
        public static final int bg_slice=0x7f020003;
        public static final int btnopen=0x7f020004;
        public static final int bus_io=0x7f020005;
        public static final int bus_mbt=0x7f020006;
        public static final int bus_ntc=0x7f020007;
        public static final int bus_rht=0x7f020008;
        public static final int bus_tbs=0x7f020009;
        public static final int bus_ubs=0x7f02000a;
        public static final int button=0x7f02000b;
        public static final int buttondisable=0x7f02000c;
        public static final int check=0x7f02000d;
        public static final int close=0x7f02000e;
        public static final int currency_change=0x7f02000f;
        public static final int custom_menu_header=0x7f020010;
        public static final int custom_menu_selector=0x7f020011;
        public static final int direction_arrow=0x7f020012;
        public static final int download=0x7f020013;
        public static final int downloadbackground=0x7f020014;
        public static final int emergency=0x7f020015;
        public static final int eraser=0x7f020016;
        public static final int facebook=0x7f020017;
        public static final int facebook_icon=0x7f020018;
        public static final int favourites=0x7f020019;
        public static final int female=0x7f02001a;
        public static final int fiche_client_tab_background=0x7f02001b;
        public static final int fiche_client_tab_bg=0x7f02001c;
        public static final int fiche_client_tab_bg_selected=0x7f02001d;
        public static final int fiche_is_fav=0x7f02001e;
        public static final int fiche_is_not_fav=0x7f02001f;
        public static final int fiche_more_plus=0x7f020020;
        public static final int fiche_share=0x7f020021;
        public static final int fiche_share_small=0x7f020022;
        public static final int galleryback=0x7f020023;
        public static final int generic_scanline=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int image_border=0x7f020027;
        public static final int information=0x7f020028;
        public static final int kotsa_bg=0x7f020029;
        public static final int language=0x7f02002a;
        public static final int list_more=0x7f02002b;
        public static final int list_more_phone=0x7f02002c;
        public static final int login=0x7f02002d;
        public static final int login_button=0x7f02002e;
        public static final int login_down=0x7f02002f;
        public static final int logout=0x7f020030;
        public static final int logout_button=0x7f020031;
        public static final int logout_down=0x7f020032;
        public static final int lowbluebutton_withshadow=0x7f020033;
        public static final int main_icon=0x7f020034;
        public static final int male=0x7f020035;
        public static final int marker_restaurant=0x7f020036;
        public static final int menu_item_bg=0x7f020037;
        public static final int menu_item_pressed=0x7f020038;
        public static final int menu_main_icon=0x7f020039;
        public static final int money_convertion=0x7f02003a;
        public static final int more_empty=0x7f02003b;
        public static final int mylocation=0x7f02003c;
        public static final int nxt=0x7f02003d;
        public static final int person=0x7f02003e;
        public static final int phone=0x7f02003f;
        public static final int planner=0x7f020040;
        public static final int planner_icon=0x7f020041;
        public static final int play_video_smallerarrow=0x7f020042;
        public static final int popup_frame=0x7f020043;
        public static final int recommendation=0x7f020044;
        public static final int route=0x7f020045;
        public static final int scanline=0x7f020046;
        public static final int search=0x7f020047;
        public static final int share=0x7f020048;
        public static final int sidemenubuttonblue=0x7f020049;
        public static final int sidemenubuttongreen=0x7f02004a;
        public static final int sidemenubuttonred=0x7f02004b;
        public static final int sidemenubuttonyellow=0x7f02004c;
        public static final int speaking_icon=0x7f02004d;
        public static final int spinner_select=0x7f02004e;
        public static final int splash=0x7f02004f;
        public static final int star=0x7f020050;
        public static final int tiles_background=0x7f020051;
        public static final int togglemenu_off=0x7f020052;
        public static final int togglemenu_on=0x7f020053;
        public static final int top_menu_button=0x7f020054;
        public static final int top_menu_default=0x7f020055;
        public static final int top_menu_selected=0x7f020056;
        public static final int transport=0x7f020057;
        public static final int transport_icon=0x7f020058;
        public static final int viewlist=0x7f020059;
        public static final int viewmap=0x7f02005a;
        public static final int white_button_with_shadow_yellow_border=0x7f02005b;
        public static final int whitebutton=0x7f02005c;
        public static final int whiteinput=0x7f02005d;
        public static final int yellowbutton=0x7f02005e;
        public static final int yellowbutton_withshadow=0x7f02005f;
    }
    public static final class id {
        public static final int EmergencyListDetails=0x7f0a004a;
        public static final int SpeakCreoleCategoryTitle=0x7f0a00d2;
        public static final int alert_layout_root=0x7f0a0000;
        public static final int autoCompleteListLayout=0x7f0a0003;
        public static final int bannerInfo=0x7f0a008f;
        public static final int btnCancel=0x7f0a0056;
        public static final int btnFromDate=0x7f0a0053;
        public static final int btnFromTime=0x7f0a0055;
        public static final int btnMore=0x7f0a0018;
        public static final int btnSave=0x7f0a0054;
        public static final int btnSearch=0x7f0a000a;
        public static final int btnToDate=0x7f0a0058;
        public static final int btnToTime=0x7f0a0059;
        public static final int btn_post=0x7f0a006f;
        public static final int bus=0x7f0a0005;
        public static final int busInfoRelativeLayout=0x7f0a0006;
        public static final int bus_list_layout=0x7f0a000e;
        public static final int buslist=0x7f0a000d;
        public static final int buttonCalc=0x7f0a0063;
        public static final int buttonCall=0x7f0a0031;
        public static final int buttonJourney=0x7f0a00c4;
        public static final int buttonPost=0x7f0a00c5;
        public static final int buttonSelectPicture=0x7f0a00df;
        public static final int buttonShareEvent=0x7f0a00c6;
        public static final int buttonSwap=0x7f0a0064;
        public static final int buttonUpload=0x7f0a00e0;
        public static final int button_add2=0x7f0a0098;
        public static final int button_share=0x7f0a0099;
        public static final int categoryFilter=0x7f0a007f;
        public static final int categoryLogo=0x7f0a0036;
        public static final int categoryText=0x7f0a007e;
        public static final int clientAddress=0x7f0a002b;
        public static final int clientImage=0x7f0a0029;
        public static final int clientListMore=0x7f0a002c;
        public static final int clientName=0x7f0a002a;
        public static final int closeButton=0x7f0a0024;
        public static final int confirmSettingsOkButton=0x7f0a00c2;
        public static final int confrimSettingsLabel=0x7f0a00c1;
        public static final int contentView=0x7f0a008a;
        public static final int countrySpinnerText=0x7f0a005f;
        public static final int customLayoutdialog=0x7f0a00af;
        public static final int custom_menu_item_caption=0x7f0a003d;
        public static final int custom_menu_item_icon=0x7f0a003c;
        public static final int custom_menu_table=0x7f0a003b;
        public static final int descriptionLayout=0x7f0a0035;
        public static final int downloadBtn=0x7f0a003f;
        public static final int downloadExplanation=0x7f0a003e;
        public static final int editPlanner=0x7f0a009a;
        public static final int editTextAmountDisplay=0x7f0a005d;
        public static final int editTextComment=0x7f0a00de;
        public static final int editTextFrom=0x7f0a0007;
        public static final int editTextTo=0x7f0a0009;
        public static final int edtTxtDescription=0x7f0a004f;
        public static final int edtTxtLocation=0x7f0a0051;
        public static final int edtTxtTitle=0x7f0a004d;
        public static final int emergencyList=0x7f0a0048;
        public static final int emergencyName=0x7f0a0046;
        public static final int emergencyPhone=0x7f0a0047;
        public static final int emergencyText=0x7f0a0043;
        public static final int facebookshareagendaLayout=0x7f0a006d;
        public static final int facebookshareagendaRelLayout=0x7f0a006e;
        public static final int favoriteButton=0x7f0a0032;
        public static final int favoritesButton=0x7f0a0087;
        public static final int footer_banner=0x7f0a008b;
        public static final int frequency=0x7f0a0023;
        public static final int from=0x7f0a001c;
        public static final int fromErase=0x7f0a0008;
        public static final int gallery=0x7f0a0038;
        public static final int galleryFullScreen=0x7f0a0071;
        public static final int goToCancelButton=0x7f0a0075;
        public static final int goToLabel=0x7f0a0073;
        public static final int goToLayout=0x7f0a0072;
        public static final int goToOkButton=0x7f0a0074;
        public static final int icon=0x7f0a00ac;
        public static final int imageView1=0x7f0a0028;
        public static final int imageViewBusIcon=0x7f0a0017;
        public static final int imageViewSplash=0x7f0a00d4;
        public static final int imageViewUploadPicture=0x7f0a00dc;
        public static final int imgIcon=0x7f0a00d1;
        public static final int infoScrollView=0x7f0a0078;
        public static final int infoTabletScrollView=0x7f0a0090;
        public static final int infoText=0x7f0a0076;
        public static final int label=0x7f0a00a9;
        public static final int leftmenu_label=0x7f0a0093;
        public static final int leftmenu_logo=0x7f0a0092;
        public static final int leftmenu_separator=0x7f0a0094;
        public static final int linearLayout1=0x7f0a0042;
        public static final int linearLayoutEvents=0x7f0a009c;
        public static final int linearLayoutPlanner=0x7f0a0096;
        public static final int linearLayoutRepeatCoord=0x7f0a00a6;
        public static final int linearLayoutResult=0x7f0a0067;
        public static final int linearLayoutSpinner=0x7f0a0041;
        public static final int linearLayoutSplash=0x7f0a00d3;
        public static final int linearlistInfo=0x7f0a008c;
        public static final int list=0x7f0a0083;
        public static final int listViewEmergency=0x7f0a0045;
        public static final int listViewInfoTablet=0x7f0a008d;
        public static final int listViewOtherRoutes=0x7f0a0025;
        public static final int listview_categoryName=0x7f0a00ad;
        public static final int mainContentViewTablet=0x7f0a008e;
        public static final int map=0x7f0a00a8;
        public static final int mapListButton=0x7f0a0088;
        public static final int menuButton=0x7f0a0084;
        public static final int moreButton=0x7f0a0034;
        public static final int multiple_marker_header=0x7f0a0095;
        public static final int myCheckBox=0x7f0a00ae;
        public static final int myLocationButton=0x7f0a0086;
        public static final int nameTextView=0x7f0a0037;
        public static final int nosearchResults=0x7f0a000c;
        public static final int phoneButton=0x7f0a0030;
        public static final int playButton=0x7f0a0026;
        public static final int popupAddress=0x7f0a009f;
        public static final int popupFavorites=0x7f0a00a1;
        public static final int popupGoTo=0x7f0a00a2;
        public static final int popupImage=0x7f0a00a0;
        public static final int popupLayout=0x7f0a009d;
        public static final int popupMoreDetails=0x7f0a00a3;
        public static final int popupName=0x7f0a009e;
        public static final int productsTab=0x7f0a0039;
        public static final int progressBarWithText=0x7f0a00a5;
        public static final int progressTextView=0x7f0a00a4;
        public static final int ratings=0x7f0a002d;
        public static final int regionFilter=0x7f0a007d;
        public static final int regionText=0x7f0a007c;
        public static final int relativeInfoLayout=0x7f0a0040;
        public static final int relativeLayout=0x7f0a00db;
        public static final int relativeLayout1=0x7f0a0019;
        public static final int relativeLayoutButtons=0x7f0a0062;
        public static final int relativeLayoutEvent=0x7f0a004b;
        public static final int relativeLayoutExchangeRate=0x7f0a005c;
        public static final int relativeLayoutIconPlanner=0x7f0a0097;
        public static final int relativeLayoutImage=0x7f0a00ab;
        public static final int relativeLayoutKotsaMain=0x7f0a0089;
        public static final int relativeLayoutMain=0x7f0a0070;
        public static final int relativeLayoutResult=0x7f0a0066;
        public static final int relativeLayoutRoute=0x7f0a00a7;
        public static final int route=0x7f0a001b;
        public static final int rowTextView=0x7f0a007a;
        public static final int searchAllCat=0x7f0a00b2;
        public static final int searchButton=0x7f0a0085;
        public static final int searchCancelButton=0x7f0a00b6;
        public static final int searchCatLabel=0x7f0a00b0;
        public static final int searchCatRG=0x7f0a00b1;
        public static final int searchOkButton=0x7f0a00b5;
        public static final int searchSelectedCat=0x7f0a00b3;
        public static final int searchText=0x7f0a00b4;
        public static final int selectAll=0x7f0a009b;
        public static final int separator=0x7f0a0065;
        public static final int seperator=0x7f0a0049;
        public static final int settings=0x7f0a00b7;
        public static final int settingsCancelButton=0x7f0a00bf;
        public static final int settingsEnglish=0x7f0a00ba;
        public static final int settingsFrench=0x7f0a00bb;
        public static final int settingsLabel=0x7f0a00b8;
        public static final int settingsOkButton=0x7f0a00be;
        public static final int settingsPhoneticChinese=0x7f0a00bd;
        public static final int settingsRG=0x7f0a00b9;
        public static final int settingsSimplifiedChinese=0x7f0a00bc;
        public static final int settings_confirm=0x7f0a00c0;
        public static final int share=0x7f0a00c3;
        public static final int shareButton=0x7f0a0033;
        public static final int speakCreoleCategoryList=0x7f0a00ca;
        public static final int speakCreoleCategoryTitle=0x7f0a00d0;
        public static final int speakCreoleChild=0x7f0a00cc;
        public static final int speakCreoleChildSummary=0x7f0a00cd;
        public static final int speakCreoleGroup=0x7f0a00ce;
        public static final int speakCreoleLayout=0x7f0a00c7;
        public static final int speakCreoleList=0x7f0a00c9;
        public static final int speakCreoleNoData=0x7f0a00cb;
        public static final int spinnerCountry=0x7f0a0060;
        public static final int spinnerEmergency=0x7f0a0044;
        public static final int spinnerInfo=0x7f0a0077;
        public static final int spnReminder=0x7f0a005b;
        public static final int starImage=0x7f0a002f;
        public static final int subCategoryFilter=0x7f0a0081;
        public static final int subCategoryText=0x7f0a0080;
        public static final int summary=0x7f0a0082;
        public static final int tableRow=0x7f0a0021;
        public static final int tableRow1=0x7f0a0010;
        public static final int text=0x7f0a00d6;
        public static final int textInfo=0x7f0a0091;
        public static final int textView1=0x7f0a001d;
        public static final int textView2=0x7f0a001a;
        public static final int textView3=0x7f0a0011;
        public static final int textView4=0x7f0a001f;
        public static final int textView5=0x7f0a0013;
        public static final int textView6=0x7f0a0022;
        public static final int textView7=0x7f0a0015;
        public static final int textViewAmount=0x7f0a005e;
        public static final int textViewAutoComplete=0x7f0a0004;
        public static final int textViewCountry=0x7f0a0061;
        public static final int textViewCountryRate=0x7f0a006b;
        public static final int textViewDate=0x7f0a006c;
        public static final int textViewDateLabel=0x7f0a006a;
        public static final int textViewInfo=0x7f0a0079;
        public static final int textViewMore=0x7f0a002e;
        public static final int textViewPath=0x7f0a000f;
        public static final int textViewPrice=0x7f0a0016;
        public static final int textViewRate=0x7f0a0069;
        public static final int textViewRoute=0x7f0a0012;
        public static final int textViewText=0x7f0a0002;
        public static final int textViewTime=0x7f0a0014;
        public static final int textViewTitle=0x7f0a0001;
        public static final int textViewUploadComment=0x7f0a00dd;
        public static final int timeinterval=0x7f0a0020;
        public static final int title=0x7f0a003a;
        public static final int to=0x7f0a001e;
        public static final int toErase=0x7f0a000b;
        public static final int toast_layout_root=0x7f0a00d5;
        public static final int toggleGender=0x7f0a00c8;
        public static final int top=0x7f0a007b;
        public static final int tvResult=0x7f0a0068;
        public static final int txtDescription=0x7f0a004e;
        public static final int txtFrom=0x7f0a0052;
        public static final int txtHeader=0x7f0a00cf;
        public static final int txtLocation=0x7f0a0050;
        public static final int txtReminder=0x7f0a005a;
        public static final int txtTitle=0x7f0a004c;
        public static final int txtTo=0x7f0a0057;
        public static final int updateCancelButton=0x7f0a00da;
        public static final int updateLabel=0x7f0a00d8;
        public static final int updateLayout=0x7f0a00d7;
        public static final int updateOkButton=0x7f0a00d9;
        public static final int vertical_line=0x7f0a00aa;
        public static final int webViewContact=0x7f0a0027;
    }
    public static final class layout {
        public static final int alert_layout=0x7f030000;
        public static final int autocompletelist=0x7f030001;
        public static final int bus=0x7f030002;
        public static final int bus_layout=0x7f030003;
        public static final int bus_more_details=0x7f030004;
        public static final int bus_more_listview_layout=0x7f030005;
        public static final int bus_more_routes=0x7f030006;
        public static final int client_contact=0x7f030007;
        public static final int client_details=0x7f030008;
        public static final int client_products=0x7f030009;
        public static final int client_products_tab_indicator=0x7f03000a;
        public static final int custom_menu=0x7f03000b;
        public static final int custom_menu_item=0x7f03000c;
        public static final int download=0x7f03000d;
        public static final int emergency=0x7f03000e;
        public static final int emergency_list_items=0x7f03000f;
        public static final int emergency_tablet=0x7f030010;
        public static final int event=0x7f030011;
        public static final int exchangeratemain=0x7f030012;
        public static final int facebook_share_event=0x7f030013;
        public static final int fullscreen_image=0x7f030014;
        public static final int goto_confirmation=0x7f030015;
        public static final int info=0x7f030016;
        public static final int info_list_item_tablet=0x7f030017;
        public static final int kotsa_base=0x7f030018;
        public static final int kotsa_list=0x7f030019;
        public static final int kotsa_main=0x7f03001a;
        public static final int kotsa_main_tablet=0x7f03001b;
        public static final int left_menu_item=0x7f03001c;
        public static final int list_item=0x7f03001d;
        public static final int multiple_marker_header=0x7f03001e;
        public static final int planner=0x7f03001f;
        public static final int planner_tablet=0x7f030020;
        public static final int popup=0x7f030021;
        public static final int progress_bar=0x7f030022;
        public static final int repeatedcoordinates=0x7f030023;
        public static final int route=0x7f030024;
        public static final int row=0x7f030025;
        public static final int row_category_layout=0x7f030026;
        public static final int search=0x7f030027;
        public static final int settings=0x7f030028;
        public static final int settings_confirm=0x7f030029;
        public static final int share=0x7f03002a;
        public static final int share_list=0x7f03002b;
        public static final int speak_creole=0x7f03002c;
        public static final int speak_creole_category=0x7f03002d;
        public static final int speak_creole_child=0x7f03002e;
        public static final int speak_creole_header=0x7f03002f;
        public static final int speak_creole_header_listview=0x7f030030;
        public static final int speak_creole_listview_item=0x7f030031;
        public static final int speak_creole_tablet=0x7f030032;
        public static final int splash=0x7f030033;
        public static final int toast_layout=0x7f030034;
        public static final int update=0x7f030035;
        public static final int upload_picture=0x7f030036;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int FACEBOOK_APPID=0x7f070006;
        public static final int GOOGLE_MAPS_API_KEY=0x7f070005;
        public static final int NoAdditionalInfo=0x7f070041;
        public static final int UpdatingExchangeRate=0x7f070096;
        public static final int accomodation=0x7f070008;
        public static final int addevent=0x7f070007;
        public static final int address=0x7f070010;
        public static final int alarm_prompt=0x7f070030;
        public static final int all=0x7f070023;
        public static final int allDownload=0x7f07005c;
        public static final int allSmallCase=0x7f070024;
        public static final int amount=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int apprxSize=0x7f070071;
        public static final int authenticationCancel=0x7f07006d;
        public static final int authenticationFailed=0x7f07006c;
        public static final int blankResponse=0x7f070069;
        public static final int blank_amount=0x7f070015;
        public static final int busFrom=0x7f07007d;
        public static final int busRoute=0x7f070020;
        public static final int busTo=0x7f07007e;
        public static final int call=0x7f070066;
        public static final int callus=0x7f070022;
        public static final int cancel=0x7f07002f;
        public static final int categories=0x7f07005d;
        public static final int categoriesToDownload=0x7f070072;
        public static final int category_prompt=0x7f07001f;
        public static final int chooseAVoice=0x7f07008e;
        public static final int close=0x7f07007f;
        public static final int closeHeader=0x7f07003a;
        public static final int comment=0x7f070037;
        public static final int confirmsettingsLabel=0x7f07004c;
        public static final int contact=0x7f07009f;
        public static final int convertFromMUR=0x7f070004;
        public static final int convertToMUR=0x7f070026;
        public static final int country=0x7f070047;
        public static final int createEvent=0x7f070027;
        public static final int deleting=0x7f070095;
        public static final int download=0x7f07003d;
        public static final int downloadComplete=0x7f070087;
        public static final int downloadExplanation=0x7f07003e;
        public static final int downloadingBusInfo=0x7f070052;
        public static final int downloadingClientInformation=0x7f070053;
        public static final int downloadingEmergency=0x7f0700a9;
        public static final int downloadingExchangeRate=0x7f070051;
        public static final int downloadingGoogleMap=0x7f070056;
        public static final int downloadingImages=0x7f070055;
        public static final int downloadingInfo=0x7f070050;
        public static final int downloadingInfoImages=0x7f070097;
        public static final int downloadingRecommendation=0x7f0700a8;
        public static final int downloadingSpeakCreoleInformation=0x7f070054;
        public static final int edit=0x7f070088;
        public static final int email=0x7f0700a0;
        public static final int emergency=0x7f0700aa;
        public static final int english=0x7f07004a;
        public static final int errorMsg=0x7f07004f;
        public static final int eventDescription=0x7f070028;
        public static final int eventError=0x7f070033;
        public static final int eventFrom=0x7f07002a;
        public static final int eventLocation=0x7f070029;
        public static final int eventReminder=0x7f07002d;
        public static final int eventSaved=0x7f070032;
        public static final int eventTo=0x7f07002b;
        public static final int eventToggle=0x7f07002c;
        public static final int exchangeRateDate=0x7f070021;
        public static final int exchangerate=0x7f070017;
        public static final int extractingData=0x7f07009a;
        public static final int extractingFiles=0x7f07007b;
        public static final int facebookMsgWall=0x7f07006a;
        public static final int fare=0x7f070079;
        public static final int favorites=0x7f070009;
        public static final int favsLongClick=0x7f0700b2;
        public static final int fax=0x7f0700a3;
        public static final int fbFailure=0x7f07006b;
        public static final int femaleVoice=0x7f07008d;
        public static final int first=0x7f070083;
        public static final int french=0x7f07004b;
        public static final int frequency=0x7f070081;
        public static final int from=0x7f070001;
        public static final int geocode_lookup=0x7f07001a;
        public static final int goTo=0x7f070089;
        public static final int goToAnotherApp=0x7f07008a;
        public static final int gps_network_connection_msg=0x7f070014;
        public static final int info_prompt=0x7f07003b;
        public static final int information=0x7f07003f;
        public static final int internetConMsg=0x7f070057;
        public static final int internetErrorMsg=0x7f070058;
        public static final int journey=0x7f07001b;
        public static final int language=0x7f070086;
        public static final int last=0x7f070082;
        public static final int listHeader=0x7f070084;
        public static final int listLongClick=0x7f0700b3;
        public static final int loading=0x7f070064;
        public static final int locality_msg=0x7f070018;
        public static final int logo=0x7f07000a;
        public static final int longPressDetails=0x7f0700ae;
        public static final int maleVoice=0x7f07008c;
        public static final int mapAccess=0x7f070062;
        public static final int meLongClick=0x7f0700b1;
        public static final int menuLongClick=0x7f0700af;
        public static final int mob=0x7f0700a2;
        public static final int more=0x7f07004e;
        public static final int moreRoute=0x7f07007c;
        public static final int moredetails=0x7f070011;
        public static final int multipleHeader=0x7f070039;
        public static final int noCalendar=0x7f070093;
        public static final int noData=0x7f070025;
        public static final int noDataAvailable=0x7f070070;
        public static final int noDataForAudio=0x7f070092;
        public static final int noEventError=0x7f070034;
        public static final int noFreeSpace=0x7f070077;
        public static final int noSearchResults=0x7f07008b;
        public static final int noSim=0x7f0700ab;
        public static final int noSuchRoute=0x7f070075;
        public static final int noresult=0x7f070035;
        public static final int notAvailable=0x7f070068;
        public static final int offlineMap=0x7f070099;
        public static final int offlineMapVersion=0x7f070061;
        public static final int ok=0x7f07004d;
        public static final int onKotsa=0x7f07006f;
        public static final int phoneticChinese=0x7f07009d;
        public static final int photo=0x7f070012;
        public static final int planner=0x7f07000f;
        public static final int postagenda=0x7f070016;
        public static final int preferenceSummary=0x7f07005f;
        public static final int price=0x7f070098;
        public static final int rate=0x7f070038;
        public static final int rating=0x7f070045;
        public static final int recommendations=0x7f0700a7;
        public static final int region=0x7f070043;
        public static final int region_prompt=0x7f07001d;
        public static final int regions=0x7f07005a;
        public static final int regionsToDownload=0x7f07005b;
        public static final int results=0x7f070059;
        public static final int route=0x7f07000b;
        public static final int route_msg=0x7f070019;
        public static final int save=0x7f07002e;
        public static final int search=0x7f07000d;
        public static final int searchCategory=0x7f070042;
        public static final int searchDialogText=0x7f070073;
        public static final int searchLongClick=0x7f0700b0;
        public static final int searchRoutes=0x7f070085;
        public static final int selectAll=0x7f070048;
        public static final int selectCreoleCat=0x7f0700a5;
        public static final int selectNone=0x7f070063;
        public static final int selectPicture=0x7f070036;
        public static final int selectRegionCategory=0x7f070067;
        public static final int settingsLabel=0x7f070049;
        public static final int share=0x7f07000e;
        public static final int shareEvent=0x7f07003c;
        public static final int share_error=0x7f07001c;
        public static final int shareevent=0x7f070046;
        public static final int sharingMedia=0x7f070074;
        public static final int sharingNotSupported=0x7f070076;
        public static final int simplifiedChinese=0x7f07009e;
        public static final int speakCreole=0x7f07009b;
        public static final int speakCreoleMediaPlaying=0x7f070090;
        public static final int speakCreolePlay=0x7f070091;
        public static final int speakCreoleSummary=0x7f070060;
        public static final int tel=0x7f0700a1;
        public static final int textinput=0x7f07009c;
        public static final int time=0x7f070078;
        public static final int timeInterval=0x7f070080;
        public static final int titleError=0x7f070031;
        public static final int to=0x7f070002;
        public static final int transport=0x7f07000c;
        public static final int type=0x7f070044;
        public static final int type_prompt=0x7f07001e;
        public static final int update=0x7f070094;
        public static final int updateLabel=0x7f0700a4;
        public static final int updating=0x7f07008f;
        public static final int upload_photo=0x7f070013;
        public static final int visited=0x7f07006e;
        public static final int voice=0x7f0700a6;
        public static final int waitingTask=0x7f07007a;
        public static final int watchVideo=0x7f0700ac;
        public static final int webserviceUnavailable=0x7f070065;
        public static final int website=0x7f0700ad;
        public static final int withImage=0x7f070040;
        public static final int withImages=0x7f07005e;
    }
    public static final class style {
        public static final int LightTabWidget=0x7f090002;
        public static final int MyLightTheme=0x7f090005;
        public static final int MyLightTheme_NoShadow=0x7f090006;
        public static final int marker_header=0x7f090003;
        public static final int myImageView=0x7f090001;
        public static final int myTheme=0x7f090004;
        public static final int textViewColor=0x7f090000;
    }
    public static final class styleable {
        /** 
         Attributes that can be used with a Gallery.
         @see #Gallery_android_galleryItemBackground
         */
        public static final int[] Gallery = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #Gallery} array.
          @attr name android:galleryItemBackground
        */
        public static final int Gallery_android_galleryItemBackground = 0;
        /** 
         Attributes that can be used with a ListPreferenceMultiSelect.
         @see #ListPreferenceMultiSelect_checkAll
         @see #ListPreferenceMultiSelect_separator
         */
        public static final int[] ListPreferenceMultiSelect = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link mu.astek.kotsa.R.attr#checkAll}
          attribute's value can be found in the {@link #ListPreferenceMultiSelect} array.
          @attr name mu.astek.kotsa:checkAll
        */
        public static final int ListPreferenceMultiSelect_checkAll = 0;
        /**
          <p>This symbol is the offset where the {@link mu.astek.kotsa.R.attr#separator}
          attribute's value can be found in the {@link #ListPreferenceMultiSelect} array.
          @attr name mu.astek.kotsa:separator
        */
        public static final int ListPreferenceMultiSelect_separator = 1;
        /** Attributes that can be used with a TextProgressBar.
           @see #TextProgressBar_text
           @see #TextProgressBar_textColor
           @see #TextProgressBar_textSize
         */
        public static final int[] TextProgressBar = {
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link mu.astek.kotsa.R.attr#text}
          attribute's value can be found in the {@link #TextProgressBar} array.
          @attr name mu.astek.kotsa:text
        */
        public static final int TextProgressBar_text = 0;
        /**
          <p>This symbol is the offset where the {@link mu.astek.kotsa.R.attr#textColor}
          attribute's value can be found in the {@link #TextProgressBar} array.
          @attr name mu.astek.kotsa:textColor
        */
        public static final int TextProgressBar_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link mu.astek.kotsa.R.attr#textSize}
          attribute's value can be found in the {@link #TextProgressBar} array.
          @attr name mu.astek.kotsa:textSize
        */
        public static final int TextProgressBar_textSize = 2;
    };
    public static final class xml {
        public static final int download_prefs=0x7f040000;
    }
}
