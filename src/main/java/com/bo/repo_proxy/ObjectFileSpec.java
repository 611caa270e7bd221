/*
 * Holds a file selector for an import: an index, defaulting to -1, plus a name and an extension,
 * set through chained setters that return this.
 */
package com.bo.repo_proxy;

public class ObjectFileSpec {
	ObjectFileSpec index(int ind)
	{
		_index = ind;
		return (this);
	}
	
	ObjectFileSpec ext(String e)
	{
		_ext = e;
		return (this);
	}
	
	ObjectFileSpec name(String n)
	{
		_name = n;
		return (this);
	}

	int index() { return (_index); }
	String name() { return (_name); }
	String ext() { return (_ext); }
	
	private int _index = -1;
	private String _ext = null;
	private String _name = null;
}
