/*
 * Fetches a config file at startup and hands control to the subclass once it loads. Init builds
 * ConfigUrl from Utils.SERVER_URL_2 and ConfigName and calls RequestData. On failure RequestData
 * sets IsError and shows a toast, and a tap on the layout then retries.
 */
package com.rennerix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lib.common.HttpRequestData;
import com.lib.common.IHttpRequestCallback;
import com.lib.common.Utils;

public abstract class BaseSplashActivity extends Activity {
	
	public abstract void OnLoadDataSuccess();
	boolean IsError;
	String ConfigUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before the subclass calls setContentView, and Init
		// needs that layout for findViewById.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void Init(String ServerUrl1, String ServerUrl2, String ConfigName, int LayoutId){
		Utils.Init(ServerUrl1, ServerUrl2);
		IsError = false;
		ConfigUrl = Utils.SERVER_URL_2 + ConfigName;
		
		// Touching the layout retries after an error
		ViewGroup layout = (ViewGroup)findViewById(LayoutId);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(IsError){
					// The flag is cleared first, so taps during a retry start nothing until a new
					// error.
					IsError = false;
					RequestData();
					Utils.ShowToast(BaseSplashActivity.this, "Retrying...", false);
				}
			}
		});
		
		RequestData();
	}
	
	public void RequestData(){
		Utils.Log("Load Data " + ConfigUrl);
		new HttpRequestData(ConfigUrl, new IHttpRequestCallback() {

			@Override
			public void OnSuccess() {
				OnLoadDataSuccess();
			}

			@Override
			public void OnError() {
				IsError = true;
				Utils.Log("Error Load Data");
				Utils.ShowToast(BaseSplashActivity.this, "Can not get data! Please touch screen to try again!", false);
			}
		}).execute();
	}
}
