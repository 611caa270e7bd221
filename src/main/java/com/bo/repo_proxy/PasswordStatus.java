/*
 * Two password flags for a user, both false until set.
 */
package com.bo.repo_proxy;

public class PasswordStatus
{
	public boolean canChangePassword = false;
	public boolean mustChangePassword = false;
}
