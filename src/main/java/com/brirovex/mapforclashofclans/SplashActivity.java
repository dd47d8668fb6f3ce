/*
 * Splash screen that sets global Utils flags and hands the base class the server addresses and
 * config file name. Once OnLoadDataSuccess runs, it compares the installed version name with
 * Utils.Version and either asks for an update or opens MainActivity.
 */
package com.brirovex.mapforclashofclans;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rennerix.activity.BaseSplashActivity;
import com.lib.common.Utils;

public class SplashActivity extends BaseSplashActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Utils.Publish = true;
		Utils.DisableLog = false;
		Utils.DisabelAds = true;
		// The setting server.url points the app at another server, such as the stand-in in stubs/.
		String Url1 = System.getProperty("server.url", "https://files.example/html/");
		// The second address is the first with the game's base folder appended.
		String Url2 = Url1 + "clashofclans/base/";
		this.Init(Url1, Url2, "config.json", R.id.splashLayout);
	}

	@Override
	public void OnLoadDataSuccess() {
		String version = "";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
			Utils.Log("Version "  + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty value on either side skips the check, e.g. a failed package lookup leaves
		// version empty and goes straight to MainActivity. Only a case-insensitive mismatch, such
		// as 1.2 against 1.3, prompts.
		if(version.length() > 0 && Utils.Version.length() > 0 && !Utils.Version.equalsIgnoreCase(version))
		{
			Utils.Log("Update version");
			Utils.ShowOkDialog(this, "Update Version", "Please update new version!", false, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Utils.Rate(SplashActivity.this);
					// Both branches finish the splash, so Back never returns to it.
					finish();
				}
			});
		}
		else
		{
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}
}
