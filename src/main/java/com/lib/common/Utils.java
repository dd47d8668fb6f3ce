package com.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * State shared by every part: the server URLs, the config's lists and ad settings, and small
 * helpers for logs, toasts, dialogs and store links.
 */
public class Utils {
	public static String SERVER_URL_1 = "";
	public static String SERVER_URL_2 = "";

	public static ArrayList<BaseObject> ObjectList = new ArrayList<BaseObject>();
	public static ArrayList<MenuObject> MenuList = new ArrayList<MenuObject>();
	public static ArrayList<CampaignObject> CampaignList = new ArrayList<CampaignObject>();

	public static int CountEvent = 0;
	public static int MAX_COUNT_EVENT = 5;
	public static int AdsIndex = 0;

	public static boolean Publish = false;
	public static boolean DisableLog = false;
	public static boolean DisabelAds = false;
	public static boolean ShowAds = false;

	public static String Version = "";
	public static String AppTitle = "";

	// Ad ids from the config; an empty id leaves that network out.
	public static String ADMOB_FULL = "";
	public static String STARTAPP_APP = "";
	public static String APPNEXT_APP = "";

	// Network indexes; -1 matches no AdsIndex and shows no banner.
	public static int ADMOB_FULL_ACTIVE = -1;
	public static int STARTAPP_FULL_ACTIVE = -1;
	public static int APPNEXT_FULL_ACTIVE = -1;
	public static int ADMOB_BANNER_ACTIVE = -1;
	public static int STARTAPP_BANNER_ACTIVE = -1;

	public static void Init(String ServerUrl1, String ServerUrl2) {
		SERVER_URL_1 = ServerUrl1;
		SERVER_URL_2 = ServerUrl2;
	}

	public static void Log(String Message) {
		if (!DisableLog) {
			android.util.Log.d("Utils", Message);
		}
	}

	/** Safe from any thread: the toast is shown on the UI thread. */
	public static void ShowToast(final Activity activity, final String Message, final boolean IsLong) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, Message, IsLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void ShowOkDialog(Activity activity, String Title, String Message) {
		ShowOkDialog(activity, Title, Message, true, null);
	}

	public static void ShowOkDialog(Activity activity, String Title, String Message, boolean Cancelable,
			DialogInterface.OnClickListener OnOk) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(Title);
		alert.setMessage(Message);
		alert.setCancelable(Cancelable);
		alert.setPositiveButton("OK", OnOk);
		alert.show();
	}

	public static void OpenStoreLink(Activity activity, String PackageName) {
		Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + PackageName);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void Rate(Activity activity) {
		OpenStoreLink(activity, activity.getPackageName());
	}
}
