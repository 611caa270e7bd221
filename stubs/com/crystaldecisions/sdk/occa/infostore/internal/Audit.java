// Stand-in for the repository server's outside SDK: the audit service, which keeps events in memory.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.audit.IAudit;
import com.crystaldecisions.sdk.occa.audit.IAuditAdmin;
import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The audit service of a session: events are made, then sent, and the repository keeps them. */
public class Audit implements IAuditAdmin, IAudit
{
	private final Session _session;
	private String _applicationCuid = "";

	Audit(Session session)
	{
		_session = session;
	}

	/** The service runs as long as the repository does. */
	public boolean isAuditServiceEnabled()
	{
		return true;
	}

	public void setApplicationObjCUID(String cuid)
	{
		_applicationCuid = cuid;
	}

	public IEventObjects createEventObjects()
	{
		return new Events();
	}

	public void event(IEventObjects events)
	{
		for (Event event : ((Events)events)._events)
			_session.repository().audit(event);
	}

	class Events implements IEventObjects
	{
		private final List<Event> _events = new ArrayList<Event>();

		public IEventObject add(int eventId, String sessionCuid, String objectCuid, long time, int duration,
			String userCuid, int errorCode)
		{
			Event event = new Event(eventId, _applicationCuid, sessionCuid, objectCuid, time, duration, userCuid, errorCode);
			_events.add(event);
			return event;
		}
	}

	/** One audit event with its details (detail type id to value). */
	public static class Event implements IEventObject, IEventDetails, IEventDetail
	{
		public final int eventId;
		public final String applicationCuid;
		public final String sessionCuid;
		public final String objectCuid;
		public final long time;
		public final int duration;
		public final String userCuid;
		public final int errorCode;
		public final Map<Integer, String> details = new LinkedHashMap<Integer, String>();

		Event(int eventId, String applicationCuid, String sessionCuid, String objectCuid, long time, int duration,
			String userCuid, int errorCode)
		{
			this.eventId = eventId;
			this.applicationCuid = applicationCuid;
			this.sessionCuid = sessionCuid;
			this.objectCuid = objectCuid;
			this.time = time;
			this.duration = duration;
			this.userCuid = userCuid;
			this.errorCode = errorCode;
		}

		public IEventDetails getEventDetails()
		{
			return this;
		}

		public IEventDetail add(int detailTypeId, String value)
		{
			details.put(detailTypeId, value);
			return this;
		}
	}
}
