// Stand-in for the repository server's outside SDK: paging of query results.
package com.crystaldecisions.client.logic;

import com.crystaldecisions.client.logic.util.holder.IntHolder;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 * One index of a paged query: pages are numbered from 1 over the whole result, and index n holds
 * the pages (n - 1) * pagesPerIndex + 1 to n * pagesPerIndex.
 */
public class Index
{
	private final Query _query;
	private final int _objectsPerPage;
	private final int _pagesPerIndex;
	private final int _indexNum;
	private final int _size;

	Index(Query query, int objectsPerPage, int pagesPerIndex, int indexNum, int size)
	{
		_query = query;
		_objectsPerPage = objectsPerPage;
		_pagesPerIndex = pagesPerIndex;
		_indexNum = indexNum;
		_size = size;
	}

	public int getIndexNum()
	{
		return _indexNum;
	}

	public int getObjectsPerPage()
	{
		return _objectsPerPage;
	}

	public int getPagesPerIndex()
	{
		return _pagesPerIndex;
	}

	/** The number of objects the query matched. */
	public int getSize()
	{
		return _size;
	}

	public boolean getHasNext()
	{
		return (long)_indexNum * _pagesPerIndex * _objectsPerPage < _size;
	}

	public boolean getHasPrev()
	{
		return _indexNum > 1;
	}

	public Index getNext(IInfoStore infoStore) throws SDKException
	{
		return new Index(_query, _objectsPerPage, _pagesPerIndex, _indexNum + 1, infoStore.query(_query.toString()).size());
	}

	public Index getPrev(IInfoStore infoStore) throws SDKException
	{
		return new Index(_query, _objectsPerPage, _pagesPerIndex, _indexNum - 1, infoStore.query(_query.toString()).size());
	}

	/** The objects of a page; a page past the end gives the last one, and pageNumber says which. */
	public IInfoObjects getObjectsByPage(IInfoStore infoStore, int page, IntHolder pageNumber) throws SDKException
	{
		IInfoObjects all = infoStore.query(_query.toString());
		int pages = Math.max(1, (all.size() + _objectsPerPage - 1) / _objectsPerPage);
		pageNumber.value = Math.min(Math.max(page, 1), pages);
		IInfoObjects result = infoStore.newInfoObjectCollection();
		int first = (pageNumber.value - 1) * _objectsPerPage;
		result.addAll(all.subList(first, Math.min(first + _objectsPerPage, all.size())));
		return result;
	}
}
