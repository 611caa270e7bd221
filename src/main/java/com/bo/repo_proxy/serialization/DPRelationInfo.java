/*
 * Plain holder for a relation's property name, kind, dpType, dpSubType and target.
 */
package com.bo.repo_proxy.serialization;

public class DPRelationInfo
{
	public String relationPropertyName = "";
	public String objKind = "";
	public String dpType = "";
	public String dpSubType = "";
	public String targetCuid = "";
	public int targetId = -1;
};
