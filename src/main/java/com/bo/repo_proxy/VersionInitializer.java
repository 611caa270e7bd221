package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKSerializable;
import com.bo.wstk.streams.WSTKSerializableInitializer;

/**
 *  The class to set the marshalling version of an object
 *
 **/
public class VersionInitializer implements WSTKSerializableInitializer
{
	public VersionInitializer(int version) {
		_version = version;
	}

	/**
	 * Stamps the version given to the constructor; that constructor always overwrites the field's
	 * default.
	 */
	public void init(WSTKSerializable serializable) {
		serializable.marshallingVersion(_version);
	}

	private int _version = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION; 

}
