/*
 * Subclass of ItemList that adds no members, used to type connection lists.
 */
package com.bo.repo_proxy.serialization;

public class ConnectionList extends ItemList
{
}
