/*
 * Collects compile-time settings shared across the engine: filesystem paths built from two root
 * directories, server and store endpoints, feature switches, numeric codes for signals, markets,
 * categories and popup positions, device model names, and two index-aligned arrays of app keys and
 * package names. Most fields are static final primitives or strings, which the Java compiler
 * inlines into every class that reads them. A changed value therefore reaches only classes
 * recompiled against it. checkSupport is the only method with branching logic; it compares
 * Build.MODEL against the model list.
 */
package com.jallara.engine;

public class JallaraConst {

	/**
	 * As a constant false, this flag causes any if block guarded by it to be compiled out of the
	 * classes that read it.
	 */
	public static final boolean BUILD_OPTION_WITH_PLUGIN = false;

    /**
     * The two domain type codes are 1 and 2; getServerDomain returns the commercial domain without
     * looking at either.
     */
    public static final int SERVER_DOMAIN_TYPE_COMMERCIAL = 1;
    public static final int SERVER_DOMAIN_TYPE_TEST = 2;
    /**
     * Each path below comes in a pair with the same suffix, one under SMARTHOME_PATH and one under
     * SMARTHOME_PATH_SDCARD.
     */
    public static final boolean USE_SDCARD = false;
    /**
     * Both roots end with a slash, so the suffixes appended below start without one and end with
     * one, giving directory paths ready for a file name.
     */
    public static final String SMARTHOME_PATH = "/data/data/com.skt.sptagentgl/smarthome/";
    public static final String SMARTHOME_PATH_SDCARD = "/sdcard/smarthome/";

    public static final String PACKAGE_PATH = SMARTHOME_PATH + ".packages/";
    public static final String PACKAGE_PATH_SDCARD = SMARTHOME_PATH_SDCARD + ".packages/";
    /**
     * deskicon sits inside the same .packages/ directory as PACKAGE_PATH, so clearing that
     * directory also removes the icons.
     */
    public static final String DESK_ICON_PATH = SMARTHOME_PATH + ".packages/deskicon/";
    public static final String DESK_ICON_PATH_SDCARD = SMARTHOME_PATH_SDCARD + ".packages/deskicon/";

    /**
     * Root of the four cache directories defined after the endpoints.
     */
    public static final String CACHE_PATH = "/data/data/com.skt.sptagentgl/cache/";
    /**
     * This is a file path, built from the SD card root only, and has no internal-storage twin.
     */
    public static final String WALLPAPER_PATH = SMARTHOME_PATH_SDCARD + "wallpaper.png";

    public static final String SERVER_DOMAIN_COMMERCIAL = "theme-server.example";
    public static final String SERVER_DOMAIN_TEST = "203.0.113.10";
    public static final String TSTORE_URL = "http://m.tstore.co.kr";
    public static final String WHOOPY_URL = "http://m.whoopy.tw"; // 타이완 테마스토어
    public static final String LENOVO_URL = "";
    /**
     * Ends with an open query parameter, so a product id is appended straight after it;
     * THEME_AGENT_URL is this same prefix with one id already filled in.
     */
    public static final String TSTORE_PRODUCT_URL = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=";
    public static final String DEVELOPER_EMAIL_ADDRESS = "support@vendor.example";
    public static final String BLOG_URL = "http://blog.vendor.example";
    public static final String THEME_AGENT_URL = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000070500";

    /**
     * Each cache subdirectory ends with a slash, like CACHE_PATH, so file names append directly.
     */
    public static final String PREVIEW_CACHE_PATH = CACHE_PATH + "preview/";
    public static final String TREASURE_CACHE_PATH = CACHE_PATH + "treasure/";
    public static final String THUMBNAIL_CACHE_PATH = CACHE_PATH + "thumbnail/";
    public static final String THEMEINSTALL_PATH = CACHE_PATH + "themefiles/";
    /**
     * The extension includes its leading dot, so it is appended to a base name with nothing in
     * between.
     */
    public static final String THEMEFILE_EXTENTION = ".thm";

    /**
     * Held as text, so comparing versions with String.compareTo orders "1.100" before "1.79".
     */
    public static final String SPT_Version = "1.79";

    /**
     * These switches are constant booleans, so code that branches on them is fixed at compile time
     * and can't be toggled at runtime.
     */
    public static final boolean PRINT_HEAP =  false;
    public static final boolean USE_LOG = false; // CheckInValid!!!
    public static final boolean USE_ADMOB = false;
    public static final boolean USE_TAD = true;
    public static final boolean USE_TEST = false;                    // CheckInValid!!!
    public static final boolean TEST_GLOBAL = false; // Check inValid = false;

    public static final boolean USE_TRANSITION_ANIM_STOP = true;
    public static final boolean USE_RESTART_THEMEAPPLY = false; // Restart방식 테마적용

    public static final String KEY = "YOUR_16_CHAR_KEY";

    // Vendor List
    public static final int MARKET_ANDROID = 1;
    /**
     * Market codes run from 1 to 6, with MARKET_ANDROID at 1, so 0 matches no market.
     */
    public static final int MARKET_TSTORE = 2;
    public static final int MARKET_AU = 3;
    public static final int MARKET_JSTORE = 4;
    public static final int MARKET_WHOOPY = 5;
    public static final int MARKET_LENOVO = 6;

    /**
     * These category codes are not final, so any class can reassign them at runtime and readers
     * see the current value rather than an inlined one; 5 and 6 are not used.
     */
    public static int SHOP_CATEGORY_ALL = 1;
    public static int SHOP_CATEGORY_NEW = 2;
    public static int SHOP_CATEGORY_FAVORITE = 3;
    public static int SHOP_CATEGORY_FREE = 4;
    public static int SHOP_CATEGORY_RECOMMEND = 7;
    public static int SHOP_CATEGORY_PREMIUM = 8;

    /**
     * Every SIGNAL_ value in this class is distinct, so a single switch can dispatch on all of
     * them.
     */
    public static final int SIGNAL_DESKSET_SHOW = 100;
	public static final int SIGNAL_DESKSET_HIDE = 101;	
	
	/**
	 * Lifecycle codes run contiguously from 10 to 16.
	 */
	public static final int SIGNAL_ONCREATE = 10;
	public static final int SIGNAL_ONSTART = 11;
	public static final int SIGNAL_ONRESTART = 12;
	public static final int SIGNAL_ONRESUME = 13;
	public static final int SIGNAL_ONSTOP = 14;
	public static final int SIGNAL_ONPAUSE = 15;
	public static final int SIGNAL_ONDESTROY = 16;
	
	/**
	 * Package and shortcut events take 20 to 24.
	 */
	public static final int SIGNAL_PACKAGE_LIST = 20;
	public static final int SIGNAL_PACKAGE_ADDED = 21;
	public static final int SIGNAL_PACKAGE_REMOVED = 22;
	public static final int SIGNAL_PACKAGE_CHANGED = 23;
	public static final int SIGNAL_SHORTCUT_REMOVED = 24;
	
	public static final int SIGNAL_CALL_NOTIFICATION = 72;
	public static final int SIGNAL_SMS_MMS_NOTIFICATION = 71;    
	
	/**
	 * Written in hex, these are 30, 31 and 32 in decimal, between the package codes in the 20s and
	 * the setting codes in the 40s.
	 */
	public static final int SIGNAL_AGENT_THEME_APPLIED = 0x1e;
	public static final int SIGNAL_AGENT_WALLPAPER_THEME_APPLIED = 0x1f;
	public static final int SIGNAL_AGENT_ICON_THEME_APPLIED = 0x20;
	
	public static final int SIGNAL_PAUSE_ANIMATION = 60;
	public static final int SIGNAL_RESUME_ANIMATION = 61;
	
	/**
	 * Storage and restart events use 80, 81 and 90, beside the animation pair 60 and 61.
	 */
	public static final int SIGNAL_SDCARD_MOUNTED = 80;
	public static final int SIGNAL_SDCARD_UNMOUNTED = 81;
	public static final int SIGNAL_AGENT_RESTRATED = 90;
	
	/**
	 * Setting-change codes run contiguously from 40 to 46.
	 */
	public static final int SIGNAL_SETTING_WALLPAPER_CHANGED = 40;
	public static final int SIGNAL_SETTING_ICON_CHANGED = 41;
	public static final int SIGNAL_SETTING_WIDGETS_CHANGED = 42;
	public static final int SIGNAL_SETTING_MENU_CHANGED = 43;
	public static final int SIGNAL_SETTING_DRAWER_CHANGED = 44;
	public static final int SIGNAL_SETTING_SCREEN_CONFIG = 45;
	public static final int SIGNAL_SETTING_DOCKBAR_CONFIG = 46;

	public static final int SIGNAL_THEME_LOADING_START = 501;
	public static final int SIGNAL_THEME_LOADING_END = 502;

	/**
	 * Loading codes 501, 502 and the task code 1000 lie above all other signals.
	 */
	public static final int SIGNAL_RUNNING_TASK_CHANGED = 1000;

	/**
	 * The two result codes are 1 and 2, so 0 is neither restart nor exit.
	 */
	public static final int RESULT_AGENT_RESTART = 1;
	public static final int RESULT_AGENT_EXIT = 2;
	
	/**
	 * A single tab character, so a field that itself contains a tab splits into extra pieces.
	 */
	public static final String PARSE_DELIMETER = "\t";

	/**
	 * Nine positions in three rows of three, each row ordered left, center, right as the trailing
	 * comments say; all nine values differ.
	 */
	public static final int POPUP_LOCATION_1 = 51; // Left
	public static final int POPUP_LOCATION_2 = 49; // Center
	public static final int POPUP_LOCATION_3 = 53; // Right

	public static final int POPUP_LOCATION_4 = 19; // Left
	public static final int POPUP_LOCATION_5 = 17; // Center
	public static final int POPUP_LOCATION_6 = 21; // Right

	public static final int POPUP_LOCATION_7 = 83; // Left
	public static final int POPUP_LOCATION_8 = 81; // Center
	public static final int POPUP_LOCATION_9 = 85; // Right

	/**
	 * Shop item kinds are numbered 1 to 4.
	 */
	public static final int SHOP_THEME_PACKAGE = 1;
	public static final int SHOP_THEME_WALLPAPER = 2;
	public static final int SHOP_THEME_ICON = 3;
	public static final int SHOP_THEME_SOUND = 4;

	/**
	 * These share 100 and 101 with SIGNAL_DESKSET_SHOW and SIGNAL_DESKSET_HIDE, so the two groups
	 * can't be told apart by value alone.
	 */
	public static final int             MSG_GMF_FIRST_UPDATE = 100;
	public static final int             MSG_GMF_INTERUPT_UPDATE = 101;

	/**
	 * Returns the commercial domain regardless of SERVER_DOMAIN_TYPE_TEST, so test traffic needs
	 * this line changed.
	 */
	public static String getServerDomain() { return SERVER_DOMAIN_COMMERCIAL; } // CheckInValid!!!
    /**
     * Effect targets numbered 0 to 8, with MFX_ALL at 0 covering all the others.
     */
    public static final int MFX_ALL         = 0;
    public static final int MFX_SCREEN      = 1;
    public static final int MFX_DRAWER      = 2;
    public static final int MFX_WALLPAPER   = 3;
    public static final int MFX_DOCKBAR     = 4;
    public static final int MFX_CLOCK       = 5;
    public static final int MFX_SEARCH      = 6;
    public static final int MFX_MENU        = 7;
    public static final int MFX_ICON        = 8;

    /**
     * These must equal Build.MODEL exactly, because checkSupport uses case-sensitive equals
     * without trimming; "Nexus S" and "nexus s" don't match.
     */
    public static final String MODEL_IS06 = "IS06";
    public static final String MODEL_IS03 = "IS03";
    public static final String MODEL_IM_A800S = "IM-A800S";
    public static final String MODEL_OPTIMUS_2X = "LG-SU660";
    public static final String MODEL_OPTIMUS_3D = "LG-SU760";
	  public static final String MODEL_MIRACH = "IM-A690S";
	  public static final String MODEL_SIRIUS = "SKY IM-A600S";
	  public static final String MODEL_VEGA = "SKY IM-A650S";
	  public static final String MODEL_VEGA_RACER = "IM-A760S";
	  public static final String MODEL_DESIRE = "HTC Desire";
	  public static final String MODEL_DROIDX = "DROIDX";
	  public static final String MODEL_NEXUS_S = "Nexus S";
	  public static final String MODEL_GALAXY_S = "SHW-M110S";
	  public static final String MODEL_GALAXY_S_tw = "GT-I9000";
	  public static final String MODEL_GALAXY_S_us = "SCH-I500";
	  public static final String MODEL_VICTOR = "LG-SU610";
	  public static final String MODEL_LENOVO = "3GW100";
	  public static final String MODEL_GALAXY_TAB = "SHW-M180S";
	  public static final String MODEL_NEXUS_ONE = "Nexus One";
	  public static final String MODEL_DESIRE_HD = "Desire HD";
	  public static final String MODEL_ATRIX = "MB860";
	  public static final String MODEL_THUNDERBOLT = "ADR6400L";
	  public static final String MODEL_GALAXY_A = "SHW-M100S";
	  public static final String MODEL_GALAXY_S_2 = "SHW-M250S";
	  public static final String MODEL_GALAXY_S_HOPPIN = "SHW-M190S";
	  public static final String MODEL_GALAXY_U = "SHW-M130L";
	  public static final String MODEL_VEGA_S = "IM-A730S";
	  public static final String MODEL_SHW_M340S = "SHW-M340S";
	  public static final String MODEL_LG_SU640 = "LG-SU640";
	  public static final String MODEL_SHV_E110S = "SHV-E110S";
	  public static final String MODEL_SHV_E120S = "SHV-E120S";

    /**
     * Both arrays hold 17 entries in the same order, so index i in one pairs with index i in the
     * other, for example "CommonApp_Mms" with "com.android.mms". They are public and not final, so
     * their contents can be changed from anywhere.
     */
    public static String[] commonAppList_PreferenceKey =
            {
                    "CommonApp_Caller",
                    "CommonApp_Address",
                    "CommonApp_Mms",
                    "CommonApp_Browser",
                    "CommonApp_Gallery",
                    "CommonApp_Camera",
                    "CommonApp_Calculator",
                    "CommonApp_Music",
                    "CommonApp_Email",
                    "CommonApp_AlarmClock",
                    "CommonApp_Settings",
                    "CommonApp_Dmb",
                    "CommonApp_Tstore",
                    "CommonApp_Nate",
                    "CommonApp_Tmap",
                    "CommonApp_Melon",
                    "CommonApp_Hoppin"
            };
    /**
     * The trailing comma after the last entry is legal Java and adds no element, so the count
     * stays at 17.
     */
    public static String[] commonAppList_ActivityName =
            {
                    "com.android.contacts.caller",
                    "com.android.contacts.address",
                    "com.android.mms",
                    "com.android.browser",
                    "com.android.gallery",
                    "com.android.camera",
                    "com.android.calculator2",
                    "com.android.music",
                    "com.android.email",
                    "com.android.alarmclock",
                    "com.android.settings",
                    "com.android.dmb",
                    "com.skt.tstore",
                    "com.skt.nate",
                    "com.skt.tmap",
                    "com.skt.melon",
                    "com.skt.hoppin",
            };

    // Every model is treated as supported
    public static boolean checkSupport()
    {
        // Compares against 21 of the model constants; the match only selects which return
        // statement runs, and both return true.
        if(android.os.Build.MODEL.equals(MODEL_NEXUS_ONE)		||
                android.os.Build.MODEL.equals(MODEL_NEXUS_S)		||
                android.os.Build.MODEL.equals(MODEL_GALAXY_A)		||
                android.os.Build.MODEL.equals(MODEL_GALAXY_S)		||
                android.os.Build.MODEL.equals(MODEL_GALAXY_S_2)		||
                android.os.Build.MODEL.equals(MODEL_GALAXY_S_HOPPIN) ||
                android.os.Build.MODEL.equals(MODEL_SHW_M340S) ||
                android.os.Build.MODEL.equals(MODEL_SIRIUS) 		||
                android.os.Build.MODEL.equals(MODEL_VEGA) 			||
                android.os.Build.MODEL.equals(MODEL_VEGA_S) ||
                android.os.Build.MODEL.equals(MODEL_MIRACH)			||
                android.os.Build.MODEL.equals(MODEL_VEGA_RACER)		||
                android.os.Build.MODEL.equals(MODEL_IM_A800S)		||
                android.os.Build.MODEL.equals(MODEL_OPTIMUS_2X)		||
                android.os.Build.MODEL.equals(MODEL_VICTOR)			||
                android.os.Build.MODEL.equals(MODEL_LG_SU640) ||
                android.os.Build.MODEL.equals(MODEL_DESIRE_HD)		||
                android.os.Build.MODEL.equals(MODEL_GALAXY_S_us)	||
                android.os.Build.MODEL.equals(MODEL_SHV_E110S)		||
                android.os.Build.MODEL.equals(MODEL_SHV_E120S)		||
                android.os.Build.MODEL.equals(MODEL_THUNDERBOLT) )
        	return true;
        
        else
            return true; // CheckInValid!!!
        }
}
