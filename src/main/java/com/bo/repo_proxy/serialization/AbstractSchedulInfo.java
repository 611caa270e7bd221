/*
 * Holds the settings of one schedule as public fields that callers read and write directly, with
 * no behavior beyond initial values. Numeric fields start at -1, flags at false and strings empty.
 * The four ds_ and de_ time and date fields are doubles, not ints. The class is abstract, so
 * instances come only from subclasses.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public abstract class AbstractSchedulInfo implements SchedulInfo
{
	public int m_Id = -1;
	public int m_parentId = -1;
	public int m_runtimeType = -1;
	public int m_xDay = -1;
	public int m_nthWeek = -1;
	public int m_ftpPort = -1;
	public int m_sendchoice = -1;
	public int m_format = -1;
	public int m_docType = -1;
	public double ds_ulTime = -1;
	public double ds_ulDate = -1;
	public double de_ulTime = -1;
	public double de_ulDate = -1;
	public int ds_ulDayTiming	= -1;
	public int m_hours = -1;
	public int m_minutes = -1;
	public int m_days = -1;
	public int m_months = -1;
	public int m_nthDay = -1;
	
	public boolean m_isDefaultDestination = false;
	public boolean m_cleanup = false;
	public boolean m_diskAddExtension = false;
	public boolean m_diskCreateUniqueFileName = false;
	public boolean m_inboxSendAsShortcut = false;
	public boolean m_preCacheXsl = false;
	public boolean m_preCacheHtml = false;
	public boolean m_preCachePdf = false;
	public boolean m_printerEnabled = false;
	
	/**
	 * Seven-element flag array, all false at first; code that indexes it must stay within 0 to 6.
	 */
	public boolean[] m_dayList= {false, false, false, false, false, false, false};
	public String m_diskDirectory = "";
	public String m_diskFilename = "";
	public String m_diskUser = "";
	public String m_diskPassword = "";
	public String m_ftpHost = "";
	public String m_ftpAccount = "";
	public String m_smtpSender = "";
	public String m_smtpTo = "";
	public String m_smtpCc = "";
	public String m_smtpSubject = "";
	public String m_smtpMessage = "";
	public String m_printerName = "";
	public String m_selectedPrinter = "";
	/**
	 * Created during field initialization, before any constructor body runs, by the resource
	 * factory at the current marshalling version rather than at a version a caller picks later.
	 */
	public RepoUserAndGroupInfo inboxdest = IResourceFactory.instance().createRepoUserAndGroupInfo(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		
	public AbstractSchedulInfo()
	{
		
	}
	
};
