/*
 * Pairs an integer type id with a string value; setDetail sets both together.
 */
package com.bo.repo_proxy.serialization;

public class AuditDetail
{
	public int eTypeId = -1;
	public String sValue = "";
	
	public void setDetail(int TypeId, String Value)
	{
		this.eTypeId = TypeId;
		this.sValue  = Value;
	}

    public int getTypeId()
    {
    	return eTypeId;
    }
    
    public String getValue()
    {
    	return sValue;
    }
    
};
