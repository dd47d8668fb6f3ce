/*
 * Hosts the slide menu, the banner and the fragment area, and loads a hall's entries from the
 * server when a hall item is chosen. LoadData clears Utils.ObjectList and fetches the hall JSON
 * through HttpRequest. It then fills and shuffles the list, mixes in campaign entries, and on
 * success swaps in a new MyGridFragment that reads that list. Back-stack changes and hall picks
 * advance Utils.CountEvent; reaching Utils.MAX_COUNT_EVENT resets the ad counters and loads an ad.
 * HallSelect is static so DetailFragment and the URL builder read the current hall.
 */
package com.brirovex.mapforclashofclans;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.rennerix.activity.SlideMenuActivity;
import com.lib.common.CampaignObject;
import com.lib.common.HttpRequest;
import com.lib.common.IDataProcess;
import com.lib.common.IHttpRequestCallback;
import com.lib.common.Utils;

import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends SlideMenuActivity {
	
	//Variables
	public static int HallSelect = 0;
	ProgressDialog ProgressDialog = null;
	MyGridFragment myfragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		
		//Initilize layout
		setContentView(R.layout.main);
		
		FragmentManager fm = getFragmentManager();
		// Each back-stack change counts as one event. With MAX_COUNT_EVENT 5, the fifth change
		// resets the counters and calls LoadAds, and counting starts again from zero.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
		    @Override
		    public void onBackStackChanged()
		    {
		    	Utils.CountEvent ++;			    	
				Utils.Log("#Event count " + Utils.CountEvent + " Max Count " + Utils.MAX_COUNT_EVENT);
				if(Utils.CountEvent >= Utils.MAX_COUNT_EVENT)
				{
					Utils.CountEvent = 0;		
					Utils.AdsIndex = 0;
					AdsFailCount = 0;
					LoadAds();
				}
		    }
		});
		
		//Initilize loading screen
		ProgressDialog = new ProgressDialog(this);
		// Shown by LoadData and dismissed by either request callback.
		ProgressDialog.setTitle("Please Wait!");
		ProgressDialog.setMessage("Downloading...");		
		
		//Initilize banner ad
		InitBanner(R.id.adView, R.id.startAppBanner);
		
		//Initilize slide menu
		InitSlideMenu(savedInstanceState, R.id.drawer_layout, R.id.list_slidermenu);
	}
	/**
	 * Process parses the body off the main thread; then OnSuccess or OnError runs on the main
	 * thread, chosen by Process's result.
	 */
	private void LoadData(int Hall){
		// The list is cleared before the request, so a failed load leaves it empty.
		Utils.ObjectList.clear();
		ProgressDialog.show();
		
		String Package = getApplicationInfo().packageName;
		String Url = Utils.SERVER_URL_2 + "json_data/data_hall_" + Hall + ".php?package=" + Package;
		Utils.Log("Load Data: " + Url);
		HttpRequest request = new HttpRequest(Url, new IHttpRequestCallback() {				
				@Override
				public void OnSuccess() {
					ProgressDialog.dismiss();
					try {
						myfragment = new MyGridFragment();						
						FragmentManager fragmentManager = getFragmentManager();
						// The grid is swapped in without adding to the back stack, so Back does
						// not return to an earlier hall's grid.
						fragmentManager.beginTransaction().replace(R.id.fragment, myfragment).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				@Override
				public void OnError() {
					ProgressDialog.dismiss();
				}
			}, new IDataProcess() {				
				@Override
				public boolean Process(String Data) {					
					try {
						JSONObject json = new JSONObject(Data);
						JSONArray jsonArray = json.optJSONArray("data");
						// A body without a "data" array, or one that fails to parse, returns
						// false. OnError then only dismisses the dialog, and no grid is shown.
						if(jsonArray != null){
							for (int i = 0; i < jsonArray.length (); i++) {	
								JSONObject jsonObject = jsonArray.getJSONObject(i);	
								int Id = jsonObject.getInt("id");
								int Hall = jsonObject.getInt("hall");								
								String Title = jsonObject.getString("title");
								String User = jsonObject.getString("user");
								String Icon = jsonObject.getString("icon");
								String Image = jsonObject.getString("image");								
								int Vote = jsonObject.getInt("vote");
								int View = jsonObject.getInt("view");
								// The URLs use HallSelect rather than the item's own hall field.
								// The icon falls back to the full image when the icon name is
								// empty.
								String ImageUrl = Utils.SERVER_URL_2 + "images/" + HallSelect + "/image/" + Image;
								String IconUrl = ImageUrl;
								if(Icon.length() > 0){
									IconUrl = Utils.SERVER_URL_2 + "images/" + HallSelect + "/icon/" + Icon;
								}								
	
								CocBase base = new CocBase(Id, Hall, User, Title, IconUrl, ImageUrl, View, Vote, false);								
								Utils.ObjectList.add(base);
							}
							
							// The bases are shuffled before campaigns are inserted, so base order
							// differs on each load while campaigns still land near the front.
							Collections.shuffle(Utils.ObjectList, new Random(System.nanoTime()));
							
							Random r = new Random();
							for (int i = 0; i < Utils.CampaignList.size(); i ++) {
								CampaignObject campaignObject = Utils.CampaignList.get(i);
								String Icon = Utils.SERVER_URL_1 + campaignObject.Icon;
								// Campaign entries keep the package name in the Image field and
								// are flagged IsAds, which DetailFragment checks before voting.
								CocBase base = new CocBase(0, 0, "Admin", campaignObject.Name, Icon , campaignObject.Package, 1000, 1000, true);
								// The bound is half the current size once the size exceeds four,
								// else 1. With 10 entries the index is 0 to 4; with 3 entries it
								// is always 0. The size grows with each insert, so later campaigns
								// can get a slightly wider range.
								int index = r.nextInt(Utils.ObjectList.size() > 4 ? Utils.ObjectList.size()/2 : 1);
								Utils.ObjectList.add(index, base);
							}
							
							return true;
						}								
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		request.execute();		
	}
	@Override
	protected void OnSelectedMenu(int Position) {
		// Menu items are matched by their displayed name. When Utils.Publish is false, the Rate
		// item opens the upload screen instead.
		if(Utils.MenuList.get(Position).Name.equalsIgnoreCase("Rate Me!")){
			if(Utils.Publish){
				Utils.Rate(this);
			}else{
				FragmentTransaction transaction = getFragmentManager().beginTransaction();				
		        transaction.replace(R.id.fragment, new UploadFragment());
		        transaction.addToBackStack(null);
		        transaction.commitAllowingStateLoss();
			}
		}			
		else if(Utils.MenuList.get(Position).Name.equalsIgnoreCase("Upload Base")){
			FragmentTransaction transaction = getFragmentManager().beginTransaction();				
	        transaction.replace(R.id.fragment, new UploadFragment());
	        transaction.addToBackStack(null);
	        transaction.commitAllowingStateLoss();
		}
		else {
			Utils.AppTitle = Utils.MenuList.get(Position).Name;
			// A hall pick counts as two events toward the ad threshold.
			Utils.CountEvent += 2;
			
			// The hall number is the menu position plus six, so position 3 loads hall 9.
			HallSelect = Position + 6;
			LoadData(HallSelect);
		}	
	}

	@Override
	public void onBackPressed(){
		// While the grid is the active screen, Back shows the exit-and-rate prompt instead of
		// leaving.
		if(myfragment != null && myfragment.isFragmentUIActive()){
			ShowExitAndRate();
		}else{
			super.onBackPressed();
		}
	}	
	
}
