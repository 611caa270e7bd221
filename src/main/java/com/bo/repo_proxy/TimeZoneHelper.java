/*
 * Maps Java time zone ID strings to integer time zone codes through a fixed lookup table. A static
 * block fills a HashMap with one entry per supported ID, and both convert methods read it; the
 * TimeZone overload only takes the ID and hands it to the String overload. Matching is exact on
 * the ID string, so any ID not listed, including another ID that names the same place, yields
 * ceTimeZoneDefault (0). The table is written once during class initialization and only read
 * afterwards.
 */
package com.bo.repo_proxy;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Holds no instance state; every member is static, so callers use the class directly.
 */
public class TimeZoneHelper {
	/**
	 * Returned by convert for any ID missing from the table, and also the value stored for the
	 * "localhost_tz" key, so a caller cannot tell those two cases apart from the result alone.
	 */
	public final static int ceTimeZoneDefault = 0;
	/**
	 * Codes run from 46000 to 46146 in steps of 2, one constant per entry of the table below;
	 * convert returns them as plain ints, so changing a value here changes what every caller
	 * receives for that ID.
	 */
	public final static int ceTimeZoneGMTStandard = 46000;
	public final static int ceTimeZoneGMT = 46002;
	public final static int ceTimeZoneWesternEurope = 46004;
	public final static int ceTimeZoneCentralEurope = 46006;
	public final static int ceTimeZoneRomance = 46008;
	public final static int ceTimeZoneCentralEuropean = 46010;
	public final static int ceTimeZoneWestcentralAfrica = 46012;
	public final static int ceTimeZoneGTB = 46014;
	public final static int ceTimeZoneEasternEurope = 46016;
	public final static int ceTimeZoneEgypt = 46018;
	public final static int ceTimeZoneSouthAfrica = 46020;
	public final static int ceTimeZoneFLE = 46022;
	public final static int ceTimeZoneJerusalem = 46024;
	public final static int ceTimeZoneArabic = 46026;
	public final static int ceTimeZoneArab = 46028;
	public final static int ceTimeZoneRussian = 46030;
	public final static int ceTimeZoneEastAfrica = 46032;
	public final static int ceTimeZoneIran = 46034;
	public final static int ceTimeZoneArabian = 46036;
	public final static int ceTimeZoneCaucasus = 46038;
	public final static int ceTimeZoneAfghanistan = 46040;
	public final static int ceTimeZoneEkaterinburg = 46042;
	public final static int ceTimeZoneWestAsia = 46044;
	public final static int ceTimeZoneIndia = 46046;
	public final static int ceTimeZoneNepal = 46048;
	public final static int ceTimeZoneNorthCentralAsia = 46050;
	public final static int ceTimeZoneCentralAsia = 46052;
	public final static int ceTimeZoneSriLanka = 46054;
	public final static int ceTimeZoneMyanmar = 46056;
	public final static int ceTimeZoneSoutheastAsia = 46058;
	public final static int ceTimeZoneNorthasia = 46060;
	public final static int ceTimeZoneChina = 46062;
	public final static int ceTimeZoneNorthAsiaEast = 46064;
	public final static int ceTimeZoneMalayPeninsula = 46066;
	public final static int ceTimeZoneWesternAustralia = 46068;
	public final static int ceTimeZoneTaipei = 46070;
	public final static int ceTimeZoneTokyo = 46072;
	public final static int ceTimeZoneKorea = 46074;
	public final static int ceTimeZoneYakutsk = 46076;
	public final static int ceTimeZoneCentralAustralia = 46078;
	public final static int ceTimeZoneAusCentral = 46080;
	public final static int ceTimeZoneEasternAustralia = 46082;
	public final static int ceTimeZoneAusEastern = 46084;
	public final static int ceTimeZoneWestPacific = 46086;
	public final static int ceTimeZoneTasmania = 46088;
	public final static int ceTimeZoneVladivostok = 46090;
	public final static int ceTimeZoneCentralPacific = 46092;
	public final static int ceTimeZoneNewZealand = 46094;
	public final static int ceTimeZoneFiji = 46096;
	public final static int ceTimeZoneTonga = 46098;
	public final static int ceTimeZoneCapeVerde = 46100;
	public final static int ceTimeZoneAzores = 46102;
	public final static int ceTimeZoneMidAtlantic = 46104;
	public final static int ceTimeZoneGreenland = 46106;
	public final static int ceTimeZoneSouthAmericaEastern = 46108;
	public final static int ceTimeZoneEastSouthAmerica = 46110;
	public final static int ceTimeZoneNewfoundland = 46112;
	public final static int ceTimeZonePacificSouthAmerica = 46114;
	public final static int ceTimeZoneSouthAmericaWestern = 46116;
	public final static int ceTimeZoneAtlantic = 46118;
	public final static int ceTimeZoneUSEastern = 46120;
	public final static int ceTimeZoneEastern = 46122;
	public final static int ceTimeZoneSouthAmericaPacific = 46124;
	public final static int ceTimeZoneCanadaCentral = 46126;
	public final static int ceTimeZoneMexico = 46128;
	public final static int ceTimeZoneCentral = 46130;
	public final static int ceTimeZoneCentralAmerica = 46132;
	public final static int ceTimeZoneMountain = 46134;
	public final static int ceTimeZoneUSMountain = 46136;
	public final static int ceTimeZonePacific = 46138;
	public final static int ceTimeZoneAlaska = 46140;
	public final static int ceTimeZoneHawaii = 46142;
	public final static int ceTimeZoneSamoa = 46144;
	public final static int ceTimeZoneDateline = 46146;
	/**
	 * Keys are time zone ID strings and values are Integer codes; the raw HashMap holds Objects,
	 * so convert casts on read. Each key appears once in the static block, so no later put
	 * overwrites an earlier one.
	 */
	private static HashMap _timeZones = new HashMap();
	static {
		// Etc/GMT and Europe/London are separate keys with different codes (46000 and 46002), so
		// IDs are told apart by name, not by offset.
		_timeZones.put("Etc/GMT", new Integer(ceTimeZoneGMTStandard));
		_timeZones.put("Europe/London", new Integer(ceTimeZoneGMT));
		_timeZones.put("Europe/Berlin", new Integer(ceTimeZoneWesternEurope));
		_timeZones.put("Europe/Prague", new Integer(ceTimeZoneCentralEurope));
		_timeZones.put("Europe/Paris", new Integer(ceTimeZoneRomance));
		_timeZones.put("Europe/Sofia", new Integer(ceTimeZoneCentralEuropean));
		// Etc-style IDs are matched as literal strings, sign included: "Etc/GMT-1" here and
		// "Etc/GMT+2" below are different keys, and an unlisted one such as "Etc/GMT-2" falls back
		// to 0.
		_timeZones.put("Etc/GMT-1", new Integer(ceTimeZoneWestcentralAfrica));
		_timeZones.put("Europe/Athens", new Integer(ceTimeZoneGTB));
		_timeZones.put("Europe/Bucharest", new Integer(ceTimeZoneEasternEurope));
		_timeZones.put("Africa/Cairo", new Integer(ceTimeZoneEgypt));
		_timeZones.put("Africa/Johannesburg", new Integer(ceTimeZoneSouthAfrica));
		_timeZones.put("Europe/Helsinki", new Integer(ceTimeZoneFLE));
		_timeZones.put("Asia/Jerusalem", new Integer(ceTimeZoneJerusalem));
		_timeZones.put("Asia/Baghdad", new Integer(ceTimeZoneArabic));
		_timeZones.put("Asia/Kuwait", new Integer(ceTimeZoneArab));
		_timeZones.put("Europe/Moscow", new Integer(ceTimeZoneRussian));
		_timeZones.put("Africa/Nairobi", new Integer(ceTimeZoneEastAfrica));
		_timeZones.put("Asia/Tehran", new Integer(ceTimeZoneIran));
		_timeZones.put("Asia/Muscat", new Integer(ceTimeZoneArabian));
		_timeZones.put("Asia/Baku", new Integer(ceTimeZoneCaucasus));
		_timeZones.put("Asia/Kabul", new Integer(ceTimeZoneAfghanistan));
		_timeZones.put("Asia/Yekaterinburg", new Integer(ceTimeZoneEkaterinburg));
		_timeZones.put("Asia/Karachi", new Integer(ceTimeZoneWestAsia));
		_timeZones.put("Asia/Calcutta", new Integer(ceTimeZoneIndia));
		_timeZones.put("Asia/Katmandu", new Integer(ceTimeZoneNepal));
		_timeZones.put("Asia/Novosibirsk", new Integer(ceTimeZoneNorthCentralAsia));
		_timeZones.put("Asia/Dhaka", new Integer(ceTimeZoneCentralAsia));
		_timeZones.put("Asia/Colombo", new Integer(ceTimeZoneSriLanka));
		_timeZones.put("Asia/Rangoon", new Integer(ceTimeZoneMyanmar));
		_timeZones.put("Asia/Jakarta", new Integer(ceTimeZoneSoutheastAsia));
		_timeZones.put("Asia/Krasnoyarsk", new Integer(ceTimeZoneNorthasia));
		_timeZones.put("Asia/Urumqi", new Integer(ceTimeZoneChina));
		_timeZones.put("Asia/Irkutsk", new Integer(ceTimeZoneNorthAsiaEast));
		_timeZones.put("Asia/Kuala_Lumpur", new Integer(ceTimeZoneMalayPeninsula));
		_timeZones.put("Australia/Perth", new Integer(ceTimeZoneWesternAustralia));
		_timeZones.put("Asia/Taipei", new Integer(ceTimeZoneTaipei));
		_timeZones.put("Asia/Tokyo", new Integer(ceTimeZoneTokyo));
		_timeZones.put("Asia/Seoul", new Integer(ceTimeZoneKorea));
		_timeZones.put("Asia/Yakutsk", new Integer(ceTimeZoneYakutsk));
		_timeZones.put("Australia/Adelaide", new Integer(ceTimeZoneCentralAustralia));
		_timeZones.put("Australia/Darwin", new Integer(ceTimeZoneAusCentral));
		_timeZones.put("Australia/Brisbane", new Integer(ceTimeZoneEasternAustralia));
		_timeZones.put("Australia/Sydney", new Integer(ceTimeZoneAusEastern));
		_timeZones.put("Pacific/Guam", new Integer(ceTimeZoneWestPacific));
		_timeZones.put("Australia/Hobart", new Integer(ceTimeZoneTasmania));
		_timeZones.put("Asia/Vladivostok", new Integer(ceTimeZoneVladivostok));
		_timeZones.put("Asia/Magadan", new Integer(ceTimeZoneCentralPacific));
		_timeZones.put("Pacific/Auckland", new Integer(ceTimeZoneNewZealand));
		_timeZones.put("Pacific/Fiji", new Integer(ceTimeZoneFiji));
		_timeZones.put("Pacific/Tongatapu", new Integer(ceTimeZoneTonga));
		_timeZones.put("Atlantic/Cape_Verde", new Integer(ceTimeZoneCapeVerde));
		_timeZones.put("Atlantic/Azores", new Integer(ceTimeZoneAzores));
		_timeZones.put("Etc/GMT+2", new Integer(ceTimeZoneMidAtlantic));
		_timeZones.put("Atlantic/Glace_Bay", new Integer(ceTimeZoneGreenland));
		_timeZones.put("America/Buenos_Aires", new Integer(ceTimeZoneSouthAmericaEastern));
		_timeZones.put("America/Sao_Paulo", new Integer(ceTimeZoneEastSouthAmerica));
		_timeZones.put("America/Goose_Bay", new Integer(ceTimeZoneNewfoundland));
		_timeZones.put("America/Santiago", new Integer(ceTimeZonePacificSouthAmerica));
		_timeZones.put("America/Caracas", new Integer(ceTimeZoneSouthAmericaWestern));
		// Short IDs such as "AST", "EST", "CST", "MST" and "PST" are keys in their own right; the
		// lookup does no case folding, so "est" returns 0.
		_timeZones.put("AST", new Integer(ceTimeZoneAtlantic));
		_timeZones.put("America/Indianapolis", new Integer(ceTimeZoneUSEastern));
		_timeZones.put("EST", new Integer(ceTimeZoneEastern));
		_timeZones.put("America/Lima", new Integer(ceTimeZoneSouthAmericaPacific));
		_timeZones.put("America/Regina", new Integer(ceTimeZoneCanadaCentral));
		_timeZones.put("America/Mexico_City", new Integer(ceTimeZoneMexico));
		_timeZones.put("CST", new Integer(ceTimeZoneCentral));
		_timeZones.put("America/Managua", new Integer(ceTimeZoneCentralAmerica));
		_timeZones.put("MST", new Integer(ceTimeZoneMountain));
		_timeZones.put("America/Phoenix", new Integer(ceTimeZoneUSMountain));
		_timeZones.put("PST", new Integer(ceTimeZonePacific));
		_timeZones.put("America/Anchorage", new Integer(ceTimeZoneAlaska));
		_timeZones.put("Pacific/Honolulu", new Integer(ceTimeZoneHawaii));
		_timeZones.put("Pacific/Midway", new Integer(ceTimeZoneSamoa));
		_timeZones.put("Pacific/Kwajalein", new Integer(ceTimeZoneDateline));
		// This key is not a standard ID; looking it up gives 0, the same result as the fallback
		// for an unknown ID.
		_timeZones.put("localhost_tz", new Integer(ceTimeZoneDefault));
	}

	/**
	 * tz must not be null, since tz.getID() would throw NullPointerException before any lookup.
	 * Example: a TimeZone whose ID is "Asia/Tokyo" returns 46072.
	 */
	public static int convert(TimeZone tz)
	{
		return convert(tz.getID());
	}
	
	/**
	 * Example: "Europe/Paris" finds Integer 46008 and returns 46008; "Europe/Rome" has no entry
	 * and returns 0. A null tzId also returns 0, because the table has no null key and
	 * HashMap.get(null) then gives null.
	 */
	public static int convert(String tzId)
	{
		// The cast to Integer holds because every value put in the static block is an Integer.
		Integer id = (Integer)_timeZones.get(tzId);
		// A miss is not an error: nothing is thrown or logged, the default code is returned.
		if (id == null)
			return ceTimeZoneDefault;
		return id.intValue();
	}

}
