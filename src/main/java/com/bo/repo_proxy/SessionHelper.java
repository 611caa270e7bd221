package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * assorted methods for manipulating sessions, logging in or logging out
 */
public class SessionHelper {
    private static ILogger LOGGER = LoggerManager.getLogger(SessionHelper.class);

    /**
     * retrieve the application rights and settings within the session information of a given session
     * @param info: internal information of the session
     * @param spec: specification of the session
     * @param sessInfo: arrays of right and setting values, should not be null
     * @throws RepoAccessException
     */
    public static void retrieveAppRights(InternalSessionInfo info, SessionSpec spec, SessionInfo sessInfo) throws RepoAccessException
    {
        // Fills sessInfo in place: rights only when spec.withACL() is set, settings from
        // spec.appSettings(), and the three WebI version values only for WebIntelligence. Every
        // failure comes out as a RepoAccessException.
        try {
            // A null or empty application name leaves sessInfo untouched and issues no query.
            if ((spec.appName() == null)||(spec.appName().equals("")))
                return ;
            if ((!spec.withACL()) && (spec.appSettings().size()==0)) {
                // nothing to retrieve
                return;
            }
            Query query = new Query(info.getInfoStore());
            // retrieve only a set of required properties for WebI application
            if (spec.appName().equals("WebIntelligence")) {
                // The WebI block below reads SI_MIN_WEBI_CLIENT_VERSION, SI_CMS_VERSION and
                // SI_WEBI_SERIALIZATION_VERSION from this result, so they must stay in the list.
                // This test is case-sensitive while that block's is not, so another casing of the
                // name selects every column.
                query.append("SELECT SI_ID, SI_OBTYPE, SI_SECURITYINFO, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_MIN_WEBI_CLIENT_VERSION, SI_CMS_VERSION, SI_WEBI_SERIALIZATION_VERSION, SI_WEBI_APPLICATION_PROPERTIES, SI_WEBI_TDC_FORMATS");
            } else
                query.append("SELECT *");

            // For appName "WebIntelligence" the query ends with: AND SI_PROGID LIKE
            // 'CrystalEnterprise.WebIntelligence'.
            query.append(" FROM CI_APPOBJECTS WHERE SI_PARENTID = 99");
            // quotes in the application name are doubled so it stays inside the literal
            query.append(" AND SI_PROGID LIKE \'CrystalEnterprise." + spec.appName().replace("'", "''") + "\'");

            IInfoObjects iObjs = query.execute();
            if (iObjs == null)
                throw new Exception("IInfoObject has not been found");
            // Exactly one application object must match; zero or several become a
            // SecurityInfoError through the Throwable handler.
            if (iObjs.size() != 1)
                throw new Exception("IInfoObject has not been found");            
    
            IInfoObject iObj = (IInfoObject) iObjs.get(0);
            // Only key 3 is written here, the key checkAppViewRight tests; title, CUID, type and
            // settings stay unset.
            if (iObj == null) {
                // no application object: mark the 'view' right as not granted
                sessInfo.appRightValues().put(new Integer(RepoProxyConstants.SecurityID.SEC_ID_ViewRight), new Integer(0));
            } else {                
                if (spec.withACL()) {
                    // retrieve rights
                    Query.extractRights(info.getUserId(), iObj, sessInfo.appRightValues());
                }
    
                sessInfo.appObjName(iObj.getTitle());
                sessInfo.appObjCuid(iObj.getCUID());
                sessInfo.repoObjectType(Query.getIntValue(iObj, "SI_OBTYPE"));
                
                // retrieve settings 
                Iterator iter = spec.appSettings().iterator();
                // One setting spec may yield several properties, each stored under the key
                // parsePropertySpec gives it, in HashMap order rather than spec order.
                while(iter.hasNext()) {
                    String propName = (String) iter.next();
                    // A fresh map per spec keeps entries of earlier specs from being added again.
                    HashMap props = new HashMap();   
                    Query.parsePropertySpec(propName, iObj, props);                
                    Iterator propsIter = props.entrySet().iterator();                
                    while (propsIter.hasNext()) {
                        Map.Entry entry = (Map.Entry) propsIter.next();
                        String val = Query.retrievePropertyValue((IProperty)entry.getValue());
                        sessInfo.addAppSetting((String)entry.getKey(), val);
                    }
                }

                // for WebIntelligence Applications : retrieve some special properties
                if (spec.appName().equalsIgnoreCase("WebIntelligence")) {
                    /* retrieve SI_MIN_WEBI_CLIENT_VERSION */
                    IProperties ip = iObj.properties();    
                    // Each of these values is cast to String; any other type throws
                    // ClassCastException, reported as SecurityInfoError.
                    String sMinVersion = (String) ip.getProperty("SI_MIN_WEBI_CLIENT_VERSION").getValue();
                    sessInfo.minWebiClientVersion(sMinVersion);
    
                    /* retrieve SI_CMS_VERSION */
                    String cmsVersion = (String) ip.getProperty("SI_CMS_VERSION").getValue();
                    sessInfo.cmsInfoVersion(cmsVersion);
    
                    /* retrieve SI_WEBI_SERIALIZATION_VERSION */
                    String documentSerializationVersion = (String) ip.getProperty("SI_WEBI_SERIALIZATION_VERSION").getValue();
                    sessInfo.serializationDocumentVersion(documentSerializationVersion);
                }
            }
        } catch (RepoAccessException e) {
            // This catch must stay ahead of the broader ones so the original error code is
            // rethrown instead of being replaced by SecurityInfoError.
            e.printStackTrace();
            throw e;
        } catch (SDKException e) {
            e.printStackTrace();
            throw new RepoAccessException(e, "SessionHelper::retrieveAppRights", RepoAccessErrors.SecurityInfoError);
        }
        catch (Throwable e) {
            // Covers the "not found" Exceptions above and runtime errors; only their toString()
            // text is kept.
            e.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionHelper::retrieveAppRights", e.toString());
        }
    }

    /**
     * retrieve password status of the owner of the session
     * watch out: the password can only be changed for users belonging to the authentication mode
     * 'Enterprise' or 'secEnterprise'; for other modes both flags are false
     * @param info: internal information of the session
     * @return information about password status of the session
     */
    public static PasswordStatus retrievePasswordStatus(InternalSessionInfo info)  throws RepoAccessException
    {
        // authMode is compared case-insensitively; a null authMode throws NullPointerException,
        // which comes back as SecurityInfoError.
        try {
            PasswordStatus status = new PasswordStatus();
            if (!info.sessionInfo().authMode().equalsIgnoreCase("secEnterprise") && 
                    !info.sessionInfo().authMode().equalsIgnoreCase("Enterprise")) {                
                // other authentication than secEnterprise does not support the change password operation
                LOGGER.warn("no change password required in other authentication mode than secEnterprise");
                status.canChangePassword = false;
                status.mustChangePassword = false;                
                return status; 
            } else {
                // secEnterprise case
                int userId = info.getUserId();
                Query query = new Query(info.getInfoStore());
                query.append("SELECT SI_ID, SI_CHANGEPASSWORD, SI_FORCE_PASSWORD_CHANGE ");
                query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
                query.append(Integer.toString(userId));

                IInfoObjects iObjs = query.execute();
                if (iObjs == null)
                    throw new Exception("IInfoObject has not been found");
                // The user object must be the single match; otherwise no status is built and
                // SecurityInfoError is thrown.
                if (iObjs.size() != 1)
                    throw new Exception("IInfoObject has not been found");          
                IInfoObject iObj = (IInfoObject) iObjs.get(0);
                
                IProperties props = iObj.properties();
                status.canChangePassword = props.getBoolean("SI_CHANGEPASSWORD");
                status.mustChangePassword = props.getBoolean("SI_FORCE_PASSWORD_CHANGE");
                return status;
            }
        }  catch (RepoAccessException e) {
            throw e;
        } catch (SDKException e) {
            throw new RepoAccessException(e, "SessionHelper::retrievePasswordStatus", RepoAccessErrors.SecurityInfoError);
        } catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionHelper::retrievePasswordStatus", e.toString());
        }
    }

    /**
     * retrieve license information of a session
     * @param info: internal information of the session
     * @param licInfo: license information to fill. should not be null.
     * @throws Exception
     */
    public static void getLicenseInfo(InternalSessionInfo info, LicenseInfo licInfo) throws Exception {
        // Reset first: missing system properties, a missing SI_ENABLE_WEBI or a false flag all
        // leave 0.
        licInfo._productEnable = 0;

        // look at license information of the session
        IProperties sysProps = info._session.getSystemInfoProperties();
        if (sysProps != null) {
            IProperty prop = sysProps.getProperty("SI_ENABLE_WEBI");
            if (prop != null) {
                // This method has no catch, so the ClassCastException from a non-Boolean value
                // reaches the caller unwrapped.
                boolean value = ((Boolean)prop.getValue()).booleanValue();
                LOGGER.info("SI_ENABLE_WEBI:" + value);

                if (value == true) {
                    licInfo._productEnable = 3;
                }
            } else
                LOGGER.info("SI_ENABLE_WEBI property not found");
        }
    }

    /**
     * check if a session has the license given by a system property flag
     * @param info: internal information of the session
     * @param licenseFlag: name of the system property holding the license flag
     * @return the value of the flag, or false if no flag is given
     * @throws Exception
     */
    public static boolean checkLicenses(InternalSessionInfo info, String licenseFlag) throws Exception {
    	try {
    		// A null or empty flag name returns false without touching the session.
    		if ((licenseFlag == null)||(licenseFlag.equals("")))
    			return false;
                // look at license information of the session
                IProperties sysProps= info._session.getSystemInfoProperties();
                if (sysProps == null)
                    throw new Exception("ISystemProperties unavailable");
                
                IProperty prop = sysProps.getProperty(licenseFlag);
                // An absent flag logs the session off before failing; a logoff failure is only
                // logged, so the license error still reaches the caller as LicensesError.
                if (prop == null) {
                    try {
                        // user is not allowed to use this application
                        info.logoff();
                    } catch (Throwable t) {
                        LOGGER.warn("SessionHelper::checkLicenses : could not logoff !");
                        t.printStackTrace();
                    }
                    throw new Exception("the current user hasn't got the rights to use this application");
                }
                
                // A flag that is present but false returns false and leaves the session logged on.
                boolean value = ((Boolean)prop.getValue()).booleanValue();
                return value;
    	} catch (RepoAccessException e) {
    		throw e;
    	} catch (SDKException e) {
    		throw new RepoAccessException(e, "SessionHelper::checkLicenses", RepoAccessErrors.LicensesError);
    	} catch (Throwable e) {
    		throw new RepoAccessException(RepoAccessErrors.LicensesError, "SessionHelper::checkLicenses", e.toString());
    	}
    }

    /**
     * check is the view right is granted for the user
     * @param sessInfo
     * @throws RepoAccessException
     */
    public static void checkAppViewRight(SessionInfo sessInfo) throws RepoAccessException
    {
        // Key 3 is the entry retrieveAppRights sets to 0 when no application object is returned.
        if (sessInfo.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight)) 
            return;
        else            
            throw new RepoAccessException(RepoAccessErrors.OpenSessionError, 
                    "SessionHelper::checkAppViewRight", "View right is not granted for this user. Session opening has failed");
    }

}
