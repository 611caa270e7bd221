// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Locale;
import java.util.TimeZone;

public interface IUserInfo
{
	String getAuthenMethod() throws SDKException;

	long getPasswordExpiry() throws SDKException;

	Locale getPreferredViewingLocale() throws SDKException;

	String getProfileString(String name) throws SDKException;

	String getSecondaryCredentialEx(String name) throws SDKException;

	void setSecondaryCredentialEx(String name, String value) throws SDKException;

	TimeZone getTimeZone() throws SDKException;

	String getUserCUID() throws SDKException;

	int getUserID() throws SDKException;

	String getUserName() throws SDKException;

	void setLocale(Locale locale) throws SDKException;

	void setPassword(String oldPassword, String newPassword) throws SDKException;
}
