/*
 * Holds one grid entry: either a downloaded base with image and icon URLs and a vote count, or an
 * inserted campaign entry flagged by IsAds. It is Serializable so it can travel in a fragment's
 * argument Bundle.
 */
package com.brirovex.mapforclashofclans;

import com.lib.common.BaseObject;

import java.io.Serializable;

public class CocBase extends BaseObject implements Serializable {
	public int Id;
	public int Type;
	public String Title;
	public String User;
	public String Icon;
	public String Image;
	public int Vote;
	public int Review;
	public boolean IsAds = false;
	
	public CocBase() {
		Title = "";
		User = "";
		Icon = "";
		Image = "";
		IsAds = false;
	}
	
	public CocBase(int Id, int Type, String User, String Title, String Icon, String Image, int View, int Vote, boolean IsAds){
		this.Id = Id;
		this.Type = Type;
		this.Title = Title;
		this.User = User;
		this.Icon = Icon;
		this.Image = Image;
		this.Vote = Vote;
		this.IsAds = IsAds;
	}
}
