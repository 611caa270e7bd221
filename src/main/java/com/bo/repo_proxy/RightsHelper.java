package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectRights;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IEffectivePrincipal;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRights;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IPluginBasedRightIDs;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RightsHelper
{
	/**
	 * Equals 0x1FFF0000, the same bits 16 to 28 that getPluginType extracts. A right ID with any
	 * of these bits set already carries a plugin type.
	 */
	private static int PLUGIN_RIGHT = 536805376;
	
	/**
	 * Deny wins. A right denied explicitly or by inheritance is false. A right defined on only one
	 * side takes that side's status, and a right defined nowhere is false. For example, explicit
	 * granted with inherited denied gives false.
	 */
	public static boolean computeEffectiveRights(ISecurityRights explicitRights, ISecurityRights inhRights, int rightID)
	{
		//By convention true means allowed and false not allowed.
		ISecurityRight expSecRight = explicitRights.get(rightID);
		ISecurityRight inhSecRight = inhRights.get(rightID);
		
		// Starting at true keeps an undefined side neutral in the final AND.
		boolean expRightStatus = true;
		boolean inhRightStatus = true;
		
		if( expSecRight != null )
			expRightStatus = expSecRight.isGranted();
		
		if( inhSecRight != null ) 
		{
			inhRightStatus = inhSecRight.isGranted();
			if( inhRightStatus == false )
				expRightStatus = false;
		}
		
		if( expSecRight == null && inhSecRight == null )//If the right isn't defined on an object, it's not accessible so the default value should be denied.
		{
			inhRightStatus = expRightStatus = false;
		}
		
		return expRightStatus & inhRightStatus;	
	}
	
	/**
	 * Applies the same rule as the single-ID overload, returned as an Integer right ID mapped to a
	 * Byte of 1 (granted) or 0 (denied). Rights missing from both sets are absent from the map
	 * rather than mapped to 0.
	 */
	public static Map computeEffectiveRights( ISecurityRights explicitRights, ISecurityRights inhRights )
	{
		Map effRights = new HashMap();		
		Iterator iter = explicitRights.iterator();		
		while( iter.hasNext() )
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte granted = (byte)(secRight.isGranted() ? 1 : 0);
			effRights.put( new Integer( secRight.getID() ), new Byte( granted ) );
			secRight = null;
		}
		
		// Inherited rights are merged after explicit ones. An inherited denial overwrites an
		// explicit grant, but an inherited grant leaves an explicit denial untouched.
		iter = inhRights.iterator();
		while( iter.hasNext() )
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			Byte right = (Byte)effRights.get( new Integer( secRight.getID() ) );
			
			if( right == null )//Not found, it should be added with status known
			{
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);
				effRights.put( new Integer( secRight.getID() ), new Byte( granted ) );
			}
			else
			{
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);				
				if( granted != 1 )//If it's something else than true, it's not accepted.
					effRights.put( new Integer( secRight.getID() ), new Byte( (byte)0 ) );
			}		
			secRight = null;
		}
		
		return effRights;
	}
	
	public static boolean isPluginRight(int rightID)
	{
		return (PLUGIN_RIGHT & rightID) != 0;
	}

	public static int getPluginType(int rightID)
	{
		// For example, (5 << 16) | 3, which is 327683, gives 5.
		return (rightID >> 16) & 0x1FFF;
	}
	
	/**
	 * Plain IDs get the object type placed from bit 16 up, so 3 with type 5 becomes 327683. IDs
	 * that already carry a plugin type are returned as they are.
	 */
	public static int getAuthenticRightID(int rightID, int objType)
	{
		if( !isPluginRight( rightID ) )
			return (objType << 16) | rightID;
		else
			return rightID;
	}
	
	/**
	 * Uses the type of the first plugin right the iterator yields, consuming the iterator up to
	 * it. Elements must be Integer. With no plugin right, pluginType stays -1 and the upper 16 bits
	 * of the result are all set, so 3 becomes -65533.
	 */
	public static int getAuthenticRightID(Iterator rightIDs, int rightID)
	{
		int pluginType = -1;
		while (rightIDs.hasNext())
		{
			int realRightID = ((Integer)rightIDs.next()).intValue();
			if (isPluginRight(realRightID))
			{
				pluginType = getPluginType(realRightID);
				break;
			}
		}

		return getAuthenticRightID(rightID, pluginType);
	}

	public static int getAuthenticRightID(IRightID[] rightIDs, int rightID)
	{
		//A right ID is the concatenation of the plugin type plus an internal ID, the issue is that plugin type may vary between 
		//object types.
		//		
		//A known right ID may match the given ID directly, or only once the plugin type is added to it.
		//In the former case the returned right ID is the right one and no further processing is needed
		
		for(int i = 0; i < rightIDs.length; i++)
		{
			IRightID knownRight = rightIDs[i];
			int knownID = knownRight.getID();
			if (knownID == rightID)
				return rightID;			
		}

		// Runs only when no exact match exists, so an ID that is already complete is never rebuilt
		// with another plugin type.
		for(int i = 0; i < rightIDs.length; i++)
		{
			IRightID knownRight = rightIDs[i];
			int knownID = knownRight.getID();
			if( isPluginRight( knownID ) )
			{	
				int objType = getPluginType(knownID);
				int authRightID = getAuthenticRightID( rightID, objType );
				
				if( knownID == authRightID )
					return authRightID;
			}
		}
		
		// Nothing matched either way, so the caller gets the ID back unchanged.
		return rightID;
	}

	public static int getPluginType(IInfoStore infoStore, String plugin) throws RepoAccessException
	{		
		int pluginType = -1;
		
		try
		{
			IPluginMgr pluginMgr = infoStore.getPluginMgr();
			IPluginInfo pluginInfo = pluginMgr.getPluginInfo(plugin);
			pluginType = pluginInfo.getType();
		}
		catch (SDKException e)
		{
			// Any SDK failure while looking up the plugin is reported as PluginError.
			throw new RepoAccessException(e, "RightsHelper::getPluginType", RepoAccessErrors.PluginError);
		}		
		return pluginType;
	}
	
	/**
	 * Returns null when the object has no security info or the principal is not found, so callers
	 * must check for null.
	 */
	public static IEffectiveRights extractEffectiveRights(IInfoObject obj, int principalId) throws Exception
	{
		//To get rights we first have to retrieve the principal of the object.
		//to do so we use the SecurityInfo2 structure which contains among other things the list of principals.
				
		ISecurityInfo2 secInfo = obj.getSecurityInfo2();
		//Some objects carry no security information.
		if( secInfo == null )
			return null;
		
		//Get the principal of the current object.
		IEffectivePrincipal effPrincipal = secInfo.getAnyPrincipal( principalId );
		if( effPrincipal == null )
			return null;
		
		return effPrincipal.getRights();
	}
	
	/**
	 * Flattens the rights of every plugin into one list whose order follows the map iteration. A
	 * right held in several plugin sets is added once per set. SDK errors keep their cause, while
	 * any other Throwable is reduced to its text.
	 */
	public static List<IRightID> getAvailableRights(IInfoObject infoObject) throws RepoAccessException
	{
		try
		{
			List<IRightID> result = new ArrayList<IRightID>();
			
			ISecurityInfo2 securityInfo2 = infoObject.getSecurityInfo2();			
			IPluginBasedRightIDs pluginBasedRightIDs = securityInfo2.getKnownRightsByPlugin();
			Map<String, Set<IRightID> > rightsMap = pluginBasedRightIDs.getPluginRights();
			
			Set<String> keys = rightsMap.keySet();
			for( String key : keys )
			{
				Set<IRightID> rightIds = rightsMap.get( key );
				
				for( IRightID rightID : rightIds ) 
					result.add( rightID );
			}

			return result;
		}
		catch(SDKException e)
		{
			throw new RepoAccessException(e, "RightsHelper::getAvailableRights", RepoAccessErrors.SecurityInfoError);
		}
		catch(Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "RightsHelper::getAvailableRights", e.toString());
		}
	}
	
	/**
	 * The two arrays stay index-aligned with availableRights, and the checkRights result is read
	 * back by the same index, so it must match rightDescriptors in length and order. A right ID
	 * listed twice keeps the later result.
	 */
	public static ObjectRights getObjectRights(InternalSessionInfo info, IInfoObject infoObject) throws RepoAccessException
	{
		try
		{
			ObjectRights objRights = IResourceFactory.instance().createObjectRights( info.negociatedVersion() );
			
			List<IRightID> availableRights = getAvailableRights(infoObject);
			int [] availableRightsIds = new int[availableRights.size()];
			RightDescriptor[] rightDescriptors = new RightDescriptor[availableRights.size()];
			for( int i = 0; i < availableRights.size(); i++ )
			{
				IRightID rightID = availableRights.get( i );
				rightDescriptors[i] = new RightDescriptor( rightID.getID(), rightID.getRightPluginKind(), rightID.isOwner(), "this", "Any");
				availableRightsIds[i] = rightID.getID();				
			}
			
			ISecurityInfo2 securityInfo2 = infoObject.getSecurityInfo2();
			boolean[] result = securityInfo2.checkRights(rightDescriptors, false);
			
			for( int i = 0; i < availableRightsIds.length; i++ )
			{
				byte granted = (byte)(result[i] ? 1 : 0);
				objRights.items.put( availableRightsIds[ i ], new Byte( granted ) );
			}
			
			return objRights;
		}
		catch( RepoAccessException e )
		{
			throw e;
		}
		catch( SDKException e )
		{
			throw new RepoAccessException(e, "RightsHelper::getObjectRights", RepoAccessErrors.SecurityInfoError);
		}
		catch( Throwable e )
		{
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "RightsHelper::getObjectRights", e.toString() );
		}		
	}
}
