/*
 * One slide-menu entry, holding a type and the name that MainActivity matches on.
 */
package com.lib.common;

public class MenuObject extends BaseObject{
	public int Type;
	public String Name;
	public MenuObject(int Type, String Name) {
		this.Type = Type;
		this.Name = Name; 
	}	
}
