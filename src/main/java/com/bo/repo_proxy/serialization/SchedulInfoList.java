/*
 * An ItemList for scheduling requests that adds no members of its own.
 */
package com.bo.repo_proxy.serialization;

public class SchedulInfoList extends ItemList
{
}
