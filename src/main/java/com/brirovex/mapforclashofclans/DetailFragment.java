/*
 * Shows one entry full-screen. The constructor copies the chosen item from Utils.ObjectList into
 * the argument Bundle, and onActivityCreated reads it back, loads the image with Picasso and
 * reveals the user and vote panel only after the image arrives. The options menu adds two items.
 * Share writes the shown bitmap to a JPEG on external storage and opens a share chooser. Vote
 * raises the vote count and reports it to the server through HttpRequest. Views are looked up on
 * the activity, so the image layout must be in the activity's view tree before onActivityCreated
 * runs.
 */
package com.brirovex.mapforclashofclans;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.common.HttpRequest;
import com.lib.common.IDataProcess;
import com.lib.common.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class DetailFragment extends Fragment{

	//Variables
	Context context;
	TouchImageView img;
	CocBase object;
	int objectIndex;
	ProgressBar Progress;
	TextView User, Vote;
	
	/** The system re-creates the fragment with this constructor, on rotation or restore. */
	public DetailFragment() {
	}
	
	/**
	 * Reads the item at objectIndex from the shared list and stores it under "object" in the
	 * arguments. That Bundle is what onActivityCreated reads, so the entry survives re-creation
	 * through the empty constructor. The index must be valid for Utils.ObjectList at call time.
	 */
	public DetailFragment(Context context, int objectIndex) {
		this.context = context;
		this.objectIndex = objectIndex;
		object = (CocBase) Utils.ObjectList.get(objectIndex);
		Bundle args = new Bundle();
		args.putSerializable("object", object);
		setArguments(args);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image, container, false);        
        return view;
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);		
		// Always takes the entry from the arguments rather than the field, so the same path works
		// for fresh and re-created fragments.
		object = (CocBase) getArguments().getSerializable("object");
		
		//Update ActionBar Menu
		setHasOptionsMenu(true);
		// The title reads like "Hall 9 > Title", using the hall last chosen from the menu.
		getActivity().getActionBar().setTitle("Hall " + MainActivity.HallSelect + " > " + object.Title);
		
		//Get info text views
		User = (TextView)getActivity().findViewById(R.id.txtUser2);
		Vote = (TextView)getActivity().findViewById(R.id.txtVote2);
		
	
		// The text stays empty and the panel stays hidden until Picasso reports success.
		User.setText("");
		Vote.setText("");		
		
		final LinearLayout layoutInfo = (LinearLayout)getActivity().findViewById(R.id.layoutInfo);
		layoutInfo.setVisibility(View.INVISIBLE);		
		
		//Update Image
		Progress = (ProgressBar)getActivity().findViewById(R.id.image_progress);
		img = (TouchImageView)getActivity().findViewById(R.id.imgView);
		Progress.setVisibility(View.VISIBLE);
		// With a null Image the spinner stays visible and the panel stays hidden, since neither
		// callback runs.
		if(object.Image != null){
			Picasso.
			with(getActivity()).
			load(object.Image).
			into(img, new Callback() {
				@Override
				public void onSuccess() {
					// Picasso delivers these callbacks on the main thread, so touching the views
					// here is allowed.
					SetText();
					Progress.setVisibility(View.INVISIBLE);
					layoutInfo.setVisibility(View.VISIBLE);
				}
				@Override
				public void onError() {
					Progress.setVisibility(View.INVISIBLE);
					Utils.ShowToast(getActivity(), "Could not load this base.", true);
				}
			});
		}
		
		
		((MainActivity)getActivity()).ShowAds();
	}	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {		
		super.onCreateOptionsMenu(menu, inflater);		
		// Items here are added with group Menu.NONE, so clearing that group first keeps repeated
		// menu creation from stacking duplicate Share and Vote items.
		menu.removeGroup(Menu.NONE);
		//Update Share Action
		MenuItem item_share = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Share");
		item_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onMenuItemClick(MenuItem item) {				
				try {
					// Takes the bitmap Picasso placed in the view. If the drawable is absent or
					// not a BitmapDrawable, the resulting exception lands in the outer catch and
					// shows an error dialog.
					Bitmap bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
					
					File filepath = Environment.getExternalStorageDirectory();
					File dir = new File(filepath.getAbsolutePath() + "/CocMap/");
					dir.mkdirs();
					// The file name is the current time in milliseconds plus ".jpg", so each share
					// writes a new file in the CocMap folder.
					long time = System.currentTimeMillis();
					
					File file = new File(dir, time + ".jpg");
					
					try {
						Intent share = new Intent(Intent.ACTION_SEND);
					    share.setType("*/*");						    
					    OutputStream out = new FileOutputStream(file);
					    // The stream is closed in finally even if compression fails; that failure
					    // then reaches the inner catch and its dialog.
					    try {
					    	bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					    	out.flush();
					    } finally {
					    	out.close();
					    }
					    // The file URI is attached as the stream, together with a text line
					    // linking to this app's store page, built from its package name.
					    Uri uri = Uri.fromFile(file);	
					    
					    String appPackageName = getActivity().getApplicationInfo().packageName;
					    String AppLink = "http://play.google.com/store/apps/details?id=" + appPackageName;
					    
					    share.putExtra(Intent.EXTRA_STREAM, uri);
					    share.putExtra(Intent.EXTRA_TEXT, "View more Clash of Clan base at here: " + AppLink);					    
					    startActivity(Intent.createChooser(share, "Share Base"));
					} catch (Exception e) {
						e.printStackTrace();
						MyUtils.ShowOkDialog(getActivity(), "Error!", e.getMessage());
					}					
				} catch (Exception e) {
					MyUtils.ShowOkDialog(getActivity(), "Error!", e.getMessage());
				}
				
				// Returning false leaves the click unconsumed, so the system's default handling
				// for the item still runs.
				return false;
			}
		});
		item_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		//Update Vote Action
		MenuItem item_vote = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Vote");
		item_vote.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onMenuItemClick(MenuItem item) {	
				// Campaign entries (IsAds) are not voted on.
				if(!object.IsAds){
					//Update vote increment value
					object.Vote ++;
					
					//Prepare data process
					String Url = Utils.SERVER_URL_2 + "update_vote.php?id=" + object.Id + "&vote=" + object.Vote;
					// No completion callback is passed. Only a reply body of "Done", ignoring
					// case, shows the toast; any other reply or a failed request stays silent.
					HttpRequest request = new HttpRequest(Url, null, new IDataProcess(){
						@Override
						public boolean Process(String Data) {
							if(Data.equalsIgnoreCase("Done")){
								Utils.ShowToast(getActivity(), "You voted this base!", false);
							}
							return false;
						}
					});
					//Execute data process
					request.execute();
				}				
				return false;
			}
		});
		item_vote.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
	}	
	/**
	 * Registers a JPEG file path with the media store so galleries can list it, with DATE_TAKEN
	 * set to the time of the insert.
	 */
	public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/**
	 * Called only after the image loads. The "" prefix renders the int vote as text and turns a
	 * null User into the text "null" rather than failing.
	 */
	public void SetText(){
		User.setText("" + object.User);
		Vote.setText("" + object.Vote);	    
	}	
}
