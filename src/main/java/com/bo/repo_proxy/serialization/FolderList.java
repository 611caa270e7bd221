/*
 * An ItemList subclass with no members of its own, used as the type for folder lists.
 */
package com.bo.repo_proxy.serialization;

public class FolderList extends ItemList {
}
