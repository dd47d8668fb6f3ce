/*
 * Lets the user pick a picture, enter a title, a name and a town hall level, and submit them as a
 * base. Picking decodes a downsampled bitmap into the preview. Submitting validates the fields,
 * starts two threads that post the full picture and a small icon as Base64 form data, and sends an
 * insert request that joins both threads first. The threads and the request share the UploadFailed
 * flag and the progress dialog, which onActivityCreated creates before any button press. Success
 * also returns to a fresh grid.
 */
package com.brirovex.mapforclashofclans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.common.HttpRequest;
import com.lib.common.IDataProcess;
import com.lib.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UploadFragment extends Fragment {
	
	/**
	 * Request code passed to the picker and matched in onActivityResult to recognise its result.
	 */
	public static int PICK_IMAGE_REQUEST = 1;
	ProgressDialog mProgressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Uploading...");
        mProgressDialog.setMessage("Uploading...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
		// The preview fills the screen width and 1/2.5 of its height, e.g. 1080x1920 gives
		// 1080x768. Tapping it opens a chooser for any image type.
		ImageView img = (ImageView)getActivity().findViewById(R.id.imgUpload);
		int Width = MyUtils.getScreenSize(getActivity()).x;
		int Height = (int)(MyUtils.getScreenSize(getActivity()).y / 2.5);
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(Width, Height);
		img.setLayoutParams(parms);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
			}
		});
		final TextView txtTitle = (TextView)getActivity().findViewById(R.id.txtTitle);
		final TextView txtName = (TextView)getActivity().findViewById(R.id.txtName);
		final TextView txtHall = (TextView)getActivity().findViewById(R.id.txtHall);
		txtTitle.setText("");
		txtName.setText("");
		txtHall.setText("");
		Button btnUploadImage = (Button)getActivity().findViewById(R.id.btnUploadImage);
		btnUploadImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				try
				{
					String pTitle = txtTitle.getText().toString();
					String pUser = txtName.getText().toString();
					// An empty or non-numeric level counts as 0, so the level check below asks for one.
					int iHall = 0;
					try {
						iHall = Integer.parseInt(txtHall.getText().toString());
					} catch (NumberFormatException e) {
					}
					// Checks run in the order name, title, level, so only the first problem is
					// reported; the level must be 6 to 11 inclusive.
					if(pUser.length() < 1)
					{
						Utils.ShowOkDialog(getActivity(), "Error!", "Please input your name!");
					}
					else if(pTitle.length() < 1)
					{
						Utils.ShowOkDialog(getActivity(), "Error!", "Please input title!");
					}
					else if(iHall > 11 || iHall < 6)
					{
						Utils.ShowOkDialog(getActivity(), "Error!", "Please input town hall level from 6 to 11!");
					}
					else
					{
						// One second-resolution timestamp and a random number name both files, so
						// uploads in the same second differ. The icon uses the same stem plus "_icon".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
						String currentDateandTime = sdf.format(new Date()) + "_" + (int) (Math.random() * 1000000);
						ImageView img = (ImageView)getActivity().findViewById(R.id.imgUpload);
						String ImageName = currentDateandTime + ".jpg";
						String IconName = currentDateandTime + "_icon.jpg";
						// No drawable means nothing was picked yet. A drawable that is not a
						// BitmapDrawable makes the cast below throw, which the outer catch turns
						// into the upload error toast.
						Drawable drawAble = img.getDrawable();
						if(drawAble == null)
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
							alert.setTitle("Image Uploaded!");
							alert.setMessage("Please select image!");
							alert.setNeutralButton("Ok", null);
							alert.show();
						}
						else
						{
							Bitmap bitmap = ((BitmapDrawable) drawAble).getBitmap();
							mProgressDialog.show();
							// Reset before the threads start, since the field keeps its value from
							// a previous submission.
							UploadFailed = false;
							final Thread ImageUpload = UploadBitmap(bitmap, ImageName, iHall, false);
							
							// Scales to fit inside 250x250 while keeping the aspect ratio, e.g.
							// 1000x500 becomes 250x125. The full picture is sent at its decoded
							// size.
							Matrix m = new Matrix();
							m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
							                new RectF(0, 0, 250, 250),
							                Matrix.ScaleToFit.CENTER);
							Bitmap bitmapIcon = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
							// Both uploads run on their own threads. The insert request below
							// waits for them and is sent only if both succeeded.
							final Thread IconUpload = UploadBitmap(bitmapIcon, IconName, iHall, true);
							// Only title and user are URL-encoded; the two file names consist of
							// digits, underscores and .jpg, so they need no escaping. They are the
							// same names the two threads post.
							String Url = Utils.SERVER_URL_2 + "insert_base.php?hall=" + iHall + "&title=" + URLEncoder.encode(pTitle) + "&user=" + URLEncoder.encode(pUser) + "&icon=" + IconName + "&image=" + ImageName;
							HttpRequest request = new HttpRequest(Url, null, new IDataProcess() {
								
								@Override
								public boolean Process(String Data) {
									Utils.Log(Data);
									// Only a reply of Done, in any letter case, counts as success;
									// any other text leads to the error toast.
									if(Data.equalsIgnoreCase("Done"))
									{
										ShowUploadSuccess();
									}
									else
									{
										ShowUploadError();
									}
									return true;
								}
							}) {
								@Override
								protected Boolean doInBackground(Void... params) {
									try {
										// Joining both threads also makes their writes to
										// UploadFailed visible here before the flag is read.
										ImageUpload.join();
										IconUpload.join();
									} catch (InterruptedException e) {
										UploadFailed = true;
									}
									// A failed upload, or an insert that gets no reply, is an error.
									if (UploadFailed || !super.doInBackground(params)) {
										ShowUploadError();
									}
									return false;
								}
							};
							request.execute();
						}
					}
				}
				catch(Exception e)
				{
					// Any exception while preparing, for example from the cast or from
					// compression, hides the dialog and reports the error.
					mProgressDialog.hide();
					ShowUploadError();
				}
			}
		});
	}
	
	InputStream inputStream;
	/** Set by an upload that fails; the insert request reads it after both uploads end. */
	boolean UploadFailed;
	/**
	 * Sends the bitmap as a Base64 JPEG at quality 90 with its name, hall and target folder.
	 * Network work runs off the main thread because Android forbids it there. A failure is logged
	 * and toasted; it, or a reply other than 200, sets UploadFailed. Returns the started thread.
	 */
	Thread UploadBitmap(Bitmap bitmap, String Name, int Hall, boolean IsIcon)
	{
		// Compression and Base64 encoding run on the calling thread before the worker starts, so
		// the worker only sends the prepared form pairs.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		byte[] byte_arr = stream.toByteArray();
		final String image_str = Base64.encodeToString(byte_arr, Base64.DEFAULT);
		final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("image",image_str));
		nameValuePairs.add(new BasicNameValuePair("name",Name));
		nameValuePairs.add(new BasicNameValuePair("hall", Hall + ""));
		nameValuePairs.add(new BasicNameValuePair("folder", IsIcon ? "icon" : "image"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				try
				{
					Utils.Log("RUN");
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(Utils.SERVER_URL_2 + "upload_image.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Any status other than 200 marks the whole submission failed, and the
					// connection is still shut down afterwards.
					if (httpclient.execute(httppost).getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						UploadFailed = true;
					}
					httpclient.getConnectionManager().shutdown();
				}
				catch (final Exception e)
				{
					UploadFailed = true;
					Utils.Log("Error");
					Utils.ShowToast(getActivity(), "ERROR: " + e.getMessage(), true);
				}
			}
		});
		// The caller gets the started thread so it can join it.
		t.start();
		return t;
    }
	/**
	 * Shared by the failure paths: a failed upload, an unexpected insert reply, or an exception
	 * while preparing.
	 */
	private void ShowUploadError()
	{
		mProgressDialog.dismiss();
		Utils.ShowToast(getActivity(), "Can not upload!", true);
	}
	
	private void ShowUploadSuccess()
	{
		mProgressDialog.dismiss();
		Utils.ShowToast(getActivity(), "Your base already uploaded! It will take several hours to be available on application. Thank you!", true);
		// runOnUiThread lets the fragment change run from any thread. The new grid fragment starts
		// again from its first page.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((MainActivity)getActivity()).OnSelectedMenu(0);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment, new MyGridFragment(), "GridFragment");
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries a URI is used; a cancelled pick leaves the current
		// preview as it was.
		if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			try {
				// This decodes the image at a power-of-two fraction of its size, at most 2048 pixels a side.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the size; the stream is then reopened because that
				// decode consumed it.
				options.inJustDecodeBounds = true;
				InputStream in = getActivity().getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Doubles the sample size until the longer side fits, e.g. 5000x3000 stops at 4
				// and decodes to about 1250x750.
				while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
					options.inSampleSize *= 2;
				}
				in = getActivity().getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				ImageView imageView = (ImageView)getActivity().findViewById(R.id.imgUpload);
				imageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
