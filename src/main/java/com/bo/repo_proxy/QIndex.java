/*
 * Wraps an SDK Index so callers can walk a chain of indexes, each grouping pages of repository
 * objects, and turn one page into a DocumentList. Navigation and paging calls take the InfoStore
 * from m_info, and documents are built by the factory for the session's negotiated version.
 * getNext and getPrev return fresh wrappers, while getIndex moves this wrapper's own index in
 * place, which getIndexFromPage relies on. Failures come back as RepoAccessException with
 * IndexInfoError.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.crystaldecisions.client.logic.Index;
import com.crystaldecisions.client.logic.util.holder.IntHolder;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;

public class		QIndex
{
	/**
	 * Supplies the InfoStore for each navigation call and the negotiated version given to the
	 * document factory.
	 */
	private InternalSessionInfo 	m_info = null;
	/**
	 * Current position in the index chain; may be null, and getIndex replaces it as it walks.
	 */
	private Index 					m_index = null;
	
	public		QIndex(InternalSessionInfo info, Index index)
	{
		m_info = info;
		m_index = index;
	}
	
	public		int		getIndexNum()
	{
		if (null == m_index) return (0);
		return (m_index.getIndexNum());
	}
	
	public		boolean	getHasNext()
	{
		if (null == m_index) return (false);
		return (m_index.getHasNext());
	}
	
	public		boolean	getHasPrev()
	{
		if (null == m_index) return (false);
		return (m_index.getHasPrev());
	}
	
	public		int		getObjectsPerPage()
	{
		if (null == m_index) return (0);
		return (m_index.getObjectsPerPage());
	}
	
	public		int		getPagesPerIndex()
	{
		if (null == m_index) return (0);
		return (m_index.getPagesPerIndex());
	}
	
	public		int		getSize()
	{
		if (null == m_index) return (0);
		return (m_index.getSize());
	}
	
	public		int		getNumberOfIndexes() throws RepoAccessException
	{
		try
		{
			if (null == m_index) return (0);
			
			// Walks a local copy so m_index keeps its place, adding one to the current index
			// number per forward step: from index 2 with two more after it, the result is 4. Any
			// failure, including one from the InfoStore lookup, becomes an IndexInfoError carrying
			// the throwable's text.
			Index idx = m_index;
			int nIdx = idx.getIndexNum();
			while ((null != idx) && (idx.getHasNext()))
			{
				idx = idx.getNext(m_info.getInfoStore());
				nIdx++;
			}
			idx = null;
			return (nIdx);
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "QIndex::getNumberOfIndexes", exc.toString()));
		}
	}
	
	public		QIndex	getNext() throws RepoAccessException
	{
		try
		{
			if (null == m_index) return (null);
			
			// Returns a new wrapper on the following index that shares m_info; this wrapper is
			// left unchanged, and null means there is no following index.
			if (m_index.getHasNext()) return (new QIndex(m_info, m_index.getNext(m_info.getInfoStore())));
			else return (null);
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "QIndex::getNext", exc.toString()));
		}
	}
	
	public		QIndex	getPrev() throws RepoAccessException
	{
		try
		{
			if (null == m_index) return (null);
			
			// Mirror of getNext: a new wrapper on the preceding index, or null at the start of the
			// chain.
			if (m_index.getHasPrev()) return (new QIndex(m_info, m_index.getPrev(m_info.getInfoStore())));
			else return (null);
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "QIndex::getPrev", exc.toString()));
		}
	}
	
	/**
	 * Picks the concrete document type from SI_KIND and copies the properties that type holds; any
	 * kind not matched falls through to an AgnosticDocument that keeps the raw kind string. SI_ID,
	 * SI_CUID and SI_OBTYPE are read without a presence check, while SI_OWNER, SI_DESCRIPTION and
	 * SI_SIZE are checked first.
	 */
	private		Document	getDocumentFromObject(IInfoObject iObj) throws Exception
	{
		IProperties props = iObj.properties();
		// kind is dereferenced by equals below, so each object must carry a non-null SI_KIND
		// value.
		String kind = (String)(props.getProperty("SI_KIND").getValue());
		if (kind.equals(FCDocumentPluginWrapper.getPluginName()))			// Full Client document (plugin)
		{
			FCDocument doc = IResourceFactory.instance().createFCDocument(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			doc.ownerName = (String)((null != props.getProperty("SI_OWNER")) ? props.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
			return (doc);
		}
		else if ((kind.equals("Webi")) || (kind.equals("QaaWS")))	// Webi, QaaWS
		{
			WIDocument doc = IResourceFactory.instance().createWIDocument(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			doc.ownerName = (String)((null != props.getProperty("SI_OWNER")) ? props.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
			// An absent SI_SIZE gives a size of 0 rather than an error.
			doc.size = (null != props.getProperty("SI_SIZE")) ? ((Integer)props.getProperty("SI_SIZE").getValue()).intValue() : 0;
			doc.description = (String)((null != props.getProperty("SI_DESCRIPTION")) ? props.getProperty("SI_DESCRIPTION").getValue() : null);
			return (doc);
		}
		else if (kind.equals("FullClientAddin"))		// Full Client Add-In
		{
			FCAddin doc = IResourceFactory.instance().createFCAddin(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			return (doc);
		}
		else if (kind.equals("FullClientTemplate"))		// Full Client Template
		{
			FCTemplate doc = IResourceFactory.instance().createFCTemplate(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			return (doc);
		}
		else if (kind.equals("Excel"))		// Excel file
		{
			XlsDocument doc = IResourceFactory.instance().createXlsDocument(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.description = (String)((null != props.getProperty("SI_DESCRIPTION")) ? props.getProperty("SI_DESCRIPTION").getValue() : null);
			doc.name = iObj.getTitle();
			// Excel and PDF documents keep the owner in owner, where the Full Client and Webi
			// documents use ownerName.
			doc.owner = (String)((null != props.getProperty("SI_OWNER")) ? props.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
			return (doc);
		}
		else if (kind.equals("Pdf"))		// PDF document
		{
			PdfDocument doc = IResourceFactory.instance().createPdfDocument(m_info.negociatedVersion());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.description = (String)((null != props.getProperty("SI_DESCRIPTION")) ? props.getProperty("SI_DESCRIPTION").getValue() : null);
			doc.name = iObj.getTitle();
			doc.owner = (String)((null != props.getProperty("SI_OWNER")) ? props.getProperty("SI_OWNER").getValue() : null);
			doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
			return (doc);
		}
		else
		{
			AgnosticDocument doc = new AgnosticDocument(iObj.getTitle());
			doc.docId = (Integer)(props.getProperty("SI_ID").getValue());
			doc.cuid = (String)(props.getProperty("SI_CUID").getValue());
			doc.name = iObj.getTitle();
			doc.repoObjectType = (Integer)(props.getProperty("SI_OBTYPE").getValue());
			doc.kind = (String)iObj.properties().getProperty("SI_KIND").getValue();
			return (doc);
		}
	}
	
	public		DocumentList	getObjectsFromPage(int pageNum) throws RepoAccessException
	{
		try
		{
			if (null == m_index) return (null);
			
			// Passed to getObjectsByPage as a holder; its value is not read after the call.
			IntHolder newPageNb = new IntHolder(0);
			IInfoObjects iObjects = m_index.getObjectsByPage(m_info.getInfoStore(), pageNum, newPageNb);
			int objNb = iObjects.size();
			
			DocumentList docs = IResourceFactory.instance().createDocumentList(m_info.negociatedVersion());
			// Documents are appended in the order the page returned its objects, and a null result
			// from getDocumentFromObject is skipped.
			for (int i = 0 ; i < objNb ; i++)
			{
				Document doc = getDocumentFromObject((IInfoObject)iObjects.get(i));
				if (doc != null) docs.collection.add(doc);
			}
			iObjects = null;
			return (docs);
		}
		catch (SDKException exc)
		{
			// An SDKException keeps its own text as the sub-error; any other throwable, such as a
			// failed cast in getDocumentFromObject, is wrapped with its toString.
			throw (new RepoAccessException(exc, "QIndex::getObjectsFromPage", RepoAccessErrors.IndexInfoError));
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "QIndex::getObjectsFromPage", exc.toString()));
		}
	}
	
	public		QIndex	getIndex(int idxNum) throws RepoAccessException
	{
		try
		{
			if (null == m_index) return (null);
			
			// Steps m_index one index at a time toward idxNum, forward when the target is higher
			// and back when it is lower, and returns this wrapper once they match. If the chain
			// ends first, null is returned but m_index stays on the last index reached: asking for
			// 5 from index 3 when 4 is the last leaves this wrapper at 4.
			while (m_index.getIndexNum() != idxNum)
			{
				if (idxNum >= m_index.getIndexNum())
				{
					if (m_index.getHasNext()) m_index = m_index.getNext(m_info.getInfoStore());
					else return (null);
				}
				else if (m_index.getHasPrev()) m_index = m_index.getPrev(m_info.getInfoStore());
				else return (null);
			}
			return (this);
		}
		catch (SDKException exc)
		{
			throw (new RepoAccessException(exc, "QIndex::getIndex", RepoAccessErrors.IndexInfoError));
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "QIndex::getIndex", exc.toString()));
		}
	}
	
	public		QIndex	getIndexFromPage(int pageNum) throws RepoAccessException
	{
		try
		{
			// Pages are numbered from 1 and integer division maps them to indexes: with 10 pages
			// per index, pages 1 to 10 give index 1 and page 25 gives (24 / 10) + 1 = 3. A
			// pages-per-index of 0 or a null m_index throws here and is caught below.
			int idxNum = ((pageNum - 1) / m_index.getPagesPerIndex()) + 1; 
			return (getIndex(idxNum));
		}
		catch (RepoAccessException e)
		{
			// Rethrown unchanged so the code and text from getIndex are not wrapped a second time.
			throw (e);
		}
		catch (Throwable exc)
		{
			throw (new RepoAccessException(RepoAccessErrors.IndexInfoError, "IndexFacade::getIndexFromFolder", exc.toString()));
		}
	}
}
