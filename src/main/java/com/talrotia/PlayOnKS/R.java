package com.talrotia.PlayOnKS;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int assets_activedrawicon = 2131230953;

    public static int assets_arcade_arcadetagbg = 2131230954;

    public static int assets_arcade_background = 2131230955;

    public static int assets_arcade_iconsluckyloungetokenprimarycolor = 2131230956;

    public static int assets_arcade_iconsluckyloungetokensecondarycolor = 2131230957;

    public static int assets_arcade_readmoredark = 2131230958;

    public static int assets_az_players_club_white_logo = 2131230959;

    public static int assets_bonusbanner = 2131230960;

    public static int assets_bonuspoints = 2131230961;

    public static int assets_bonusribbon = 2131230962;

    public static int assets_bonusribbonrounded = 2131230963;

    public static int assets_claimitallsecondary = 2131230964;

    public static int assets_collectticket_collectticketimg = 2131230965;

    public static int assets_comingsoonbg = 2131230966;

    public static int assets_correct = 2131230967;

    public static int assets_dicesymbolmappings_azfpdice01 = 2131230968;

    public static int assets_dicesymbolmappings_azfpdice02 = 2131230969;

    public static int assets_dicesymbolmappings_azfpdice03 = 2131230970;

    public static int assets_dicesymbolmappings_azfpdice04 = 2131230971;

    public static int assets_dicesymbolmappings_azfpdice05 = 2131230972;

    public static int assets_dicesymbolmappings_azfpdice06 = 2131230973;

    public static int assets_didyouknowstar = 2131230974;

    public static int assets_drawticketlogo = 2131230975;

    public static int assets_earnpoints_pointsearnedimg = 2131230976;

    public static int assets_emptyavatar = 2131230977;

    public static int assets_endeddrawicon = 2131230978;

    public static int assets_endingsoonbg = 2131230979;

    public static int assets_exploreluckylounge_slide1 = 2131230980;

    public static int assets_exploreluckylounge_slide2 = 2131230981;

    public static int assets_exploreluckylounge_slide3 = 2131230982;

    public static int assets_exploreluckylounge_slide4 = 2131230983;

    public static int assets_exploreluckylounge_slide5 = 2131230984;

    public static int assets_exploreluckylounge_slide6 = 2131230985;

    public static int assets_facebooklogo = 2131230986;

    public static int assets_gamblingwarning = 2131230987;

    public static int assets_graphicbulb = 2131230988;

    public static int assets_graphicpointsearned = 2131230989;

    public static int assets_iconalertwarning = 2131230990;

    public static int assets_iconleftbadgebonus = 2131230991;

    public static int assets_iconsiccheck = 2131230992;

    public static int assets_idverification_graphicsidverficationidverifed = 2131230993;

    public static int assets_idverification_graphicsidverficationidverificationerror = 2131230994;

    public static int assets_idverification_graphicsidverficationidverificationinprogress = 2131230995;

    public static int assets_illusks2ndchance = 2131230996;

    public static int assets_illuskspresent = 2131230997;

    public static int assets_illuskswallet = 2131230998;

    public static int assets_illusmonocat = 2131230999;

    public static int assets_image = 2131231000;

    public static int assets_imagenotfound = 2131231001;

    public static int assets_imagenotfoundfeatured = 2131231002;

    public static int assets_incorrect = 2131231003;

    public static int assets_instagramlogo = 2131231004;

    public static int assets_instantandpulltablogo = 2131231005;

    public static int assets_ksappicon = 2131231006;

    public static int assets_kslogo = 2131231007;

    public static int assets_leftarrow = 2131231008;

    public static int assets_loader_logo = 2131231009;

    public static int assets_logo = 2131231010;

    public static int assets_luckyloungevirtualtour_slide1 = 2131231011;

    public static int assets_luckyloungevirtualtour_slide2 = 2131231012;

    public static int assets_luckyloungevirtualtour_slide3 = 2131231013;

    public static int assets_luckyloungevirtualtour_slide4 = 2131231014;

    public static int assets_luckyloungevirtualtour_slide5 = 2131231015;

    public static int assets_mappin = 2131231016;

    public static int assets_myaccount_bonusstaricon = 2131231017;

    public static int assets_myaccount_isbonus = 2131231018;

    public static int assets_myaccount_playonlogo = 2131231019;

    public static int assets_notfoundicon = 2131231020;

    public static int assets_pdffile = 2131231021;

    public static int assets_permissions_locationon = 2131231022;

    public static int assets_playicon = 2131231023;

    public static int assets_promotionendedbg = 2131231024;

    public static int assets_quickcard = 2131231025;

    public static int assets_readmore = 2131231026;

    public static int assets_redeempoints_dlicon = 2131231027;

    public static int assets_redeempoints_freeticket = 2131231028;

    public static int assets_redeempoints_rewardredeemed = 2131231029;

    public static int assets_rightarrow = 2131231030;

    public static int assets_scanticket = 2131231031;

    public static int assets_signout = 2131231032;

    public static int assets_sweepstakes_arrowrightyellow = 2131231033;

    public static int assets_sweepstakes_logosluckyloungeverticalgold = 2131231034;

    public static int assets_twitterlogo = 2131231035;

    public static int assets_virtualtour_slide1 = 2131231036;

    public static int assets_virtualtour_slide2 = 2131231037;

    public static int assets_virtualtour_slide3 = 2131231038;

    public static int assets_virtualtour_slide4 = 2131231039;

    public static int assets_virtualtour_slide5 = 2131231040;

    public static int assets_virtualtour_slide6 = 2131231041;

    public static int assets_winbanner = 2131231042;

    public static int assets_winpause = 2131231043;

    public static int assets_winplay = 2131231044;

    public static int ic_vertical_color = 2131231108;

    public static int node_modules_reactnativegoogleplacesautocomplete_images_powered_by_google_on_white = 2131231177;

    public static int node_modules_reactnativepaper_src_assets_backchevron = 2131231178;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231179;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231180;

    public static int rn_edit_text_material = 2131231198;
  }

  public static final class id {
    private id() {}

    public static int imageview = 2131296542;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131361859;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen = 2131492930;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
  }

  public static final class string {
    private string() {}

    public static int ANDROID_DOWNLOAD_URL = 2131820544;

    public static int ANDROID_LATEST_BUILD = 2131820545;

    public static int APP_BUILD_ENV = 2131820546;

    public static int APP_CLIENT_NAME = 2131820547;

    public static int CACHE_PORTAL_MOBILE_APP_SECRET = 2131820548;

    public static int CONTENTFUL_ACCESS_TOKEN = 2131820549;

    public static int CONTENTFUL_CONTENT_BASE_URL = 2131820550;

    public static int CONTENTFUL_ENVIRONMENT = 2131820551;

    public static int CONTENTFUL_GAME_CACHE_DURATION = 2131820552;

    public static int CONTENTFUL_SPACE_ID = 2131820553;

    public static int DRAW_GAMES = 2131820554;

    public static int FORCE_UPDATE = 2131820555;

    public static int INSTAGRAM_CLIENT_ID = 2131820556;

    public static int INSTAGRAM_RETURN_URL = 2131820557;

    public static int INVITE_INSTRUCTIONS_CODE = 2131820558;

    public static int INVITE_INSTRUCTIONS_NO_CODE = 2131820559;

    public static int INVITE_SCREEN_SHOW_CUSTOM_TITLE = 2131820560;

    public static int IOS_DOWNLOAD_URL = 2131820561;

    public static int IOS_LATEST_BUILD = 2131820562;

    public static int REACT_APP_ADDRESS_URL = 2131820563;

    public static int REACT_APP_ANDROID_CODE_PUSH_KEY = 2131820564;

    public static int REACT_APP_ANDROID_WEB_COOKIE_DOMAIN = 2131820565;

    public static int REACT_APP_ARCADE_GAME_TYPE = 2131820566;

    public static int REACT_APP_ARCADE_WAGER_DEFAULT_INDEX = 2131820567;

    public static int REACT_APP_AUTH_URL = 2131820568;

    public static int REACT_APP_AWARD_POINTS_PREFERENCES_DISABLED = 2131820569;

    public static int REACT_APP_BACK_BUTTON_INTEREST_SAVED = 2131820570;

    public static int REACT_APP_BASE_URL = 2131820571;

    public static int REACT_APP_BOOK_NUMBER_LENGTH = 2131820572;

    public static int REACT_APP_CLAIM_PRIZES_URL = 2131820573;

    public static int REACT_APP_CLIENT_ID = 2131820574;

    public static int REACT_APP_CLIENT_SECRET = 2131820575;

    public static int REACT_APP_COUPON_BACKGROUND = 2131820576;

    public static int REACT_APP_CURRENCY_FORMAT = 2131820577;

    public static int REACT_APP_CURRENCY_FORMAT_DECIMAL = 2131820578;

    public static int REACT_APP_CUSTOMER_SUPPORT_PAGE_KEY = 2131820579;

    public static int REACT_APP_CUSTOMER_SUPPORT_SCREEN = 2131820580;

    public static int REACT_APP_DATE_FORMAT = 2131820581;

    public static int REACT_APP_DEEP_LINK_PREFIX_ANDROID = 2131820582;

    public static int REACT_APP_DEEP_LINK_PREFIX_IOS = 2131820583;

    public static int REACT_APP_DEFAULT_COUNTRY_CODE = 2131820584;

    public static int REACT_APP_DEFAULT_DATE_FORMAT = 2131820585;

    public static int REACT_APP_DEFAULT_GAME_TYPE = 2131820586;

    public static int REACT_APP_DEFAULT_PAGE_TITLE = 2131820587;

    public static int REACT_APP_DEFAULT_STATE_CODE = 2131820588;

    public static int REACT_APP_DISABLE_OLD_ANALYTICS = 2131820589;

    public static int REACT_APP_DISABLE_RETAILER_MAP = 2131820590;

    public static int REACT_APP_DRAWS_PER_PAGE = 2131820591;

    public static int REACT_APP_DRAW_AVAILABILITY_END_FORMAT = 2131820592;

    public static int REACT_APP_DRAW_DATE_FORMAT = 2131820593;

    public static int REACT_APP_DRAW_DATE_START_END_FORMAT = 2131820594;

    public static int REACT_APP_DRAW_ENDING_SOON_PERIOD = 2131820595;

    public static int REACT_APP_DRAW_ICON = 2131820596;

    public static int REACT_APP_DRAW_NEW_PERIOD = 2131820597;

    public static int REACT_APP_DRAW_TICKET_LENGTH = 2131820598;

    public static int REACT_APP_DRAW_TICKET_MASK = 2131820599;

    public static int REACT_APP_EARN_ICON = 2131820600;

    public static int REACT_APP_EINSTANT_GAME_TYPE = 2131820601;

    public static int REACT_APP_ELIGIBLE_GAMES_URL = 2131820602;

    public static int REACT_APP_ENABLE_TICKET_FLOW_V2 = 2131820603;

    public static int REACT_APP_ENDING_GAME_PERIOD = 2131820604;

    public static int REACT_APP_ENTRY_CODE_MASK = 2131820605;

    public static int REACT_APP_EXPONEA_AUTH_TOKEN = 2131820606;

    public static int REACT_APP_EXPONEA_BASE_URL = 2131820607;

    public static int REACT_APP_EXPONEA_IOS_APP_GROUP = 2131820608;

    public static int REACT_APP_EXPONEA_PROJECT_TOKEN = 2131820609;

    public static int REACT_APP_FACEBOOK_APP_ID_IOS = 2131820610;

    public static int REACT_APP_FACEBOOK_APP_ID_IOS_URL = 2131820611;

    public static int REACT_APP_FAQ_PAGE = 2131820612;

    public static int REACT_APP_FEATURES = 2131820613;

    public static int REACT_APP_FORCE_LOGIN_FOR_EARN_ACTIVITIES = 2131820614;

    public static int REACT_APP_GAMES_PER_PAGE = 2131820615;

    public static int REACT_APP_GAME_NUMBER_LENGTH = 2131820616;

    public static int REACT_APP_GATEWAY_V2 = 2131820617;

    public static int REACT_APP_GOOGLE_ANALYTICS_CODE = 2131820618;

    public static int REACT_APP_GOOGLE_ANALYTICS_DEBUG = 2131820619;

    public static int REACT_APP_GOOGLE_PLACES_API_KEY = 2131820620;

    public static int REACT_APP_GOOGLE_PLACES_API_LANGUAGE = 2131820621;

    public static int REACT_APP_GOOGLE_RECAPTCHA_SITE_KEY = 2131820622;

    public static int REACT_APP_GOOGLE_RECAPTCHA_SITE_KEY_V2 = 2131820623;

    public static int REACT_APP_GOOGLE_TAG_MANAGER_ID = 2131820624;

    public static int REACT_APP_GROUP_REWARDS = 2131820625;

    public static int REACT_APP_HELP_ICON = 2131820626;

    public static int REACT_APP_HIDE_COMMUNICATION_PREFERENCE = 2131820627;

    public static int REACT_APP_HIDE_COUPON_CODE_VALUE = 2131820628;

    public static int REACT_APP_HIDE_DRAW_DATE = 2131820629;

    public static int REACT_APP_HIDE_ELIGIBLE_GAMES = 2131820630;

    public static int REACT_APP_HIDE_PENDING_MODAL = 2131820631;

    public static int REACT_APP_HIDE_REWARDS_INFO = 2131820632;

    public static int REACT_APP_HIDE_SCAN_FAB_ICON = 2131820633;

    public static int REACT_APP_HIDE_TRANSACTION_ID = 2131820634;

    public static int REACT_APP_HIDE_USER_POINTS = 2131820635;

    public static int REACT_APP_HISTORY_DATE_FORMAT = 2131820636;

    public static int REACT_APP_HISTORY_FILTER_START_DAYS = 2131820637;

    public static int REACT_APP_HISTORY_FILTER_START_USE_DAYS = 2131820638;

    public static int REACT_APP_HISTORY_FILTER_START_YEARS = 2131820639;

    public static int REACT_APP_HISTORY_ITEMS_PER_PAGE = 2131820640;

    public static int REACT_APP_HISTORY_SHOW_DIGITAL_REVEAL = 2131820641;

    public static int REACT_APP_HOME_FEATURED_ACTIVITIES = 2131820642;

    public static int REACT_APP_HOME_FEATURED_CONTENT_KEY = 2131820643;

    public static int REACT_APP_HOME_FEATURED_DRAWS = 2131820644;

    public static int REACT_APP_HOME_FEATURED_PROMOTIONS = 2131820645;

    public static int REACT_APP_HOME_FEATURED_REWARDS = 2131820646;

    public static int REACT_APP_HOME_PROMO_CODE_ACTIVITY_KEY = 2131820647;

    public static int REACT_APP_HOME_SCREEN_DRAW_COUNT = 2131820648;

    public static int REACT_APP_HOME_SCREEN_FETCH_DRAW_INTERVAL = 2131820649;

    public static int REACT_APP_HOME_SCREEN_PROGRESSIVE_DRAW_COUNT = 2131820650;

    public static int REACT_APP_IDOLOGY_VERIFY_STATUS_POLLING_INTERVAL = 2131820651;

    public static int REACT_APP_IGNORE_ACCENT_DIGITAL_REVEAL = 2131820652;

    public static int REACT_APP_ILOTTERY_WEBVIEW_URL = 2131820653;

    public static int REACT_APP_INFORMATION_ONLY_TILE_IMAGE = 2131820654;

    public static int REACT_APP_INSTANT_GAMES_TYPE_ID = 2131820655;

    public static int REACT_APP_INTERESTS_SURVEY_ACTIVITY_KEY = 2131820656;

    public static int REACT_APP_INTERESTS_SURVEY_IS_LEGACY = 2131820657;

    public static int REACT_APP_INTERESTS_SURVEY_SURVEY_ID = 2131820658;

    public static int REACT_APP_INVITE_ACCEPTED_ACTIVITY_KEY = 2131820659;

    public static int REACT_APP_INVITE_FRIENDS_ACTIVITY_KEY = 2131820660;

    public static int REACT_APP_INVITE_FRIEND_MSG_TITLE = 2131820661;

    public static int REACT_APP_INVITE_FRIEND_URL = 2131820662;

    public static int REACT_APP_INVITE_FRIEND_V2 = 2131820663;

    public static int REACT_APP_IOS_CODE_PUSH_KEY = 2131820664;

    public static int REACT_APP_IOS_WEB_COOKIE_DOMAIN = 2131820665;

    public static int REACT_APP_IS_EARN_SCREEN_SECURE = 2131820666;

    public static int REACT_APP_IS_PRIMARY_COLOR = 2131820667;

    public static int REACT_APP_IS_RESTRICTION_ENABLED = 2131820668;

    public static int REACT_APP_IS_REWARDS_CATEGORIES_UPPER_CASE = 2131820669;

    public static int REACT_APP_IS_TICKET_SCANNER_SECURE = 2131820670;

    public static int REACT_APP_JACKPOT_RESULTS_PER_PAGE = 2131820671;

    public static int REACT_APP_KEY_CHAIN_SERVICE = 2131820672;

    public static int REACT_APP_LEDGER_ENABLED = 2131820673;

    public static int REACT_APP_LL_FAQ_PAGE = 2131820674;

    public static int REACT_APP_LL_TERMS_PAGE = 2131820675;

    public static int REACT_APP_LOTTERY_ID = 2131820676;

    public static int REACT_APP_LOTTERY_TIME_ZONE = 2131820677;

    public static int REACT_APP_LUCKY_LOUNGE_IMAGE = 2131820678;

    public static int REACT_APP_MAIN_DOMAIN = 2131820679;

    public static int REACT_APP_MAX_FREE_ENTRIES = 2131820680;

    public static int REACT_APP_MGEO_API_KEY_ANDROID = 2131820681;

    public static int REACT_APP_MGEO_API_KEY_IOS = 2131820682;

    public static int REACT_APP_MGEO_APPNAME = 2131820683;

    public static int REACT_APP_MGEO_CONFIG = 2131820684;

    public static int REACT_APP_MIN_AGE = 2131820685;

    public static int REACT_APP_MODAL_TITLE_TYPOGRAPHY = 2131820686;

    public static int REACT_APP_MORE_LOTTERY_ACT = 2131820687;

    public static int REACT_APP_MORE_LOTTERY_LEADERSHIP_AND_HISTORY = 2131820688;

    public static int REACT_APP_MORE_WHERE_THE_MONEY_GOES = 2131820689;

    public static int REACT_APP_MORE_WHERE_TO_PLAY = 2131820690;

    public static int REACT_APP_NEWS_AND_OFFERS_IMAGE = 2131820691;

    public static int REACT_APP_NEW_GAME_PERIOD = 2131820692;

    public static int REACT_APP_NGL_BASE_URL = 2131820693;

    public static int REACT_APP_NO_REWARDS_TAB = 2131820694;

    public static int REACT_APP_NUM_DRAW_ELIGIBLE_GAMES = 2131820695;

    public static int REACT_APP_NUM_RELATED_GAMES = 2131820696;

    public static int REACT_APP_ONLY_USA_ALLOWED = 2131820697;

    public static int REACT_APP_PHONE_NUMBER_MASK = 2131820698;

    public static int REACT_APP_POINTS_FORMAT = 2131820699;

    public static int REACT_APP_PREFERENCE_DEFAULT_ALWAYS = 2131820700;

    public static int REACT_APP_PRIVACY_PAGE = 2131820701;

    public static int REACT_APP_PROBLEM_GAMBLING_PAGE = 2131820702;

    public static int REACT_APP_PROMOTIONS_EMAIL_OPT_IN_ACTIVITY_KEY = 2131820703;

    public static int REACT_APP_PROMOTIONS_PUSH_NOTIFICATION_OPT_IN_ACTIVITY_KEY = 2131820704;

    public static int REACT_APP_PROMOTION_SHOW_COMING_SOON = 2131820705;

    public static int REACT_APP_REDEEM_DAILY_BONUS_ACTIVITY = 2131820706;

    public static int REACT_APP_REDEEM_TOKENS_ACTIVITY = 2131820707;

    public static int REACT_APP_REDEEM_TOKENS_REWARD = 2131820708;

    public static int REACT_APP_REMEMBER_ME = 2131820709;

    public static int REACT_APP_REMOTE_CACHE_DURATION = 2131820710;

    public static int REACT_APP_REMOTE_WEBVIEW_EXTERNAL_REGEX = 2131820711;

    public static int REACT_APP_RETAILER_DEFAULT_LATITUDE = 2131820712;

    public static int REACT_APP_RETAILER_DEFAULT_LATITUDE_DELTA = 2131820713;

    public static int REACT_APP_RETAILER_DEFAULT_LONGITUDE = 2131820714;

    public static int REACT_APP_RETAILER_DEFAULT_LONGITUDE_DELTA = 2131820715;

    public static int REACT_APP_REWARDS_ARE_DRAWS_ONLY = 2131820716;

    public static int REACT_APP_REWARDS_ICON = 2131820717;

    public static int REACT_APP_REWARDS_MAXIMUM = 2131820718;

    public static int REACT_APP_REWARDS_PER_PAGE = 2131820719;

    public static int REACT_APP_REWARDS_SHOW_SOLD_OUT_TAG = 2131820720;

    public static int REACT_APP_REWARD_CATEGORIES_SORTING = 2131820721;

    public static int REACT_APP_REWARD_TABS = 2131820722;

    public static int REACT_APP_SAMPLE_DRAW_QUICK_DRAW_TICKET_KEY = 2131820723;

    public static int REACT_APP_SAMPLE_DRAW_TICKET_KEY = 2131820724;

    public static int REACT_APP_SAMPLE_FAST_PLAY_GAMES_TICKET_KEY = 2131820725;

    public static int REACT_APP_SAMPLE_FAST_PLAY_TICKET_KEY = 2131820726;

    public static int REACT_APP_SAMPLE_QUICK_CARD_TICKET_KEY = 2131820727;

    public static int REACT_APP_SAMPLE_SCAN_TICKETS_KEY = 2131820728;

    public static int REACT_APP_SAMPLE_SCRATCH_TICKET_KEY = 2131820729;

    public static int REACT_APP_SAMPLE_TICKET_CHECKER_HELP_KEY = 2131820730;

    public static int REACT_APP_SAMPLE_TICKET_CHECKER_WITH_QUICK_DRAW_HELP_KEY = 2131820731;

    public static int REACT_APP_SCANNER_AS_PERSISTENT_MENU = 2131820732;

    public static int REACT_APP_SESSION_TIMEOUT_IN_SECONDS = 2131820733;

    public static int REACT_APP_SHARED_PREFERENCES = 2131820734;

    public static int REACT_APP_SHOW_BONUS_POINTS = 2131820735;

    public static int REACT_APP_SHOW_CONSENT_TEXT = 2131820736;

    public static int REACT_APP_SHOW_CONTACT_INFO = 2131820737;

    public static int REACT_APP_SHOW_COUPON_LINK = 2131820738;

    public static int REACT_APP_SHOW_DIGITAL_SUMMARY_AT_END = 2131820739;

    public static int REACT_APP_SHOW_ELIGIBLE_GAMES = 2131820740;

    public static int REACT_APP_SHOW_GAME_NUMBER = 2131820741;

    public static int REACT_APP_SHOW_GAME_TYPE_FILTER = 2131820742;

    public static int REACT_APP_SHOW_INFORMATION_ONLY_DATE = 2131820743;

    public static int REACT_APP_SHOW_JACKPOT_MESSAGE = 2131820744;

    public static int REACT_APP_SHOW_PAGINATION_IN_REWARDS = 2131820745;

    public static int REACT_APP_SHOW_PAST_HISTORY_BUTTON = 2131820746;

    public static int REACT_APP_SHOW_POINTS_ON_EARN_PAGE = 2131820747;

    public static int REACT_APP_SHOW_PREFERENCES_TAB = 2131820748;

    public static int REACT_APP_SHOW_PROMOTION_ENDED = 2131820749;

    public static int REACT_APP_SHOW_PROMOTION_ENDING_SOON = 2131820750;

    public static int REACT_APP_SHOW_RETRY_LOGIN_BUTTON = 2131820751;

    public static int REACT_APP_SHOW_REWARD_ENDED = 2131820752;

    public static int REACT_APP_SHOW_REWARD_ENDING_SOON = 2131820753;

    public static int REACT_APP_SHOW_SUPER_BONUS_MODAL = 2131820754;

    public static int REACT_APP_SHOW_TICKETCARDVIEW = 2131820755;

    public static int REACT_APP_SHOW_TICKETDISCLAIMER = 2131820756;

    public static int REACT_APP_SHOW_USER_LOCATION = 2131820757;

    public static int REACT_APP_SHOW_VIRTUAL_TOUR = 2131820758;

    public static int REACT_APP_SHOW_WINNER_ANNOUNCEMENT_DATE = 2131820759;

    public static int REACT_APP_SIGN_IN_ACTIVITY_KEY = 2131820760;

    public static int REACT_APP_SWITCH_FAST_PLAY_VALIDATION_CODE = 2131820761;

    public static int REACT_APP_TAB1_DRAW_TICKET_KEY = 2131820762;

    public static int REACT_APP_TAB1_FAST_PLAY_TICKET_KEY = 2131820763;

    public static int REACT_APP_TAB1_QUICKDRAW_TICKET_KEY = 2131820764;

    public static int REACT_APP_TAB1_SCAN_FAST_PLAY_TICKET_KEY = 2131820765;

    public static int REACT_APP_TAB1_SCRATCHER_TICKET_KEY = 2131820766;

    public static int REACT_APP_TAB2_DRAW_TICKET_KEY = 2131820767;

    public static int REACT_APP_TAB2_FAST_PLAY_TICKET_KEY = 2131820768;

    public static int REACT_APP_TAB2_QUICKDRAW_TICKET_KEY = 2131820769;

    public static int REACT_APP_TAB2_SCAN_FAST_PLAY_TICKET_KEY = 2131820770;

    public static int REACT_APP_TAB2_SCRATCHER_TICKET_KEY = 2131820771;

    public static int REACT_APP_TERMS_PAGE = 2131820772;

    public static int REACT_APP_TICKET_FOCUS_NEXT_FIELD = 2131820773;

    public static int REACT_APP_TICKET_LENGTH = 2131820774;

    public static int REACT_APP_TICKET_MASK = 2131820775;

    public static int REACT_APP_TICKET_NUMBER_LENGTH = 2131820776;

    public static int REACT_APP_TWITTER_CONSUMER_KEY = 2131820777;

    public static int REACT_APP_TWITTER_CONSUMER_SECRET = 2131820778;

    public static int REACT_APP_UPCOMING_GAME_PERIOD = 2131820779;

    public static int REACT_APP_USE_BUTTON_COLOR_FOR_ICONS = 2131820780;

    public static int REACT_APP_VALIDATION_CODE_LENGTH = 2131820781;

    public static int REACT_APP_WEBVIEW_HEADERS_ANDROID = 2131820782;

    public static int REACT_APP_WEBVIEW_HEADERS_IOS = 2131820783;

    public static int REACT_APP_WEBVIEW_USER_AGENT = 2131820784;

    public static int REACT_APP_WEB_APP_URL = 2131820785;

    public static int REACT_APP_X_TENANT_KEY = 2131820786;

    public static int REACT_DEBUG = 2131820787;

    public static int REACT_PUSH_PROVIDER = 2131820788;

    public static int SCAN_DRAW_TICKET_LENGTH = 2131820789;

    public static int SCAN_DRAW_TICKET_TYPE = 2131820790;

    public static int SCAN_INSTANT_TICKET_LENGTH = 2131820791;

    public static int SCAN_INSTANT_TICKET_TYPE = 2131820792;

    public static int SHOW_INVITE_LINK = 2131820793;

    public static int SIGN_IN_ACTIVITY_ENABLED = 2131820794;

    public static int UPDATE_APP_BODY = 2131820795;

    public static int UPDATE_APP_BUTTON = 2131820796;

    public static int UPDATE_APP_TITLE = 2131820797;

    public static int WEB_PORTAL_ACCESS_PASSWORD = 2131820798;

    public static int WEB_PORTAL_ACCESS_USER = 2131820799;

    public static int WEB_PORTAL_BASE_URL = 2131820800;

    public static int XTREMEPUSH_ANDROID_APP_ID = 2131820801;

    public static int XTREMEPUSH_ANDROID_KEY = 2131820802;

    public static int XTREMEPUSH_ENABLED = 2131820803;

    public static int XTREMEPUSH_IOS_KEY = 2131820804;

    public static int app_name = 2131820835;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820882;

    public static int default_web_client_id = 2131820905;

    public static int facebook_app_id = 2131820920;

    public static int gcm_defaultSenderId = 2131820935;

    public static int google_api_key = 2131820937;

    public static int google_app_id = 2131820938;

    public static int google_crash_reporting_api_key = 2131820939;

    public static int google_storage_bucket = 2131820940;

    public static int project_id = 2131821060;

    public static int splash_logo_name = 2131821072;

    public static int twitter_consumer_key = 2131821088;
  }

  public static final class style {
    private style() {}

    public static int AppInboxActionButton = 2131886093;

    public static int AppInboxButton = 2131886096;

    public static int AppInboxDetailContent = 2131886097;

    public static int AppInboxDetailReceivedTime = 2131886098;

    public static int AppInboxDetailTitle = 2131886099;

    public static int AppInboxEmptyStatusMessage = 2131886100;

    public static int AppInboxEmptyStatusTitle = 2131886101;

    public static int AppInboxErrorStatusMessage = 2131886102;

    public static int AppInboxErrorStatusTitle = 2131886103;

    public static int AppInboxItemContent = 2131886104;

    public static int AppInboxItemReceivedTime = 2131886105;

    public static int AppInboxItemTitle = 2131886106;

    public static int AppInboxStatusLoading = 2131886107;

    public static int AppTheme = 2131886108;

    public static int Theme_AppInboxAppBarOverlay = 2131886664;

    public static int Theme_AppInboxAppBarPopupOverlay = 2131886665;

    public static int Theme_AppInboxDetailActivity = 2131886666;

    public static int Theme_AppInboxListActivity = 2131886667;
  }
}
