/*
 * Collects one audit event's id, duration, target object and a growing list of typed detail
 * entries. Each addDetail call wraps its arguments in a new AuditDetail and appends it to the
 * Vector, so details keep their insertion order and duplicates are kept.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

public class AuditEvent
{
	public int auditId  = -1;
	public int duration = 0;
    public int objId    = -1;
	public String objCuid = "";
	public Collection auditDetails = new Vector();

	public void setAuditId(int id)
	{
		this.auditId = id;
	}
	
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	
	public void setObjectID(int objectId, String objectCuid)
	{
		this.objId    = objectId;
		this.objCuid  = objectCuid;
	}
	
	public void addDetail(int eTypeId, String sValue)
	{
		AuditDetail _detail = new AuditDetail();
		_detail.setDetail(eTypeId, sValue);
		auditDetails.add(_detail);
	}
	
	/**
	 * The int overload stores the decimal text, so 42 becomes "42".
	 */
	public void addDetail(int eTypeId, int iValue)
	{
		AuditDetail _detail = new AuditDetail();
		_detail.setDetail(eTypeId, Integer.toString(iValue));
		auditDetails.add(_detail);
	}
}
