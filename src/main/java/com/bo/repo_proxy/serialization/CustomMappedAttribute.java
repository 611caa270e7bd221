/*
 * Holds a custom mapped attribute's name, friendly name and list of authentication modes. The
 * three-argument constructor turns each source in an SDK attribute-sources object into an
 * AuthenticationMode. getSourcesVal and setSources(short[]) convert that list to and from numeric
 * values.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants.AuthenticationMode;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributeSource;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributeSources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomMappedAttribute
{
	public CustomMappedAttribute()
	{
		
	}
	/**
	 * Each source adds one entry in iterator order, and duplicates are kept. Names are matched
	 * case-sensitively with equals, and an unmatched name adds UNKNOWN instead of being skipped.
	 */
	public CustomMappedAttribute(String name,String friendlyName,IAttributeSources srcs)
	{
		this.name=name;
		this.friendlyName=friendlyName;
		for(Iterator<IAttributeSource> i = srcs.iterator();i.hasNext();)
			{
				IAttributeSource src = i.next();
				if(src.getSourceName().equals("secLDAP"))
					sources.add(AuthenticationMode.LDAP);
				else if(src.getSourceName().equals("secSAPR3"))
					sources.add(AuthenticationMode.SAP);
				else if(src.getSourceName().equals("secWinAD"))
					sources.add(AuthenticationMode.WINAD);
				else if(src.getSourceName().equals("secEnterprise"))
					sources.add(AuthenticationMode.ENTERPRISE);				
				else
					sources.add(AuthenticationMode.UNKNOWN);
			}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFriendlyName() {
		return friendlyName;
	}
	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}
	/**
	 * Returns the live list, so edits made through it change this object.
	 */
	public List<AuthenticationMode> getSources() {
		return sources;
	}
	/**
	 * Narrows each mode's getValue to short, giving one array entry per list element in the same
	 * order.
	 */
	protected short[] getSourcesVal()
	{
		short[] si=new short[sources.size()];
		for(int i=0;i<sources.size();i++)
		{
			si[i]=(short)sources.get(i).getValue();
		}
		return si;
	}
	/**
	 * Stores the given list by reference instead of copying it.
	 */
	public void setSources(List<AuthenticationMode> sources) {
		this.sources = sources;
	}
	/**
	 * Appends to the current list instead of replacing it, so calling it twice with [1, 2] leaves
	 * four entries.
	 */
	protected void setSources(short[] si)
	{
		for(int i=0;i<si.length;i++)
		{
			this.addSource(si[i]);
		}
	}
	public void addSource(AuthenticationMode src)
	{
		sources.add(src);
	}
	public void addSource(int value)
	{
		sources.add(AuthenticationMode.fromInt(value));
	}
	private String name="";
	private String friendlyName="";
	private List<AuthenticationMode> sources=new ArrayList<AuthenticationMode>();
}
