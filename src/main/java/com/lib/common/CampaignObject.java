/*
 * One promoted app read from configuration: its display name, package, and an icon path that is
 * appended to a server URL.
 */
package com.lib.common;

public class CampaignObject {
	public String Name;
	public String Package;
	public String Icon;
	
	public CampaignObject(String Name, String Package, String Icon) {
		this.Name = Name;
		this.Package = Package;
		this.Icon = Icon;
	}
}
