// Stand-in for the repository server's outside SDK: the scheduling information of an object.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ICalendarRunDays;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;

/** Kept in the object's SI_SCHEDULEINFO bag: times, recurrence, run days and destinations. */
public class Scheduling implements ISchedulingInfo, ICalendarRunDays, IDestinations
{
	private final SDKPropertyBag _bag;

	Scheduling(SDKPropertyBag bag)
	{
		_bag = bag;
	}

	public ICalendarRunDays getCalendarRunDays()
	{
		return this;
	}

	public IDestinations getDestinations()
	{
		return this;
	}

	public void setBeginDate(Date date)
	{
		_bag.set("SI_STARTTIME", date);
	}

	public void setEndDate(Date date)
	{
		_bag.set("SI_ENDTIME", date);
	}

	public void setIntervalDays(int days)
	{
		_bag.setProperty("SI_SCHEDULE_INTERVAL_NDAYS", days);
	}

	public void setIntervalHours(int hours)
	{
		_bag.setProperty("SI_SCHEDULE_INTERVAL_HOURS", hours);
	}

	public void setIntervalMinutes(int minutes)
	{
		_bag.setProperty("SI_SCHEDULE_INTERVAL_MINUTES", minutes);
	}

	public void setIntervalMonths(int months)
	{
		_bag.setProperty("SI_SCHEDULE_INTERVAL_MONTHS", months);
	}

	public void setIntervalNthDay(int nthDay)
	{
		_bag.setProperty("SI_SCHEDULE_INTERVAL_NTHDAY", nthDay);
	}

	public void setRightNow(boolean rightNow)
	{
		_bag.setProperty("SI_RUN_NOW", rightNow);
	}

	public void setType(int type)
	{
		_bag.setProperty("SI_SCHEDULE_TYPE", type);
	}

	// calendar run days

	public void clear()
	{
		_bag.remove("SI_CALENDAR_RUN_DAYS");
	}

	public void add(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear, int dayOfWeek,
		int weekNumber)
	{
		SDKPropertyBag day = new SDKPropertyBag();
		int[] values = { startDay, startMonth, startYear, endDay, endMonth, endYear, dayOfWeek, weekNumber };
		String[] names = { "SI_START_DAY", "SI_START_MONTH", "SI_START_YEAR", "SI_END_DAY", "SI_END_MONTH",
			"SI_END_YEAR", "SI_DAY_OF_WEEK", "SI_WEEK_NUMBER" };
		for (int i = 0; i < values.length; i++)
			day.setProperty(names[i], values[i]);
		new BagList(_bag.bag("SI_CALENDAR_RUN_DAYS"), false).add(day);
	}

	// destinations

	public IDestination add(String progId) throws SDKException
	{
		Plugin.get(progId);
		BagItems destinations = new BagItems(_bag.bag("SI_DESTINATIONS"), "SI_PROGID");
		return new Destination(destinations.add(progId)._bag);
	}

	public void setCleanup(boolean cleanup)
	{
		_bag.setProperty("SI_DESTINATION_CLEANUP", cleanup);
	}

	/** One destination, with its options in SI_DEST_SCHEDULEOPTIONS like a destination plugin's. */
	static class Destination implements IDestination
	{
		private final SDKPropertyBag _bag;

		Destination(SDKPropertyBag bag)
		{
			_bag = bag;
		}

		public void setName(String progId)
		{
			_bag.setProperty("SI_NAME", progId);
		}

		/** Gives the plugin this destination's options, if it has any of its own. */
		public void copyToPlugin(IDestinationPlugin plugin)
		{
			if (_bag.getProperties("SI_DEST_SCHEDULEOPTIONS") != null)
				((InfoObject)plugin)._props.set("SI_DEST_SCHEDULEOPTIONS",
					InfoObject.copy(_bag.bag("SI_DEST_SCHEDULEOPTIONS")));
		}

		public void setFromPlugin(IDestinationPlugin plugin)
		{
			_bag.set("SI_DEST_SCHEDULEOPTIONS", InfoObject.copy(((InfoObject)plugin)._props.bag("SI_DEST_SCHEDULEOPTIONS")));
		}

		public void setDeliverPerUser(boolean perUser)
		{
			_bag.setProperty("SI_DELIVER_PER_USER", perUser);
		}
	}
}
