/*
 * Holds one drawer entry: its title text and icon resource id.
 */
package com.rennerix.slidingmenu;

public class SlideMenuItem {
	public String Title;
	public int Icon;

	public SlideMenuItem(String Title, int Icon) {
		this.Title = Title;
		this.Icon = Icon;
	}
}
