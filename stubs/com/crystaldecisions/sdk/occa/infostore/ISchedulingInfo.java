// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Date;

public interface ISchedulingInfo
{
	ICalendarRunDays getCalendarRunDays();

	IDestinations getDestinations();

	void setBeginDate(Date date);

	void setEndDate(Date date);

	void setIntervalDays(int days);

	void setIntervalHours(int hours);

	void setIntervalMinutes(int minutes);

	void setIntervalMonths(int months);

	void setIntervalNthDay(int nthDay);

	void setRightNow(boolean rightNow);

	void setType(int type);
}
