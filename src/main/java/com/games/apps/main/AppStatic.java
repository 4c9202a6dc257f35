package com.games.apps.main;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStatic {
	/**A String variable to denote the key of the advertising id.*/
	public static String PARAM_ADID="adid";

	/**A String variable to denote the Node name of making.*/
	public static String PARAM_MAKE="make";

	/**A String variable to denote the Node name of name.*/
	public static String PARAM_NAME="name";

	public static String PARAM_CS="cs";

	/**A String variable to denote the Node name of ISD code.*/
	public static String PARAM_ISD="isd";

	/**A String variable to denote the Node name of language code.*/
	public static String PARAM_LANGCODE="languagecode";

	/**A String variable to denote the Node name of user agent.*/
	public static String PARAM_UA="ua";

	/**A String variable to denote the Node name of network.*/
	public static String PARAM_NETWORK="network";

	/**A String variable to denote the Node name of Wi-Fi.*/
	public static String PARAM_WIFI="wifi";

	/**A String variable to denote the Node name of tab or mobile.*/
	public static String PARAM_TAB="istab";

	/**A String variable to denote the Node name of email.*/
	public static String PARAM_EMAIL="email";

	/**A String variable to denote the Node name of orientation.*/
	public static String PARAM_ORIENT="orientation";

	/**A String variable to denote the Node name of country code.*/
	public static String PARAM_COUNTRY_CODE="countrycode";

	/**
	 * Holds the text "null", not a Java null, until a real advertising id is stored.
	 */
	public static String _ADID="null";

	public static String _isAppInForground="isAppInForground";

	public static String _APP_ID="100";

	public static String gp="1";

	public static final String PERMISSION = "publish_actions";

	public static String _USER_AGENT="null";

	public static String shared_PrefName="AdsDataPrefs";
	public static String NOTIF_IDS="notidsarray";
	public static String NOTIF_IDS_1="notidsarray1";
	public static String NOTIFICATION_REPEAT="notificationrepeat";
	public static String NOTIFICATION_IN_REPEAT="notificationinrepeat";

	public static String notif_shared_PrefName="NotificationDataPrefs";

	public static boolean appForeground=false;
	public static boolean isInterstitalLoad=false;
	public static String startappkey="startappkey";



	/**
	 * Writes one string into the "AdsDataPrefs" file; commit() blocks the calling thread until the
	 * value is on disk, so the next read sees it.
	 */
	public static void setAppDataToPrefs(Context context,String key, String value)
	{
		SharedPreferences appSharedPrefs = context.getSharedPreferences(shared_PrefName, 0);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(key,value);
		prefsEditor.commit();
	}

	public static void deleteAppDataToPrefs(Context context,String key)
	{
		SharedPreferences appSharedPrefs = context.getSharedPreferences(shared_PrefName, 0);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.remove(key);
		prefsEditor.commit();
	}

	/**
	 * Returns "NA" when the key was never written or has been deleted, so callers test for "NA"
	 * rather than null.
	 */
	public static String getAppDataFromPrefs(Context context,String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(shared_PrefName, 0);
		return prefs.getString(key, "NA");
	}

	public static void setAppNotificationDataToPrefs(Context context,String key, String value)
	{
		SharedPreferences appSharedPrefs = context.getSharedPreferences(notif_shared_PrefName, 0);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(key,value);
		prefsEditor.commit();
	}

	/**
	 * Returns false only if building or committing the removal throws; the boolean result of
	 * commit() itself is ignored, so true does not prove the write reached disk.
	 */
	public static boolean deleteAppNotificationDataFromPrefs(Context context,String key)
	{
		try{
			SharedPreferences appSharedPrefs = context.getSharedPreferences(notif_shared_PrefName, 0);
			SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
			prefsEditor.remove(key);
			prefsEditor.commit();
			return true;
		}
		catch(Exception e)
		{
			return false;
		}

	}

	/**
	 * Unlike getAppDataFromPrefs, a missing key here yields an empty string, because notification
	 * data lives in a separate "NotificationDataPrefs" file.
	 */
	public static String getAppNotificationDataFromPrefs(Context context,String key)
	{
		SharedPreferences prefs = context.getSharedPreferences(notif_shared_PrefName, 0);
		return prefs.getString(key, "");
	}

	/**
	 * Looks up a resource id by name in this app's own package; Android returns 0 when no resource
	 * of that name and type exists.
	 */
	public static int getIdentifier(Context context,String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
}
