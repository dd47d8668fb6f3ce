/*
 * Runs one GET in the background. A 200 response body goes to the optional IDataProcess, whose
 * boolean becomes the task result. onPostExecute then calls OnSuccess or OnError on the main
 * thread.
 */
package com.lib.common;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequest extends AsyncTask<Void, Void, Boolean>{

	String Url;
	IHttpRequestCallback Callback;
	IDataProcess DataProcess;
	
	public HttpRequest(String Url, IHttpRequestCallback Callback, IDataProcess DataProcess) {
		this.Url = Url;
		this.Callback = Callback;
		this.DataProcess = DataProcess;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String data = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
		    HttpGet httpget = new HttpGet(Url);
		    HttpResponse response;		  
		    response = httpclient.execute(httpget);			 
		    // Non-200 statuses and IOExceptions both fall through to false. With no processor, any
		    // 200 reply counts as success.
		    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		       HttpEntity entity = response.getEntity();
		     
		       data = EntityUtils.toString(entity);		     
		       if(DataProcess != null){
		    	   return DataProcess.Process(data);
		       }
		       return true;
		    } 
		} catch (IOException e) {
		   e.printStackTrace();
		   Utils.Log("IOException Data " + data);
		} finally {
		   // The client is shut down on every exit path, including the early returns.
		   httpclient.getConnectionManager().shutdown();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// With no callback the result is dropped, as happens for vote requests.
		if(Callback != null){
			if(result)
				Callback.OnSuccess();
			else 
				Callback.OnError();
		}
	}		
	
}
