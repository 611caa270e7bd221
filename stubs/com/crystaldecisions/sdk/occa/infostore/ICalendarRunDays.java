// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public interface ICalendarRunDays
{
	void clear();

	void add(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear, int dayOfWeek, int weekNumber);
}
