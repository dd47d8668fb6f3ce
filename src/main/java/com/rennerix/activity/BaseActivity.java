/*
 * Runs full-screen and banner ads from Admob, StartApp and Appnext, and offers exit and rate
 * dialogs. setContentView builds the full-screen ad objects through InitFullAds and starts
 * LoadAds. LoadAds asks only the network whose *_FULL_ACTIVE index equals the shared
 * Utils.AdsIndex. Load callbacks set Utils.ShowAds and that index, and failure callbacks switch
 * the index and retry once. ShowAds displays the loaded ad and clears the flags, so LoadAds must
 * run again before the next show. Banners are set up apart through InitBanner, and the lifecycle
 * overrides pause, resume and destroy whichever ad objects exist.
 */
package com.rennerix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lib.common.Utils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class BaseActivity extends Activity {
	/**
	 * True on API 11 (Honeycomb) or newer. It is set in onCreate and must be set before
	 * InitFullAds, which skips Appnext when it is false.
	 */
	public boolean IsNewAPI;
	/**
	 * Every LoadAds call sets this and a passing ShowAds clears it, so ShowAds does nothing until
	 * the next LoadAds.
	 */
	boolean IsAdsLoading = false;
	/** Load failures since the last LoadAds from outside; only the first tries the other network. */
	protected int AdsFailCount = 0;

	/**
	 * These stay null when their network id is empty, when InitBanner got -1 for their view, or,
	 * for Appnext, below API 11, so the lifecycle methods check them for null.
	 */
	AdView AdmobBanner;
	Banner StartAppBanner;
	StartAppAd Startapp;
	InterstitialAd Admob;
	Interstitial AppNextAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK init runs before super.onCreate, and only when ads are on and a StartApp app id
		// is set.
		if (!Utils.DisabelAds && Utils.STARTAPP_APP.length() > 0){
			StartAppSDK.init(this, Utils.STARTAPP_APP, false);
		}
		super.onCreate(savedInstanceState);
		IsNewAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (!Utils.DisabelAds) {
			// Each call rebuilds the ad objects, and the fail count resets so this fresh load
			// again gets its one fallback retry.
			InitFullAds();
			AdsFailCount = 0;
			LoadAds();
		}
	}

	public void InitFullAds() {
		// Init Admob
		if (!Utils.ADMOB_FULL.equalsIgnoreCase("")) {
			Admob = new InterstitialAd(getApplicationContext());
			Admob.setAdUnitId(Utils.ADMOB_FULL);
			Admob.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Utils.Log("Admob Loaded");
					Utils.ShowAds = true;
					Utils.AdsIndex = Utils.ADMOB_FULL_ACTIVE;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Utils.Log("Admob Error!");
					// On failure AdsIndex becomes 1 if this network's index is 0, otherwise 0, and
					// LoadAds retries with whichever network matches, once: a second failure stops.
					// With ADMOB_FULL_ACTIVE 0, AdsIndex becomes 1.
					Utils.AdsIndex = Utils.ADMOB_FULL_ACTIVE == 0 ? 1 : 0;
					if (AdsFailCount++ == 0) LoadAds();
				}
			});
		}
		// Init StartApp
		if (!Utils.STARTAPP_APP.equalsIgnoreCase("")) {
			Startapp = new StartAppAd(this);
		}
		
		// Init Appnext, only on API 11 and newer
	    if (!Utils.APPNEXT_APP.equalsIgnoreCase("") && IsNewAPI){
			AppNextAd = new Interstitial(this, Utils.APPNEXT_APP);
			AppNextAd.setOnAdLoadedCallback(new OnAdLoaded() {
				
				@Override
				public void adLoaded() {
					Utils.Log("AppNextAd Loaded");
					Utils.ShowAds = true;
					Utils.AdsIndex = Utils.APPNEXT_FULL_ACTIVE;
				}
			});
			AppNextAd.setOnAdErrorCallback(new OnAdError() {
				@Override
				public void adError(String message) {
					Utils.Log("AppNextAd Error");
					// This uses the same switch-and-retry-once fallback as the Admob listener and
					// shares AdsFailCount with it.
					Utils.AdsIndex = Utils.APPNEXT_FULL_ACTIVE == 0 ? 1 : 0;
					if (AdsFailCount++ == 0) LoadAds();
				}
			});
		}
	}

	public void LoadAds() {
		// This is marked true even with ads disabled. The objects used below must already exist,
		// so InitFullAds has to run first or the load calls meet null.
		IsAdsLoading = true;
		if (!Utils.DisabelAds) {
			// With AdsIndex 0 and ADMOB_FULL_ACTIVE 0, Admob loads, and another network loads too
			// only if its index is also 0.
			if (Utils.ADMOB_FULL_ACTIVE == Utils.AdsIndex && !Utils.ADMOB_FULL.equalsIgnoreCase("")) {
				Utils.Log("Load Admob");
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder()
				  .addTestDevice("1FEAF8E566E418CE5CF52C0194FFBF2D")
				  .addTestDevice("1E8C60114241A7E38B6E25AFB8A10FDC")
				  .build();
		
				// Load ads into Interstitial Ads
				Admob.loadAd(adRequest);
			}

			if (Utils.STARTAPP_FULL_ACTIVE == Utils.AdsIndex && !Utils.STARTAPP_APP.equalsIgnoreCase("")) {
				Utils.Log("Load StartApp");
				// Each load attaches a new listener whose callbacks mirror the Admob ones.
				Startapp.loadAd(new AdEventListener() {
					@Override
					public void onReceiveAd(Ad ad) {
						Utils.Log("Startapp Loaded");
						Utils.ShowAds = true;
						Utils.AdsIndex = Utils.STARTAPP_FULL_ACTIVE;
					}

					@Override
					public void onFailedToReceiveAd(Ad ad) {
						Utils.Log("Startapp Error!");
						Utils.AdsIndex = Utils.STARTAPP_FULL_ACTIVE == 0 ? 1 : 0;
						if (AdsFailCount++ == 0) LoadAds();
					}
				});
			}
			
			if (Utils.APPNEXT_FULL_ACTIVE == Utils.AdsIndex && !Utils.APPNEXT_APP.equalsIgnoreCase("") && IsNewAPI) {
				Utils.Log("Load Appnext");
				AppNextAd.loadAd();
			}
		}

	}

	public void ShowAds() {
		// All three must hold: ads are on, some network reported a load, and LoadAds ran since the
		// last show.
		if (!Utils.DisabelAds && Utils.ShowAds && IsAdsLoading) {
			// The counter and both flags reset even if no branch below ends up showing an ad.
			Utils.CountEvent = 0;
			Utils.ShowAds = false;
			if (Utils.ADMOB_FULL_ACTIVE == Utils.AdsIndex && Admob != null && Admob.isLoaded()) {
				Utils.Log("Show Admob");
				Admob.show();
			}

			// StartApp is shown with no loaded check, unlike Admob and Appnext.
			if (Utils.STARTAPP_FULL_ACTIVE == Utils.AdsIndex && Startapp != null) {
				Utils.Log("Show StartApp");
				Startapp.showAd();
			}
			
			if (Utils.APPNEXT_FULL_ACTIVE == Utils.AdsIndex && AppNextAd != null && AppNextAd.isAdLoaded() && IsNewAPI) {
				Utils.Log("Show Appnext");
				AppNextAd.showAd();
			}
			IsAdsLoading = false;
		}

	}

	public void InitBanner(int AdmobViewId, int StartAppViewId) {
		if (!Utils.DisabelAds) {
			// An id of -1 means the layout has no banner view of that kind.
			if (AdmobViewId != -1){
				AdmobBanner = (AdView) findViewById(AdmobViewId);
				AdmobBanner.setVisibility(View.INVISIBLE);
			}
			
			if (StartAppViewId != -1){
				StartAppBanner = (Banner) findViewById(StartAppViewId);
				StartAppBanner.hideBanner();
			}
			
			// The Admob banner wins. StartApp's shows only when Admob's is not active at index 0
			// or has no view. For example, ADMOB_BANNER_ACTIVE 1 and STARTAPP_BANNER_ACTIVE 0 with
			// a StartApp view shows only the StartApp banner.
			if (Utils.ADMOB_BANNER_ACTIVE == 0 && AdmobBanner != null) {
				Utils.Log("Init Admob Banner");
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder()
				  .addTestDevice("1FEAF8E566E418CE5CF52C0194FFBF2D")
				  .addTestDevice("1E8C60114241A7E38B6E25AFB8A10FDC")
				  .build();
		        // Start loading the ad in the background.
				AdmobBanner.loadAd(adRequest);				
				// The view turns visible as soon as loading starts, not when the ad arrives.
				AdmobBanner.setVisibility(View.VISIBLE);
			} else if(Utils.STARTAPP_BANNER_ACTIVE == 0 && StartAppBanner != null){
				Utils.Log("Init StartApp Banner");
				StartAppBanner.showBanner();
			}
		}

		
	}


	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if(AdmobBanner != null)
			AdmobBanner.resume();
		
		if(Startapp != null)
			Startapp.onResume();
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		// Ads pause before super.onPause, the reverse of the order in onResume.
		if(AdmobBanner != null)
			AdmobBanner.pause();
		
		if(Startapp != null)
			Startapp.onPause();
		
		super.onPause();
	}
	
    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
    	// Only the Admob banner is destroyed here.
    	if(AdmobBanner != null)
			AdmobBanner.destroy();
        super.onDestroy();
    }

	public void ShowExitAndRate(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Exit Or Rate App!");
		alert.setMessage("If you like this app, Please rate 5* for us. Thank you!");

		alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    finish();
		  }
		});

		// Rate opens the store page for this app's own package name. Cancel has no listener and
		// only closes the dialog.
		alert.setNegativeButton("Rate It!", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    Utils.OpenStoreLink(BaseActivity.this, getApplicationInfo().packageName);
		  }
		});
		alert.setNeutralButton("Cancel", null);
		alert.show();
	}
	
	public void ShowExit(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Exit!");
		alert.setMessage("Are you want sure exit app?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    finish();
		  }
		});
		alert.setNeutralButton("Cancel", null);
		alert.show();
	}


}
