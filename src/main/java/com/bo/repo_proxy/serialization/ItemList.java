/*
 * Wraps a Vector so items can be added and walked in insertion order.
 */
package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ItemList {

    public ItemList() {
        collection = new Vector();
    }

    public Iterator getIterator() {
        return collection.iterator();
    }

    public boolean isEmpty() {
        return collection.isEmpty();
    }

    public void add(Object object) {
        collection.add(object);
    }


    /**
     * Public, so callers may read or replace the collection directly; a null replacement makes
     * getIterator, isEmpty and add throw.
     */
    public Collection collection = null;
}
