/*
 * A list type that takes all its behaviour from ItemList and adds nothing.
 */
package com.bo.repo_proxy.serialization;

public class UniverseList extends ItemList {
}
