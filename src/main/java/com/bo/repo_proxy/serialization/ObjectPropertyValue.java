/*
 * Holds one typed property value, a boolean, an int or a string, tagged with a type code so it can
 * be read back only as the type it was set with; each setter replaces both tag and value and
 * returns this.
 */
package com.bo.repo_proxy.serialization;

public class ObjectPropertyValue {
	public static final int BOOL_TYPE       = 0x01 ;
	public static final int INT_TYPE        = 0x02 ;
	public static final int UTF8STRING_TYPE = 0x03 ;

	public ObjectPropertyValue setValue(boolean  val) { _type = BOOL_TYPE;       _val = new Boolean(val);   return this; }
	public ObjectPropertyValue setValue(int      val) { _type = INT_TYPE;        _val = new Integer(val);   return this; }
	public ObjectPropertyValue setValue(String   val) { _type = UTF8STRING_TYPE; _val = val;                return this; }

	public int getType() { return _type; }

	/**
	 * Each getter checks the tag first and throws a plain Exception on a mismatch; before any
	 * setValue the tag is 0, which matches no constant, so every getter throws.
	 */
	public int    getInt()         throws Exception { if (_type != INT_TYPE)        throw new Exception("ObjectPropertyValue::getInt : type mismatch");        return (Integer) _val;}
	public boolean getBool()        throws Exception { if (_type != BOOL_TYPE)       throw new Exception("ObjectPropertyValue::getBool : type mismatch");       return (Boolean) _val;}
	public String getUTF8String() throws Exception { if (_type != UTF8STRING_TYPE) throw new Exception("ObjectPropertyValue::getUTF8String : type mismatch"); return (String) _val;}

	protected int    _type= 0;
	protected Object _val = new Object();
};
