/*
 * Writes scheduling settings from a serialized schedule description onto a Full Client document in
 * the repository. The base-class hook updateMetadata passes the held info object and the info
 * store to setProcessingInfos. That method resolves the Full Client processing interface and adds
 * at most one delivery destination. It then sets format, pre-cache and printer options and the
 * begin and end dates, and calls setFrequency last to set the recurrence type and interval. Each
 * SchedulInfo is cast to AbstractSchedulInfo, so callers must pass that subtype or a
 * ClassCastException is thrown.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.ICalendarRunDays;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;

import java.util.Date;
import java.util.Iterator;

// Class is used to schedule Full Client Documents
public class FCDocumentScheduler extends ObjectScheduler
{
	
	/**
	 * Maps a weekday index 0 to 6 from the schedule input to the day value given to the calendar
	 * run days: index 0 gives 2, index 5 gives 7, and index 6 wraps round to 1. Only the weekly
	 * branch of setFrequency reads it.
	 */
	int[] paramIndexToCeDayOfWeek = { 2,		// 0
		   								   	  3,		   	// 1
		   								      4,	   	// 2
		   								      5,	   	// 3
		   								      6,		   	// 4
		   								      7,	   	// 5
		   								      1 };	   	// 6
                                          	   
 	
	/*---------------------------------------------------------------------
	 | Constructor		Class.
	 +--------------------------------------------------------------------*/
	public FCDocumentScheduler(IInfoStore infoStore, IPluginMgr plgMgr, boolean overwrite)
	{
		// The document type constant and the overwrite flag are passed to the base scheduler
		// unchanged, together with the store and the plugin manager.
		super(infoStore, plgMgr, RepoProxyConstants.FC_DOCTYPE, overwrite);
	}
	

	/*------------------------------------------------------------------------
	 | Set scheduling type and interval
	 +-----------------------------------------------------------------------*/
	private boolean setFrequency(SchedulInfo sInfo, ISchedulingInfo schedulingInfo)
	{
		AbstractSchedulInfo	info = (AbstractSchedulInfo) sInfo;
		// m_runtimeType is one-based, so subtracting one gives the case index: a runtime type of 4
		// gives when = 3, the weekly branch, and any value outside 1 to 9 falls to the default.
		int	when = info.m_runtimeType-1;
		switch(when)
		{
			// ------------ Now --------------
			case 0: schedulingInfo.setType(0);
					// Only the type is set here. setProcessingInfos has already set rightNow to
					// false before calling this method, and unlike the default branch this case
					// does not switch it back on.
					break;
					
			// ------------ Hours / minutes ---------
			case 1: schedulingInfo.setIntervalHours(info.m_hours);
					// Hours and minutes are both copied as given, so an interval of 2 hours 30
					// minutes arrives as m_hours 2 and m_minutes 30, followed by type 1.
					schedulingInfo.setIntervalMinutes(info.m_minutes);
					schedulingInfo.setType(1);
					break;
					
			// ------------- Daily ----------
			case 2: schedulingInfo.setIntervalDays(info.m_days);
					schedulingInfo.setType(2);
					break;
					
			// ------------ Weekly ------------
			case 3: schedulingInfo.setType(8);
					ICalendarRunDays calRunDays = schedulingInfo.getCalendarRunDays();
					// Clearing first makes the new selection replace any run days already on the
					// schedule rather than add to them.
					calRunDays.clear();
					// m_dayList must hold at least 7 entries. Index i is passed as the day value
					// paramIndexToCeDayOfWeek[i], with every other field left at -1.
					for(int i=0;i<7;i++)
					{
						if (info.m_dayList[i]) 
							calRunDays.add(-1,-1,-1,-1,-1,-1,paramIndexToCeDayOfWeek[i],-1);
					}
					break;
					
			// ---------- MOnthly Date --------------
			case 4: schedulingInfo.setType(4); 
			 		// For type 4 only the month interval is copied from the input.
			 		schedulingInfo.setIntervalMonths(info.m_months);
					break;
					
			// ---------- MOnthly Day ---------------------
			case 5: schedulingInfo.setType(5);
					schedulingInfo.setIntervalNthDay(info.m_nthDay);
					break;
					
			// ---------- First day of month -------------
			case 6: schedulingInfo.setType(6);
					break;
					
			// ---------- Last day of month -----------------
			case 7: schedulingInfo.setType(7);
					break;
			
			// ---------- xday of month -----------------
			case 8: schedulingInfo.setType(8);
					ICalendarRunDays calRunDays1 = schedulingInfo.getCalendarRunDays();
					calRunDays1.clear();
					// After the clear, exactly one run day remains, with the day-of-week field
					// taken from m_xDay and the last field from m_nthDay.
					calRunDays1.add(-1,-1,-1,-1,-1,-1,info.m_xDay,info.m_nthDay);
					break;
					
			// ----------  Default is now, one time ------------
			default:
					// Unknown runtime types fall back to a one-time run and turn rightNow back on,
					// overriding the false that setProcessingInfos set earlier.
					schedulingInfo.setType(0);
					schedulingInfo.setRightNow(true);
					break;
		}
		// Every branch ends here, so the result is always true.
		return (true);
	}

	/*----------------------------------------------------------------------
	 | setProcessingInfos
	 +---------------------------------------------------------------------*/
	private boolean setProcessingInfos(SchedulInfo schedulInfo, IInfoObject iObj, IInfoStore infoStore) throws Exception
	{
		boolean ret = false;
		IDestinations pDests = null;
		IDestination  pDest= null;
		IDestinationPlugin pDestPlugin = null;
		AbstractSchedulInfo info = (AbstractSchedulInfo) schedulInfo;
		try
		{
			// Cast to Full Client Object
			IFullClientProcessingInfo fullClientProcInfo;
			// If the object kind is not "FullClient", the object is treated as content and the
			// Full Client processing interface is fetched from it; otherwise the object itself is
			// cast to that interface.
			if (!"FullClient".equals(iObj.getKind()))
			{
				IContent content = (IContent)iObj;
				fullClientProcInfo = (IFullClientProcessingInfo)
					content.getPluginProcessingInterface("FullClient");
			}
			else
			{
				fullClientProcInfo = (IFullClientProcessingInfo)iObj;
			}
			
			// Scheduling infos
			ISchedulingInfo schedulingInfo = iObj.getSchedulingInfo();

			// Destinations, do it only if needed
			pDests = schedulingInfo.getDestinations();
			// A send choice of 0 skips destinations entirely. The values 1 to 4 select managed,
			// disk, FTP and SMTP in turn, and each branch adds one destination named after its
			// plugin.
			if (info.m_sendchoice != 0)
			{
				// Each branch narrows this base query by appending an SI_NAME condition for its
				// own plugin, then takes the first row as the destination plugin.
				String sql = "SELECT SI_NAME, SI_PROGID, SI_DEST_GLOBALOPTIONS, SI_DEST_SCHEDULEOPTIONS FROM CI_SYSTEMOBJECTS WHERE SI_PARENTID = '29'";
				// Managed Destination
				if (info.m_sendchoice == 1) 
				{
					pDest = pDests.add("CrystalEnterprise.Managed");
					pDest.setName("CrystalEnterprise.Managed");
					// When the default destination is wanted, only the named destination is added
					// and its options are left as they are.
					if(!info.m_isDefaultDestination)
					{
						// Need to retrieve default parameters first
						sql = sql + " AND SI_NAME = 'CrystalEnterprise.Managed'";
						IInfoObjects queryResults = infoStore.query(sql);
						IInfoObject infoObj = (IInfoObject)queryResults.get(0);
						pDestPlugin = (IDestinationPlugin)infoObj;
						// copyToPlugin must run before the options are edited, so the plugin
						// starts from the destination's current settings. setFromPlugin afterwards
						// writes the edited options back to the destination.
						pDest.copyToPlugin(pDestPlugin);
						// An empty m_diskFilename leaves the target object name at whatever the
						// plugin already held.
						IManagedOptions managedOptions = (IManagedOptions)pDestPlugin.getScheduleOptions();
						
						// Copy options from schedule info
						if (info.m_diskFilename.length()!= 0)
							managedOptions.setTargetObjectName(info.m_diskFilename);
						
						// Users take priority: groups become recipients only when the user list is
						// empty. Each id is boxed as an Integer before it is added.
						if (info.inboxdest.userList.size() != 0)
						{
							Iterator iter = info.inboxdest.userList.iterator();
							while (iter.hasNext()) 
							{
								RepoUserInfo u = (RepoUserInfo) iter.next();
								managedOptions.getDestinations().add(new Integer(u.id));
							}
						}
						else
						{
                            Iterator iter = info.inboxdest.groupList.iterator();
                            while (iter.hasNext()) 
                            {
                                RepoGroupInfo g = (RepoGroupInfo) iter.next();
                                managedOptions.getDestinations().add(new Integer(g.id));
                            }
						}
						// copy options to destination
						pDest.setFromPlugin(pDestPlugin);
					} // end of default parameters
				} // end of managed destination
				
				// Disk Access
				if (info.m_sendchoice == 2)
				{
					// This branch follows the same add-then-optionally-configure order as the
					// managed branch.
					pDest = pDests.add("CrystalEnterprise.DiskUnmanaged");
					pDest.setName("CrystalEnterprise.DiskUnmanaged");
					if(!info.m_isDefaultDestination)
					{
						// Need to retrieve default parameters first
						sql = sql + " AND SI_NAME = 'CrystalEnterprise.DiskUnmanaged'";
						IInfoObjects queryResults = infoStore.query(sql);
						IInfoObject infoObj = (IInfoObject)queryResults.get(0);
						pDestPlugin = (IDestinationPlugin)infoObj;
						pDest.copyToPlugin(pDestPlugin);
						IDiskUnmanagedOptions diskOptions = (IDiskUnmanagedOptions)pDestPlugin.getScheduleOptions();
						// Copy options from schedule info
						String destinationFile = info.m_diskDirectory;
						// The path is the directory alone unless a filename is given. For example,
						// directory "out", filename "rep" and m_diskAddExtension true give
						// "out/rep.%EXT%".
						if (info.m_diskFilename.length() != 0)
						{
							destinationFile = destinationFile + "/";
							destinationFile = destinationFile + info.m_diskFilename;
							if (info.m_diskAddExtension)
								destinationFile = destinationFile + ".%EXT%";
						}
						// The single built path is appended to the destination file list, and the
						// disk user name and password are copied as given.
						diskOptions.getDestinationFiles().add(destinationFile);
						diskOptions.setUserName(info.m_diskUser);
						diskOptions.setPassword(info.m_diskPassword);
						// copy options to destination
						pDest.setFromPlugin(pDestPlugin);
					}  // end of default parameters
				} // end of disk access
				
				// FTP access
				if (info.m_sendchoice == 3)
				{
					pDest = pDests.add("CrystalEnterprise.Ftp");
					pDest.setName("CrystalEnterprise.Ftp");
					if(!info.m_isDefaultDestination)
					{
						// Need to retrieve default parameters first
						sql = sql + " AND SI_NAME = 'CrystalEnterprise.Ftp'";
						IInfoObjects queryResults = infoStore.query(sql);
						IInfoObject infoObj = (IInfoObject)queryResults.get(0);
						pDestPlugin = (IDestinationPlugin)infoObj;
						pDest.copyToPlugin(pDestPlugin);
						IFTPOptions ftpOptions = (IFTPOptions)pDestPlugin.getScheduleOptions();
						// Copy options from schedule info
						String destinationFile = info.m_diskDirectory;
						// The path is built as in the disk branch, and this branch also copies the
						// account, host and port.
						if (info.m_diskFilename.length() != 0)
						{
							destinationFile = destinationFile + "/";
							destinationFile = destinationFile + info.m_diskFilename;
							if (info.m_diskAddExtension)
								destinationFile = destinationFile + ".%EXT%";
						}
						ftpOptions.getDestinationFiles().add(destinationFile);
						ftpOptions.setUserName(info.m_diskUser);
						ftpOptions.setPassword(info.m_diskPassword);
						ftpOptions.setAccount(info.m_ftpAccount);
						ftpOptions.setServerName(info.m_ftpHost);
						ftpOptions.setPort(info.m_ftpPort);
						// copy options to destination
						pDest.setFromPlugin(pDestPlugin);
					}  // end of default parameters
				} // end of FTP Access
				
				// SMTP
				if (info.m_sendchoice == 4)
				{
					pDest = pDests.add("CrystalEnterprise.Smtp");
					pDest.setName("CrystalEnterprise.Smtp");
					if(!info.m_isDefaultDestination)
					{
						// Need to retrieve default parameters first
						sql = sql + " AND SI_NAME = 'CrystalEnterprise.Smtp'";
						IInfoObjects queryResults = infoStore.query(sql);
						IInfoObject infoObj = (IInfoObject)queryResults.get(0);
						pDestPlugin = (IDestinationPlugin)infoObj;
						pDest.copyToPlugin(pDestPlugin);
						ISMTPOptions smtpOptions = (ISMTPOptions)pDestPlugin.getScheduleOptions();
						// Copy options from schedule info
						smtpOptions.setSenderAddress(info.m_smtpSender);
						smtpOptions.setSubject(info.m_smtpSubject);
						smtpOptions.setMessage(info.m_smtpMessage);
						String ccAddress = info.m_smtpCc;
						// Cc and To each receive one address string taken straight from the input,
						// with no check for an empty value.
						smtpOptions.getCCAddresses().add(ccAddress);
						String toAddress = info.m_smtpTo;
						smtpOptions.getToAddresses().add(toAddress);
					    // copy options to destination
					    pDest.setFromPlugin(pDestPlugin);
					} // end of default parameters
				} // end of SMTP
				// Common Options
				pDest.setDeliverPerUser(!info.m_inboxSendAsShortcut);
				// Cleanup is set on the whole destination collection. Per-user delivery on the
				// added destination was set just before to the inverse of m_inboxSendAsShortcut.
				pDests.setCleanup(info.m_cleanup);
			} // end of Destinations
			
			// Format Options
			IFullClientFormatOptions formatOptions = ((IFullClient)fullClientProcInfo).getFullClientFormatOptions();
			formatOptions.setFormat(info.m_format);
			// Pre-cache flags are taken from the input only when the format is 0; any other format
			// forces all three off.
			if (info.m_format == 0) 
			{
				((IFullClientBase)fullClientProcInfo).setPreCachePDFEnabled(info.m_preCachePdf); // enable PDF cache pre-build
				((IFullClientBase)fullClientProcInfo).setPreCacheHTMLEnabled(info.m_preCacheHtml); // enable HTML cache pre-build
				((IFullClientBase)fullClientProcInfo).setPreCacheXLSEnabled(info.m_preCacheXsl); // enable XLS cache pre-build
			} else 
			{
				((IFullClientBase)fullClientProcInfo).setPreCachePDFEnabled(false); // disable PDF cache pre-build
				((IFullClientBase)fullClientProcInfo).setPreCacheHTMLEnabled(false); // disable HTML cache pre-build
				((IFullClientBase)fullClientProcInfo).setPreCacheXLSEnabled(false); // disable XLS cache pre-build
			}
			
			// Printer Options
			IFullClientPrinterOptions prt = fullClientProcInfo.getFullClientPrinterOptions();
			prt.setEnabled(info.m_printerEnabled);
			// A printer name is set only when printing is enabled and the name is non-empty;
			// otherwise the name already on the object stays.
			if ( (info.m_printerEnabled) && (info.m_printerName.length() != 0))
			   prt.setPrinterName(info.m_printerName);
			
			
			// Scheduling Information
			Date startDate = new Date();
			// Date.setTime reads ds_ulDate and de_ulDate as milliseconds since the epoch, so a
			// value of 0 gives the epoch instant itself.
			startDate.setTime((long)info.ds_ulDate);
			Date endDate = new Date();
			endDate.setTime((long)info.de_ulDate);
			
			schedulingInfo.setBeginDate(startDate);
			schedulingInfo.setEndDate(endDate);
			// rightNow is cleared before setFrequency runs, so only its default branch can turn it
			// back on.
			schedulingInfo.setRightNow(false);
			// Set scheduling time/interval etc...
			ret = setFrequency(info, schedulingInfo);
		}
		catch (Exception e)
		{
			// The stack trace is printed and the same exception is rethrown, so the caller still
			// sees the failure and the return below is reached only on success.
			e.printStackTrace();
			throw e;
		}
		return (ret);
	}

	/*-------------------------------------------------------------
	 |  updateMetadata
	 |
	 |  Update scheduling metadata for document
	 |
	 |  On exit: true
	 +------------------------------------------------------------*/
	@Override
	protected boolean updateMetadata( SchedulInfo info) throws Exception
	{
		boolean ret = false;
		
		// Set metadata in natural document
		ret = setProcessingInfos(info, obj(), _infoStore);
		
		// The result of setProcessingInfos is stored but true is returned regardless, so failures
		// reach the caller only as exceptions.
		return (true);
	}

}
