/*
 * Reads a numbered id collection from an InfoObject property bag, where SI_TOTAL holds the count
 * and the entries are named 1 to n.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class LongCollectionExtractor
{
    private int			    _count = 0;
    private IProperty	    _property = null;
    private IProperties	    _properties = null;

    public LongCollectionExtractor(IInfoObject iObj, String item)
    {
        // A missing property gives a count of 0, so get returns an empty array.
        _property = iObj.properties().getProperty(item);
        if(_property != null) {
            _properties = (IProperties)_property.getValue();
            _count = ((Integer)_properties.getProperty("SI_TOTAL").getValue()).intValue();
        }
        else {
            _count = 0;
        }
    }

    public int[] get()
    {
        if(_count == 0) return new int[0];
        int[] ids = new int[_count];
        // Property names start at 1 while the array starts at 0; with SI_TOTAL 3, entries 1, 2 and
        // 3 go to ids[0] through ids[2].
        for(int i = 1; i <= _count; i++) {
            ids[(i-1)] = ((Integer)_properties.getProperty(Integer.toString(i)).getValue()).intValue();
        }
        return ids;
    }
}
