package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.SessionSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.enterprise.ocaframework.IManagedService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * the class that contains the Repository Session Map
 */
public class SessionRegistry {

	/** <logon token or serialized session, session info object> **/
	private HashMap _sessionMap = null;
	private static ILogger LOGGER = LoggerManager.getLogger(SessionRegistry.class);

	public SessionRegistry()
	{
		_sessionMap = new HashMap();
	}

	/** 
	 * add a session in the Repository Session Map
	 * @param sessionInfo: the session that is to be added in the map.
	 * @throws Exception
	 */
	public synchronized void add(InternalSessionInfo sessionInfo) throws Exception
	{
		String key;
		// The key is the logon token, or the serialized session when the token is empty; a null
		// token throws NullPointerException.
		if (sessionInfo.logonToken().equals(""))
			// 'session edition mode' has been used to open the session
			key = sessionInfo.getSerializedSession(); 
		else
			// 'logon token mode' has been used to open the session
			key = sessionInfo.logonToken();
		
		// For a key already present only the stored entry's count rises; the passed object is not
		// stored and later lookups return the earlier one.
		Object obj = _sessionMap.get(key);
		if (obj != null) {
			((InternalSessionInfo)obj).incrRefCount();
		}
		else	
			_sessionMap.put(key, sessionInfo);

	}

	/**
	 * remove a session from the Repository Session map.
	 * @param key: the key of the session.
	 * @throws Exception
	 */
	public synchronized void remove(String key) throws Exception
	{
		Object obj = _sessionMap.get(key);
		if (obj == null) {
                    // Lookup here is by map key only, not by default token as in get; an unknown
                    // key is logged and ignored.
                    if (LOGGER.isErrorEnabled())
			LOGGER.error("the session is not in the session map");
			return;
		}

		// detach the session if no more use of that
		InternalSessionInfo info = (InternalSessionInfo)obj;
		// The last reference logs off and drops the entry. A ManagedLogoffException still lets the
		// entry go; any other exception propagates and leaves it in the map.
		if (info.refCount() == 1) {
                    try {
                        info.logoff();
                    } catch (IManagedService.ManagedLogoffException e) {
                        // Session has previously been closed, and cannot be closed another time
                        LOGGER.warn("The session was previously closed.");

                    }
			_sessionMap.remove(key);
		}
		else	
			info.decrRefCount();
	}

	/**
	 * clear the Session registry. All are removed, whatever session is still active or not.
	 * @throws Exception
	 */
	public synchronized void clear() throws Exception
	{
            // Logs off every entry whatever its count. An exception other than
            // ManagedLogoffException stops the loop before the map is cleared.
            Iterator iter = _sessionMap.entrySet().iterator();
            while (iter.hasNext())	{
                Map.Entry entry = (Map.Entry)iter.next();
                InternalSessionInfo info = (InternalSessionInfo)entry.getValue();
                try {
                    info.logoff();	
                } catch (IManagedService.ManagedLogoffException e) {
                    // Session has previously been closed, and cannot be closed another time
                    LOGGER.warn("The session was previously closed.");
                }				
            }

            _sessionMap.clear();
	}

	/**
	 * increments the ref count and returns the session given its key. If no key matches,
	 *  the default token of each session is compared.
	 * @param key: the map key or the default token of the session.
	 * @return the session, or null if not found.
	 * @throws Exception
	 */
	private synchronized InternalSessionInfo getAndIncrRefCount(String key) throws Exception
	{
		// Per entry the map key is tested before the default token; the first match in HashMap
		// order wins and only it has its count raised.
		Iterator iter = _sessionMap.entrySet().iterator();
		while (iter.hasNext()) {
			boolean isFound = false;

			Map.Entry entry = (Map.Entry)iter.next();
			InternalSessionInfo info = (InternalSessionInfo)entry.getValue();	
			if (((String)entry.getKey()).equals(key))
				isFound = true;
			else if (info.getDefaultToken().equals(key)) 
				isFound = true;

			if (isFound) {
				info.incrRefCount();
				return info;
			}
		}
		return null;
	}

	/**
	 * get the session with the matching key. Does not call the validate method on the session.
	 * @param key: the map key or the default token of the session.
	 * @return the session, or null if not found.
	 * @throws Exception
	 */
	public synchronized InternalSessionInfo get(String key) throws Exception
	{
		// Same matching as getAndIncrRefCount, but the count is left unchanged.
		Iterator iter = _sessionMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			InternalSessionInfo info = (InternalSessionInfo)entry.getValue();	
			if (((String)entry.getKey()).equals(key)) {
                            return info;
			}
			else if (info.getDefaultToken().equals(key)) {
                            return info;
			}
		}
		return null;
	}

	/**
	 * get the session with the matching key. Call the validate method on the session.
	 * @param sessionId: the map key or the default token of the session.
	 * @return the session, or null if invalid.
	 * @throws Exception
	 */
	private synchronized InternalSessionInfo getIfValid(String sessionId) throws Exception
	{
		// The count is raised before validation; on failure remove() is called with the session's
		// map key, its logon token, since sessionId may be its default token.
		// The nested synchronized call re-enters this object's monitor, as Java locks are
		// reentrant.
		InternalSessionInfo isi = getAndIncrRefCount(sessionId);
		if (isi != null) {
			if (isi.isValid()) {
				// Check if session is logged or not
				try {
					// Called only to see whether it throws; a throw means the session is treated
					// as no longer logged on.
					isi.getDefaultToken();
				} catch (Throwable t) {
					// no session
					remove(isi.logonToken());
					isi = null;
				}
			} else {
				// validation failed
				remove(isi.logonToken());
				isi = null;
			}
		}
		return isi;
	}


	public synchronized InternalSessionInfo getInternalSession(SessionSpec sessionSpec) throws Exception
	{
		InternalSessionInfo isi = null;
		// Any other opening type returns null with no lookup and no count change.
		switch (sessionSpec.sessionOpeningType()) {
		case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
			// logon token
			isi = getIfValid(sessionSpec.logonToken());
			break;                        
		case SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION:
			// serialized session
			isi = getIfValid(sessionSpec.serializedSessionToken());
			break;                        
		default:
			break;
		}
		return isi;
	}
}
