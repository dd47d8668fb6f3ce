/*
 * Fetches the app's configuration JSON and spreads it into Utils static fields: the version,
 * interstitial and banner ad settings, menu entries and active campaigns. The four readers run in
 * a fixed order inside one try. A JSONException in a later reader leaves the earlier fields
 * already updated and makes the request report failure through the caller's callback.
 */
package com.lib.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestData extends HttpRequest{
	
	/**
	 * Gates the diagnostic log lines in every reader.
	 */
	static boolean ShowLog = true;
	
	public HttpRequestData(String Url, IHttpRequestCallback Callback) {
		super(Url, Callback, new IDataProcess() {
			@Override
			public boolean Process(String Data) {
				if(ShowLog){
					Utils.Log("Process Data");
				}
				try {
					JSONObject json = new JSONObject(Data);					
					GetVersion(json);
					GetAds(json);
					GetMenu(json);
					GetCampaign(json);
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				return false;
			}
			private void GetVersion(JSONObject json) throws JSONException{
				if(json.has("version")){
					String Version = json.getString("version");
					if(Version != null){
						Utils.Version = Version;
					}
				}
			}
			// Menu items are appended and nothing here clears MenuList, so a second run would add
			// the same items again.
			private void GetMenu(JSONObject json) throws JSONException{
				JSONArray jsonArray = json.optJSONArray("menu");
				if(jsonArray == null) return;
				for (int i = 0; i < jsonArray.length(); i ++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					int Type = jsonObject.getInt("type");					
					String Name = jsonObject.getString("name");
					MenuObject item = new MenuObject(Type, Name);
					Utils.MenuList.add(item);
					
					if(ShowLog) Utils.Log("#Menu Name " + Name + " Type " + Type);
				}				
			}
			private void GetAds(JSONObject json) throws JSONException{
				JSONArray jsonArray = json.optJSONArray("ads");
				if(jsonArray == null) return;
				// The ads array is read by position: element 0 must hold the interstitial list and
				// element 1 the banner list. A missing key throws JSONException, which aborts the
				// remaining readers.
				JSONArray jsonArrayInterstitial = jsonArray.getJSONObject(0).getJSONArray("interstitial");
				if(jsonArrayInterstitial == null) return;
				for (int i = 0; i < jsonArrayInterstitial.length(); i ++) {
					JSONObject jsonObject = jsonArrayInterstitial.getJSONObject(i);
					
					int Type = jsonObject.getInt("type");
					int Active = jsonObject.getInt("active");										
					String AppId = jsonObject.getString("app_id");
					
					// The type selects where the values go: 0, 1 and 2 each store an app id and an
					// active flag. Type -1 reuses active as the event threshold, so active 4 means
					// an ad after four counted events. Other types are only logged.
					if(Type == 0){
						Utils.ADMOB_FULL = AppId;
						Utils.ADMOB_FULL_ACTIVE = Active;
					}else if(Type == 1){
						Utils.STARTAPP_APP = AppId;
						Utils.STARTAPP_FULL_ACTIVE = Active;
					}else if(Type == 2){
						Utils.APPNEXT_FULL_ACTIVE = Active;
						Utils.APPNEXT_APP = AppId;
					}else if(Type == -1){
						Utils.MAX_COUNT_EVENT = Active;
					}
					
					if(ShowLog) Utils.Log("#Full Type " + Type + " AppId " + AppId + " Active " + Active);
				}
				JSONArray jsonArrayListBanner = jsonArray.getJSONObject(1).getJSONArray("banner");
				if(jsonArrayListBanner == null) return;
				for (int i = 0; i < jsonArrayListBanner.length(); i ++) {
					JSONObject jsonObject = jsonArrayListBanner.getJSONObject(i);
					
					int Type = jsonObject.getInt("type");
					int Active = jsonObject.getInt("active");
					// Negative active values are skipped, leaving the earlier banner setting
					// unchanged.
					if(Active < 0) continue;										
					
					if(Type == 0)
						Utils.ADMOB_BANNER_ACTIVE = Active;
					else if(Type == 1){
						Utils.STARTAPP_BANNER_ACTIVE = Active;
					}
					if(ShowLog) Utils.Log("#Banner Type " + Type + " Active " + Active);
				}
				
			}
			private void GetCampaign(JSONObject json) throws JSONException{
				JSONArray jsonArray = json.optJSONArray("campaign");
				if(jsonArray == null) return;
				for (int i = 0; i < jsonArray.length(); i ++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					String Name = jsonObject.getString("name");					
					String Package = jsonObject.getString("package");
					String Icon = jsonObject.getString("icon");
					int Active = jsonObject.getInt("active");
					
					// Only campaigns with active equal to 0 are added to CampaignList; every
					// campaign is logged.
					if(Active == 0){
						CampaignObject camp = new CampaignObject(Name, Package, Icon);
						Utils.CampaignList.add(camp);						
					}	
					
					if(ShowLog) Utils.Log("#Campaign Name " + Name + " Package " + Package + " Icon " + Icon);
				}
			}
		});	
	}

}
