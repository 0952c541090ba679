/*
 * Turns text keys into localised interface strings through the lang resource bundle under
 * lib/lang. getText looks a key up, and when the key is absent it logs it once and hands the key
 * back, so a label still shows something. Most constants below are resolved through getText once,
 * while the class initialises, and stay fixed afterwards. Three constants are fixed English
 * literals. The dotted core, import and team constants hold keys rather than text and need a
 * getText call to become text.
 */
package net.velvolio.ett.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

public class LanguageStrings
{
	/**
	 * errors and BUNDLE must stay above the constants. Static fields initialise in textual
	 * order, and the getText calls below would otherwise find them still null.
	 */
	private static Vector<String> errors = new Vector<String>();
	/**
	 * The bundle is loaded once for the default locale while the class initialises. If no matching
	 * bundle exists, getBundle throws, the class fails to initialise, and every later use of
	 * LanguageStrings fails too.
	 */
	private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("lib/lang/lang");

	/**
	 * Example: a key found in the bundle returns its translation, and getText("XYZ") with no such
	 * entry returns "XYZ" and logs once. A null key returns null without touching the bundle.
	 */
	public static String getText(String key)
	{
		if (key != null)
		{

			try
			{
				return BUNDLE.getString(key);
			}
			catch (MissingResourceException e)
			{
				// errors records every missing key, so repeated lookups of the same key log only
				// the first time. This holds whether the lookup came from a constant at load or
				// from a call at runtime.
				if (!errors.contains(key))
				{
					Logger.getLogger(LanguageStrings.class.getName()).severe("Text nicht gefunden:" + key);
					errors.add(key);
				}
				// Returning the key keeps labels non-empty and makes a missing translation visible
				// on screen as its raw key.
				return key;
			}
		}
		// Only a null key reaches here.
		return null;
	}
	//die konstanten
	public static final String ACTIVITIES = getText("ACTIVITIES");
	/**
	 * These calls run while the class initialises, in the order written, so a bundle problem
	 * surfaces the first time any member of LanguageStrings is used. Changing the default locale
	 * later does not change these values.
	 */
	public static final String ACTIVITY = getText("ACTIVITY");
	public static final String ACTIVITY_GENEREL_VIEW = getText("ACTIVITY_GENEREL_VIEW");
	public static final String ACTIVITY_SELECTION = getText("ACTIVITY_SELECTION");
	public static final String ANALYSE_AND_EDIT = getText("ANALYSE_AND_EDIT");
	public static final String AUTO_RESOLVER = getText("AUTO_RESOLVER");
	public static final String AUTOSELECT = getText("AUTOSELECT");
	public static final String AUTOSELECT_ACTIVATED = getText("AUTOSELECT_ACTIVATED");
	public static final String AWAY_MSG = getText("AWAY_MSG");
	public static final String BACK = getText("BACK");
	public static final String CANCEL = getText("CANCEL");
	public static final String CATEGORY = getText("CATEGORY");
	/**
	 * If the bundle lacks QUICK_FILTER_FIELD, the constant becomes the string QUICK_FILTER_FIELD,
	 * and the missing key is logged once at class load.
	 */
	public static final String QUICK_FILTER_FIELD = getText("QUICK_FILTER_FIELD");
	/**
	 * This and the next two are literals, not bundle lookups, so they read the same in every
	 * language.
	 */
	public static final String ALL = "All";
	public static final String DEBUG_LEVEL = "Debug Level";
	public static final String INFO = "Info";
	/**
	 * Bundle lookups resume here.
	 */
	public static final String COMMENT = getText("COMMENT");
	public static final String STORE_DETAIL = getText("STORE_DETAIL");
	public static final String STORE_DETAIL_TOOLTIP = getText("STORE_DETAIL_TOOLTIP");
	public static final String COUNT_STANDBY = getText("COUNT_STANDBY");
	public static final String ENTER_COMMENT = getText("ENTER_COMMENT");
	public static final String DAILY = getText("DAILY");
	public static final String BUTTON_ACTIVITY_NEW_TOOLTIP = getText("BUTTON_ACTIVITY_NEW_TOOLTIP");
	public static final String BUTTON_ACTIVITY_EDIT_TOOLTIP = getText("BUTTON_ACTIVITY_EDIT_TOOLTIP");

	public static final String BUTTON_ACTIVITY_DEL_TOOLTIP = getText("BUTTON_ACTIVITY_DEL_TOOLTIP");
	public static final String BUTTON_PATTERN_NEW_TOOLTIP = getText("BUTTON_PATTERN_NEW_TOOLTIP");
	public static final String BUTTON_PATTERN_EDIT_TOOLTIP = getText("BUTTON_PATTERN_EDIT_TOOLTIP");
	public static final String BUTTON_PATTERN_DEL_TOOLTIP = getText("BUTTON_PATTERN_DEL_TOOLTIP");
	public static final String BUTTON_PATTERN_UP_TOOLTIP = getText("BUTTON_PATTERN_UP_TOOLTIP");
	public static final String BUTTON_PATTERN_DOWN_TOOLTIP = getText("BUTTON_PATTERN_DOWN_TOOLTIP");
	public static final String HELP = getText("HELP");
	public static final String HOURS = getText("HOURS");
	public static final String DATE = getText("DATE");
	public static final String DEGREE_OF_COMPLETION = getText("DEGREE_OF_COMPLETION");
	public static final String DELETE = getText("DELETE");
	public static final String DELETE_ENTRY = getText("DELETE_ENTRY");
	public static final String DOWN = getText("DOWN");
	public static final String EDIT = getText("EDIT");
	public static final String EDIT_ENTRY = getText("EDIT_ENTRY");
	public static final String END = getText("END");
	public static final String EXIT = getText("EXIT");
	public static final String FAILURE = getText("FAILURE");
	public static final String FORWARD = getText("FORWARD");
	/**
	 * Keys must match the bundle entries exactly, spelling included. Renaming only one side turns
	 * the label into its key and does not raise an error.
	 */
	public static final String GRAFICAL_REPORTING = getText("GRAFICAL_REPORTING");
	public static final String IDLE_CHECK = getText("IDLE_CHECK");
	public static final String IDLE_CHECK_TIME = getText("IDLE_CHECK_TIME");
	public static final String INFO_DISPLAY = getText("INFO_DISPLAY");
	public static final String MONTHLY = getText("MONTHLY");
	public static final String MONTHLY_BACK = getText("MONTHLY_BACK");
	public static final String MONTHLY_FORWARD = getText("MONTHLY_FORWARD");
	public static final String NEW = getText("NEW");
	/**
	 * NEUE and NEW are separate bundle keys and may carry different text.
	 */
	public static final String NEUE = getText("NEUE");
	public static final String ABSENCE = getText("ABSENCE");
	public static final String NEW_ENTRY = getText("NEW_ENTRY");
	public static final String NO_DATA = getText("NO_DATA");
	public static final String OK = getText("OK");
	public static final String ORDER_COMMENT_BY_TEXT = getText("ORDER_COMMENT_BY_TEXT");
	public static final String PERFORMED = getText("PERFORMED");
	public static final String PLANED = getText("PLANED");
	public static final String PLANED_TIME = getText("PLANED_TIME");
	public static final String RECLASSIFICATION_MESSAGE = getText("RECLASSIFICATION_MESSAGE");
	public static final String REPORT_INTERVALL = getText("REPORT_INTERVALL");
	public static final String REPORTING = getText("REPORTING");
	public static final String REPORTING_BYUSER = getText("REPORTING_BYUSER");
	public static final String REQUEST_INTERVALL = getText("REQUEST_INTERVALL");
	public static final String SAVE = getText("SAVE");
	public static final String SELECT_ONE = getText("SELECT_ONE");
	public static final String SELECT_PROJECT = getText("SELECT_PROJECT");
	public static final String SETTINGS = getText("SETTINGS");
	public static final String CUSTOMER = getText("CUSTOMER");
	public static final String CUSTOMERS = getText("CUSTOMERS");
	public static final String START = getText("START");
	public static final String UP = getText("UP");
	public static final String USE_INTERACTIVE_PATTERN_MODE = getText("USE_INTERACTIVE_PATTERN_MODE");
	public static final String USE_AUTO_RESOLVER = getText("USE_AUTO_RESOLVER");
	public static final String USE_IDLE_CHECK = getText("USE_IDLE_CHECK");
	public static final String WEEKLY = getText("WEEKLY");
	public static final String WHERE_ARE_YOU = getText("WHERE_ARE_YOU");
	public static final String WINDOW_FOUND = getText("WINDOW_FOUND");
	public static final String DETAILS_FOUND = getText("DETAILS_FOUND");
	public static final String TESTING = getText("TESTING");
	/**
	 * This is the last translated constant; the groups below hold bare keys.
	 */
	public static final String WORK_TIME_MINUTES = getText("WORK_TIME_MINUTES");
	//Core
	public static final String CORE_WINDOW_TITLE = "core.WindowTitle";
	/**
	 * Like CORE_WINDOW_TITLE above, each value from here on is the key itself, such as
	 * core.WindowTitle, not its text. Showing it translated needs getText with the constant, which
	 * follows the same missing-key rule.
	 */
	public static final String CORE_WINDOW_TITLE_FOUND = "core.WindowTitleFound";
	public static final String CORE_WINDOW_TITLE_ASSIGN = "core.AssignWindowTitel";
	public static final String CORE_WINDOW_TITLE_REGEXP_HELP = "core.WindowTitelRegExpHelp";
	public static final String CORE_LAST_ENTRY = "core.LastEntry";
	public static final String CORE_START_WITH = "core.StartWith";
	public static final String CORE_ACTIVITY_ASSIGN_WITHOUT_TITLE = "core.ActivityAssignWithoutTitle";
	public static final String CORE_INFORMATION = "core.Information";
	public static final String CORE_EXTENDED_SETTINGS = "core.ExtendedSettings";
	/**
	 * These network-setting keys are plain strings, so no lookup happens at class load. A missing
	 * entry is logged only when getText is later called with one of them.
	 */
	public static final String CORE_USE_AUTO_PROXY = "core.UseAutoProxy";
	public static final String CORE_PROXY_HOST = "core.ProxyHost";
	public static final String CORE_PROXY_PORT = "core.ProxyPort";
	public static final String CORE_USE_DIRECT_CONNECTION = "core.UseDirectConnection";
	public static final String CORE_USE_AUTOUPDATE = "core.UseAutoupdate";
	public static final String CORE_UPDATE_AVAIL = "core.UpdateAvail";
	public static final String CORE_LANGUAGE = "core.Language";
	public static final String CORE_ALLOCATION_BY_CUSTOMER = "core.AllocationByCustomer";
	public static final String CORE_ALLOCATION_BY_PROJECT = "core.AllocationByProject";
	public static final String CORE_NETWORK_SETTINGS = "core.NetworkSettings";
	public static final String CORE_MANUELL_PROXY = "core.ManuellProxy";
	public static final String CORE_NAME = "core.Name";
	public static final String CORE_PLANED_COSTS = "core.PlanedCosts";
	public static final String CORE_OPEN_ITT = "core.OpenITT";
	public static final String CORE_COMMENT_FRAME = "core.CommentFrame";
	public static final String CORE_HOUR_SHORT = "core.HourShort";
	public static final String CORE_HOURS_SHORT = "core.HoursShort";
	public static final String CORE_NO_HITS = "core.NoHits";
	public static final String CORE_PEANUTS = "core.Peanuts";
	public static final String CORE_BLUETOOTH_WATCHDOG = "core.BluetoothWatchdog";
	public static final String CORE_BLUETOOTH_SEARCH = "core.BluetoothSearch";
	public static final String CORE_BLUETOOTH_IDLE = "core.BluetoothIdle";
	public static final String CORE_ACTIVE = "core.Active";
	public static final String CORE_DESCRIPTION = "core.Description";
	public static final String CORE_TODAY = "core.Today";
	public static final String CORE_EXPORT = "core.Export";
	public static final String CORE_IMPORT = "core.Import";
	public static final String CORE_DURATION = "core.Duration";
	public static final String CORE_HIDE_FROM_REPORTING = "core.HideFromReporting";
	public static final String CORE_FILENAME = "core.Filename";
	//Import
	public static final String IMPORT_FROM_LINE = "import.FromLine";
	/**
	 * Import keys use the same dotted form under the import prefix and are not resolved here.
	 */
	public static final String IMPORT_CUSTOMER_NUMBER = "import.CustomerNumber";
	public static final String IMPORT_ACTIVITY_NUMBER = "import.ActivityNumber";
	public static final String IMPORT_ACTIVITY_NAME = "import.ActivityName";
	public static final String IMPORT_PROJECT_NAME = "import.ProjectName";
	public static final String IMPORT_FIND_FILE = "import.FindFile";
	public static final String IMPORT_CUSTOMER_NAME = "import.CustomerName";
	//TeamMode
	public static final String TEAM_USERS = "team.Users";
	/**
	 * Team-mode keys use the team prefix and, like the other dotted keys, need getText to become
	 * text.
	 */
	public static final String TEAM_USER_DATA = "team.Userdata";
}
