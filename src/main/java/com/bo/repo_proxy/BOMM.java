package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

// class providing access to BOMM server configuration/parameters
public class BOMM {
	
	//
	//	PUBLIC METHODS
	//	
	
	// ctor
	public BOMM( RepositoryProxy proxy ) {
		_proxy = proxy;
	}
	
	// read BOMM parameters and print them as script variables; return true if a BOMM server is specified
	public boolean printBOMMParameters(InternalSessionInfo info, StringBuffer strBuff) throws RepoAccessException {
		try {
			if(strBuff == null) {
				strBuff = new StringBuffer();
			}
			else {
				strBuff.setLength(0);
			}
			init(info);
			if(_server == null) {
				strBuff.append("var BOMM_SERVER = null;\n");
				_isBommServer = false;
			}
			else {
				strBuff.append("var BOMM_SERVER = '"+RPTools.escapeQuotes(_server)+"';\n");
				strBuff.append("var BOMM_USER = '"+RPTools.escapeQuotes(_user)+"';\n");
				strBuff.append("var BOMM_PWD = '"+ RPTools.escapeQuotes(_pwd)+"';\n");
				strBuff.append("var BOMM_TOKEN = '"+RPTools.escapeQuotes(_token)+"';\n");
				_isBommServer = true;
			}
		} catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.BOMMError, "BOMM::printBOMMParameters", e.toString());
		}
		return _isBommServer;
	}

	//
	//	PRIVATE
	//	

	// repository proxy object instance
	private RepositoryProxy _proxy = null;
	
	// BOMM server name (as well as 'is BOMM server' flag)
	private String _server = null;
	// BOMM user
	private String _user = "";
	// BOMM password
	private String _pwd = "";
	// BOMM token
	private String _token = "";
	// true if a BOMM service point is specified in the SI_BOMM_INTEGRATION_SERVICE property of the CrystalEnterprise.WebIntelligence object in CI_APPOBJECTS
	private boolean _isBommServer = false;
	
	// read BOMM parameters from CMS repository
	private void init( InternalSessionInfo info ) throws RepoAccessException {
		_server = null;
		_user = "";
		_pwd = "";
		_token = "";
		try {
			String query = "select SI_BOMM_INTEGRATION_SERVICE from CI_APPOBJECTS where SI_PROGID='CrystalEnterprise.WebIntelligence'";
			IInfoObjects results = 	info.getInfoStore().query(query);
			if ( results.getResultSize() > 0 ) {
				IInfoObject iObj = (IInfoObject) results.get(0);
				IProperty bommPropertyBag = iObj.properties().getProperty("SI_BOMM_INTEGRATION_SERVICE");
				if(bommPropertyBag != null){
					IProperty servicePoint = ((IProperties)bommPropertyBag.getValue()).getProperty("SI_BOMM_SERVICE_POINT");
					IProperty userName = ((IProperties)bommPropertyBag.getValue()).getProperty("SI_BOMM_USER");
					IProperty pwd = ((IProperties)bommPropertyBag.getValue()).getProperty("SI_BOMM_PWD");
					IProperty token = ((IProperties)bommPropertyBag.getValue()).getProperty("SI_BOMM_TOKEN");
					
					if(servicePoint != null){
						_server = servicePoint.toString();
					}
					if(userName!=null && pwd !=null){
						_user = userName.toString();
						_pwd = pwd.toString();
					}

					if(token != null){
						_token = token.toString();
					}
					
				}
			}
		}
		catch(SDKException err) {
			throw new RepoAccessException(err, "BOMM::init", RepoAccessErrors.BOMMError);
		}
		catch(Throwable _t){
			throw new RepoAccessException(RepoAccessErrors.BOMMError, "BOMM::init", _t.toString());
		}
	}
	
}
