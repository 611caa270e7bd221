/*
 * An ItemList subclass that adds no members of its own and exists as a separate type for document
 * lists.
 */
package com.bo.repo_proxy.serialization;

public class DocumentList extends ItemList {
}
