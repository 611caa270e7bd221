/*
 * Builds a repository query clause that finds documents under one ancestor, optionally narrowed by
 * a text property and by categories. The constructor sets the ancestor, search mode, document
 * types, rights flag and result limit; setFindProperty then sets the property filter and the
 * category ids. ancestorWhereClause() puts these together into one string, adding each part only
 * when its inputs are usable.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DocumentFindSpec {

    // search type
    public static final int eFindByFolder = 0;
    /**
     * Any value other than eFindByFolder turns on the category filter in ancestorWhereClause().
     */
    public static final int eFindByFavorateCategory = 1;
    public static final int eFindByPublicCategory = 2;

    // Search Property
    public static final int eSI_CATEGORY = 0;
    public static final int eSI_COMMENTS = 1;
    public static final int eSI_KEYWORD = 2;
    public static final int eSI_NAME = 3;
    public static final int eSI_DESCRIPTION = 4;
    public static final int eSI_UPDATE_TS = 5;
    /**
     * Selecting this property means no property clause is added to the query.
     */
    public static final int eNoProperty = 6;
    public static final int eSI_SUBJECT = 7;

    // Search Condition
    public static final int eContain = 0;
    public static final int eDoNotContain = 1;
    public static final int eIsEqual = 2;
    public static final int eIsGreater = 3;
    public static final int eIsSmaller = 4;

    public static final int eDocWithAttr = 5;
    public static final int eDocWithNoAttr = 6;

    // Search Date
    public static final int eDateIsOlder = 7;
    public static final int eDateIsYounger = 8;
    public static final int eDateIsEqual = 9;

    // find request
    public boolean m_withACL = false;        // with or without rights
    public int m_iDTypes;                        // document types
    /**
     * -1 is the default when no limit is given.
     */
    public int m_nSelectTop = -1;            // number of docs

    protected int m_nAncestorId;                // ancestor id
    protected int m_eBOFindBy = eFindByFolder; // search option
    protected int m_eBOPropertyWhereClauseID;  // property ID
    protected String m_sBOPropertyWhereClauseValue;// value of property
    protected int m_eBOPropertyWhereClauseCond;// condition
    protected String m_sBOPropertyWhereClauseKey;// key of property
    protected Collection m_vecCategoryIds;     // category selected

    /**
     * Leaves the ancestor id at 0 and the search mode at eFindByFolder, so the clause reads
     * "SI_ANCESTOR = 0" until other values are set.
     */
    public DocumentFindSpec() {
        m_vecCategoryIds = new Vector();
    }

    public DocumentFindSpec(int nAncestorId, int nFindBy, int nDTypes, boolean withACL, int top) {
        m_vecCategoryIds = new Vector();
        m_nAncestorId = nAncestorId;
        m_eBOFindBy = nFindBy;
        m_iDTypes = nDTypes;
        m_withACL = withACL;
        m_nSelectTop = top;
    }

    /**
     * Only name, comments, subject, description and keyword have a query key; any other property
     * id, such as eSI_CATEGORY or eSI_UPDATE_TS, gets an empty key, which later suppresses the
     * property clause.
     */
    public void setFindProperty(int nPropertyName, String tPropertyValue,
                                int nPropertyCondition, Collection categoryIds, int todateRange) {
        // The caller's collection replaces the empty one from the constructor and must not be null
        // if the search mode uses categories, because ancestorWhereClause() calls size() on it.
        m_vecCategoryIds = categoryIds;

        m_eBOPropertyWhereClauseID = nPropertyName;
        m_sBOPropertyWhereClauseValue = tPropertyValue;
        m_eBOPropertyWhereClauseCond = nPropertyCondition;

        switch (m_eBOPropertyWhereClauseID) {
            case eSI_NAME:
                m_sBOPropertyWhereClauseKey = "SI_NAME";
                break;
            case eSI_COMMENTS:
                m_sBOPropertyWhereClauseKey = "SI_COMMENTS";
                break;
            case eSI_SUBJECT:
                m_sBOPropertyWhereClauseKey = "SI_SUBJECT";
                break;
            case eSI_DESCRIPTION:
                m_sBOPropertyWhereClauseKey = "SI_DESCRIPTION";
                break;
            case eSI_KEYWORD:
                m_sBOPropertyWhereClauseKey = "SI_KEYWORD";
                break;
            default:
                m_sBOPropertyWhereClauseKey = "";
        }
    }

    /**
     * Example: ancestor 12, eSI_NAME, value "abc", eContain and categories 3 and 5 with a category
     * search mode give SI_ANCESTOR = 12 AND (SI_NAME LIKE '%abc%') AND
     * children("SI_NAME='Category-Document'","SI_ID=3 OR SI_ID=5"), where the value first goes
     * through RepoProxyConstants.escape.
     */
    public String ancestorWhereClause() {
        // form a where clause as follows:
        // SI_ANCESTOR = {id} AND ({propertykey} [NOT] LIKE '%{propertyvalue}%')

        String sWC = "SI_ANCESTOR = ";
        sWC += m_nAncestorId;

        // The property clause is added only for eContain or eDoNotContain with a non-empty value
        // and key; eIsEqual, eIsGreater, eIsSmaller and the date conditions add nothing here.
        if (m_sBOPropertyWhereClauseValue != null && m_sBOPropertyWhereClauseValue.length() > 0
                && m_sBOPropertyWhereClauseKey != null && m_sBOPropertyWhereClauseKey.length() > 0
                && m_eBOPropertyWhereClauseID != eNoProperty
                && (m_eBOPropertyWhereClauseCond == eContain
                || m_eBOPropertyWhereClauseCond == eDoNotContain)) {
            sWC += " AND (";
            sWC += m_sBOPropertyWhereClauseKey;
            if (m_eBOPropertyWhereClauseCond == eContain)
                sWC += " LIKE ";
            else if (m_eBOPropertyWhereClauseCond == eDoNotContain)
                sWC += " NOT LIKE ";
            sWC += "'%";
            sWC += RepoProxyConstants.escape(m_sBOPropertyWhereClauseValue);
            sWC += "%'";
            sWC += ")";
        }

        // Folder searches skip the category filter entirely, even when category ids are set.
        if (m_eBOFindBy != eFindByFolder) {
            int nSizevecCategory = m_vecCategoryIds.size();

            if (nSizevecCategory > 0) {
                sWC += " AND children(\"";
                sWC += "SI_NAME='Category-Document'";
                sWC += "\",\"";

                int i = 0;
                // The counter tracks the position so that " OR " goes between ids and not after
                // the last one; each element must be an Integer or the cast fails.
                for (Iterator iter = m_vecCategoryIds.iterator(); iter.hasNext(); i++) {
                    sWC += "SI_ID=";
                    sWC += ((Integer) iter.next()).intValue();
                    if (i < nSizevecCategory - 1)
                        sWC += " OR ";
                }

                sWC += "\")";
            }
        }

        return sWC;
    }

}
