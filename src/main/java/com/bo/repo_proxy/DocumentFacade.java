/*
 * Reads repository info objects into the serialized document types and writes documents back
 * through exporters, updaters, a deleter and a scheduler. Read methods append query text to a
 * Query bound to the session's info store and run it. Each returned IInfoObject goes to
 * extractDocument for full metadata or to extractDocumentSkeleton for lighter fields plus optional
 * rights. Write methods pick a handler from the document type code, call init, write file content
 * where needed, then commit or deliver. Most public methods let RepoAccessException pass unchanged
 * and wrap every other failure with an operation-specific error code. The only state is the
 * RepositoryProxy, used to reach the session, universe, DSL and connection facades.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.BlobInfo;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.LegacyObjectIdentifier;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.ServerExceptionCode;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds no per-call state: every method works from the InternalSessionInfo it is given, so one
 * instance can serve many sessions as long as the proxy is set.
 */
public class DocumentFacade {

    /**
     * Read by extractDocumentSkeleton for the session facade and by getDataProvidersByDocument for
     * the universe, DSL and connection facades. It is not checked for null, so a null proxy makes
     * those paths fail with a wrapped error.
     */
    private RepositoryProxy _proxy = null;

    public DocumentFacade(RepositoryProxy proxy) {
        _proxy = proxy;
    }

    /**
     * Copies only the id, CUID, parent folder, title and object type into a WIDocument. Reached
     * from extractDocumentSkeleton for the Webi and QaaWS kinds. Each property is read with
     * getValue straight off getProperty, so it must be present in the query result or the call
     * throws before returning.
     */
    private Document extractWIDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        // The factory builds the instance for the version the session negotiated, so the same code
        // yields the serialized shape the client expects.
        WIDocument doc = IResourceFactory.instance().createWIDocument(info.negociatedVersion());

        IProperties props = iObj.properties();

        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        doc.name = iObj.getTitle();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();

        return doc;
    }

    /**
     * Builds an FCDocument in three steps: plain properties, then prompts when the processing info
     * says there are any, then category and universe id arrays. It is reached only from
     * extractDocumentSkeleton, whose queries select the category, universe and SI_PROCESSINFO
     * columns read here. A failure in the final step is printed and swallowed, so the document is
     * still returned.
     */
    private Document extractFCDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
    {
        FCDocument doc = IResourceFactory.instance().createFCDocument(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        doc.name = iObj.getTitle();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
        doc.isInstance = (Boolean)props.getProperty("SI_INSTANCE").getValue();
        doc.ownerName = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = (Integer)props.getProperty("SI_OWNERID").getValue();

        IProperty author = props.getProperty("SI_AUTHOR");
        // SI_AUTHOR is optional; a missing property becomes an empty string rather than a null
        // author.
        doc.author = (author==null ? "" : (String)(author.getValue()));
        // Timestamps are read through Query.getDateInSeconds rather than cast directly, unlike the
        // other properties.
        doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        /*Extract process info*/
        props = iObj.getProcessingInfo().properties();
        // With empty processing info, hasPrompts keeps the value the factory gave it, and no
        // SI_HAS_PROMPTS lookup is tried.
        if (!props.isEmpty()) {
            doc.hasPrompts = (Boolean)props.getProperty("SI_HAS_PROMPTS").getValue();
        }

        // Prompt extraction needs a second pass through the plugin wrapper on the same info
        // object, so it runs only when the flag is set.
        if(doc.hasPrompts) {
            FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(info, iObj);
            wrapper.extractPrompts(doc);
        }

        // Everything in this block is best effort: a ClassCastException if the object is not an
        // IFullClientBase, or a non-Integer id, is caught below. Arrays filled before the failure
        // are kept and the later ones stay at their defaults.
        try {
            // The same object is cast twice, to IFullClientBase here and to ICategoryContent
            // below, so it must implement both for this block to finish.
            IFullClientBase plugin = (IFullClientBase)iObj;

            Set ids;

            ids = ((ICategoryContent)plugin).getCorporateCategories();
            if (ids != null) {
                // The array is sized from the set, and the index advances with the iterator, so
                // each of the set's ids lands in one slot; a null set leaves the field untouched.
                doc.corpCategIds = new int[ids.size()];
                Iterator iter = ids.iterator();
                for(int index = 0; iter.hasNext(); index++) {
                    doc.corpCategIds[index] =  (Integer)iter.next();
                }
            }


            // Same pattern as above, but personal categories fill favCategIds.
            ids = ((ICategoryContent)plugin).getPersonalCategories();
            if (ids != null) {
                doc.favCategIds = new int[ids.size()];
                Iterator iter = ids.iterator();
                for(int index = 0; iter.hasNext(); index++) {
                    doc.favCategIds[index] =  (Integer)iter.next();
                }
            }


            // Universe ids come from the plugin itself, not from the category interface, and fill
            // unvIds the same way.
            ids = plugin.getUniverses();
            if (ids != null) {
                doc.unvIds = new int[ids.size()];
                Iterator iter = ids.iterator();
                for(int index = 0; iter.hasNext(); index++) {
                    doc.unvIds[index] =  (Integer)iter.next();
                }
            }


        }
        catch(Exception e) {
            // The exception is only printed; the caller never learns that categories or universes
            // may be incomplete.
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Header fields only (id, CUID, parent, title, object type) into an FCTemplate; used by
     * extractDocumentSkeleton for the FullClientTemplate kind.
     */
    private Document extractFCTemplateDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        FCTemplate doc = IResourceFactory.instance().createFCTemplate(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        doc.name = iObj.getTitle();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();

        return doc;
    }

    /**
     * Header fields only into an FCAddin; used by extractDocumentSkeleton for the FullClientAddin
     * kind.
     */
    private Document extractAddInDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        FCAddin doc = IResourceFactory.instance().createFCAddin(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        doc.name = iObj.getTitle();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();

        return doc;
    }

    /**
     * Fills an XlsDocument with header fields, optional description, instance flag, owner, dates
     * and path. extractPdfDocument and extractTxtDocument follow the same steps for their own
     * types, and extractDocument calls all three directly for their kinds.
     */
    private Document extractXlsDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        XlsDocument doc = IResourceFactory.instance().createXlsDocument(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        IProperty descProperty = props.getProperty("SI_DESCRIPTION");
        // SI_DESCRIPTION is read only when present, so an object without a description keeps the
        // factory default instead of throwing.
        if (descProperty != null)
        {
            doc.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
        }
        doc.isInstance = (Boolean)props.getProperty("SI_INSTANCE").getValue();
        doc.name = iObj.getTitle();
        doc.owner = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = (Integer)props.getProperty("SI_OWNERID").getValue();
        doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        // Query.extractPath turns the SI_PATH property into the path text and the chain of parent
        // ids, and both are copied onto the document.
        IProperty property = props.getProperty("SI_PATH");
        Query.Path path = Query.extractPath(property);
        doc.path = path.path;
        doc.parentIds = path.parentIds;

        return doc;
    }

    /**
     * Same field set and order as extractXlsDocument, into a PdfDocument.
     */
    private Document extractPdfDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        PdfDocument doc = IResourceFactory.instance().createPdfDocument(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        IProperty descProperty = props.getProperty("SI_DESCRIPTION");
        if (descProperty != null)
        {
            doc.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
        }
        doc.isInstance = (Boolean)props.getProperty("SI_INSTANCE").getValue();
        doc.name = iObj.getTitle();
        doc.owner = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = (Integer)props.getProperty("SI_OWNERID").getValue();
        doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        IProperty property = props.getProperty("SI_PATH");
        Query.Path path = Query.extractPath(property);
        doc.path = path.path;
        doc.parentIds = path.parentIds;

        return doc;
    }

    /**
     * Same field set and order as extractXlsDocument, into a TxtDocument. Only extractDocument
     * calls it, since the skeleton path has no Txt branch.
     */
    private Document extractTxtDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        TxtDocument doc = IResourceFactory.instance().createTxtDocument(info.negociatedVersion());

        IProperties props = iObj.properties();
        doc.docId = (Integer)props.getProperty("SI_ID").getValue();
        doc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
        doc.cuid = (String)props.getProperty("SI_CUID").getValue();
        doc.parentId = (Integer)props.getProperty("SI_PARENT_FOLDER").getValue();
        IProperty descProperty = props.getProperty("SI_DESCRIPTION");
        if (descProperty != null)
        {
            doc.description = (String)props.getProperty("SI_DESCRIPTION").getValue();
        }
        doc.isInstance = (Boolean)props.getProperty("SI_INSTANCE").getValue();
        doc.name = iObj.getTitle();
        doc.owner = (String)props.getProperty("SI_OWNER").getValue();
        doc.ownerId = (Integer)props.getProperty("SI_OWNERID").getValue();
        doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        IProperty property = props.getProperty("SI_PATH");
        Query.Path path = Query.extractPath(property);
        doc.path = path.path;
        doc.parentIds = path.parentIds;

        return doc;
    }

    /**
     * Uses IInfoObject accessors for identity, owner and parent, and Query.getBoolValue for the
     * boolean flags. SI_INSTANCE feeds hasInstance while SI_INSTANCE_OBJECT feeds the instance
     * flag.
     */
    private Document extractCrystalReport(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {

        CrystalReport doc = IResourceFactory.instance().createCrystalReport(info.negociatedVersion());

        IProperties props = iObj.properties();

        doc.setId(iObj.getID());
        doc.setCuid(iObj.getCUID());
        doc.setName(iObj.getTitle());
        doc.setDescription(iObj.getDescription());

        doc.setSchedulable(Query.getBoolValue(props, "SI_IS_SCHEDULABLE"));
        doc.setHasInstance(Query.getBoolValue(props, "SI_INSTANCE"));

        doc.setLastUpdateDate(Query.getDateInSeconds(props, "SI_UPDATE_TS"));
        doc.setOwnerName(iObj.getOwner());
        doc.setOwnerId(iObj.getOwnerID());
        doc.setParentId(iObj.getParentID());
        doc.setInstance(Query.getBoolValue(props, "SI_INSTANCE_OBJECT"));
        // Rights cost a separate lookup per object, so they are fetched only when withACL is true.
        // extractDocumentSkeleton always passes false and sets the rights itself.
        if (withACL) {
            doc.setRights(RightsHelper.getObjectRights(info, iObj));
        }

        return doc;
    }

    /**
     * Dispatches on SI_KIND. The FullClient plugin kind, Webi, FullClientAddin and
     * FullClientTemplate are filled by their plugin wrapper's extractMetadata; Excel, Pdf, Txt and
     * CrystalReport use the local extractors. Any other kind, QaaWS included, returns null. List
     * callers drop it, while single-object callers turn it into an "unsupported document type"
     * error.
     */
    private Document extractDocument(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception {
        // SI_KIND must be in the selected columns; every query that reaches here selects "*" or
        // includes SI_KIND.
        String kind = (String)iObj.properties().getProperty("SI_KIND").getValue();
        // The FullClient kind is compared against the wrapper's plugin name rather than a literal,
        // so the kind string is defined in one place.
        if (kind.equals(FCDocumentPluginWrapper.getPluginName())) {
            FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(info, iObj);
            FCDocument doc = IResourceFactory.instance().createFCDocument(info.negociatedVersion());
            wrapper.extractMetadata(info, doc, withACL);
            return doc;
        }
        else if (kind.equals("Webi")) {
            // Only the Webi wrapper is given the info store as well as the session.
            WIDocumentPluginWrapper wrapper = new WIDocumentPluginWrapper(info, iObj, info.getInfoStore());
            WIDocument doc = IResourceFactory.instance().createWIDocument(info.negociatedVersion());
            wrapper.extractMetadata(info, doc, withACL);
            return doc;
        }
        else if (kind.equals("FullClientAddin")) {
            FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(info, iObj);
            FCAddin addin = IResourceFactory.instance().createFCAddin(info.negociatedVersion());
            wrapper.extractMetadata(info, addin, withACL);
            return addin;
        }
        else if (kind.equals("FullClientTemplate")) {
            FCDocumentPluginWrapper wrapper = new FCDocumentPluginWrapper(info, iObj);
            FCTemplate template = IResourceFactory.instance().createFCTemplate(info.negociatedVersion());
            wrapper.extractMetadata(info, template, withACL);
            return template;
        }
        else if (kind.equals("Excel")) {
            return this.extractXlsDocument(info, iObj, withACL);
        }
        else if (kind.equals("Pdf")) {
            return this.extractPdfDocument(info, iObj, withACL);
        }
        else if (kind.equals("Txt")) {
            return this.extractTxtDocument(info, iObj, withACL);
        }
        else if (kind.equals("CrystalReport")) {
            return this.extractCrystalReport(info, iObj, withACL);
        }
        else {
            return null;
        }
    }

    /**
     * Produces a lighter document per kind and attaches rights computed here. Unlike
     * extractDocument it maps QaaWS to WIDocument and never returns null: unlisted kinds, Txt
     * included, become an AgnosticDocument. principal decides whether rights are fetched at all.
     */
    private Document extractDocumentSkeleton(InternalSessionInfo info, IInfoObject iObj, int principal) throws Exception  {

        // Kept false so extractCrystalReport does not fetch rights itself; the rights computed
        // below are set on each result instead.
        boolean withACL = false;

        /* Get rights related to principal */
        SessionFacade sessionFacade = _proxy.getSessionFacade();

        // Passed unchanged to the session facade on the older-version path and not used elsewhere.
        int rightMode = -1;

        // Read once here for the branch choice; the agnostic branch reads it again to store on the
        // document.
        String kind = (String)iObj.properties().getProperty("SI_KIND").getValue();

        ObjectRights docRights = null;

        // A principal of zero or less leaves docRights null. Example: getAllDocumentsSkelList
        // passes -1, so its skeletons carry no rights, while the no-id
        // internalGetDocumentsSkeletonInfo passes info.getUserId().
        if (principal > 0) {
            // Below session version 1200 rights are resolved for the given principal through the
            // session facade. From 1200 on RightsHelper.getObjectRights is called with only the
            // session and object, so principal then acts only as the on/off switch.
            if (info.getVersion() < 1200) {
                docRights = sessionFacade.getObjectRightsByPrincipal(info, iObj, principal, rightMode);
            }
            else {
                docRights = RightsHelper.getObjectRights(info, iObj);
            }
        }
        /* FullClient document object */
        if (kind.equals(FCDocumentPluginWrapper.getPluginName())) {
            // The cast matches the branch, since extractFCDocument always builds an FCDocument.
            FCDocument fcdoc = (FCDocument)extractFCDocument(info, iObj, withACL);
            fcdoc.docRights = docRights;
            return fcdoc;
        }
        /* WebIntelligence document object */
        else if (kind.equals("Webi") || kind.equals("QaaWS") ) {
            WIDocument widDoc = (WIDocument)extractWIDocument(info, iObj, withACL);
            widDoc.docRights = docRights;
            return widDoc;
        }
        /* FullClient addIn object */
        else if (kind.equals("FullClientAddin")) {
            FCAddin fcAddinDoc = (FCAddin)extractAddInDocument(info, iObj, withACL);
            fcAddinDoc.docRights = docRights;
            return fcAddinDoc;
        }
        /* FullClient template object */
        else if (kind.equals("FullClientTemplate")) {
            FCTemplate fcTempDoc = (FCTemplate)extractFCTemplateDocument(info, iObj, withACL);
            fcTempDoc.docRights = docRights;
            return fcTempDoc;
        }
        /* Xls Document object */
        else if (kind.equals("Excel")) {
            XlsDocument xlsDoc = (XlsDocument)extractXlsDocument(info, iObj, withACL);
            xlsDoc.docRights = docRights;
            return xlsDoc;
        }
        /* Pdf Document object */
        else if (kind.equals("Pdf")) {
            PdfDocument pdfDoc = (PdfDocument)extractPdfDocument(info, iObj, withACL);
            pdfDoc.docRights = docRights;
            return pdfDoc;
        }
        else if (kind.equals("CrystalReport")) {
            // CrystalReport stores rights through a setter, unlike the other types, which expose a
            // public docRights field.
            CrystalReport cr = (CrystalReport)extractCrystalReport(info, iObj, withACL);
            cr.setRights(docRights);
            return cr;
        }
        else {
            // Fallback for any unlisted kind, so mixed folder listings keep every object. The kind
            // string is stored so the client can still tell the objects apart.
            AgnosticDocument agnDoc = new AgnosticDocument(iObj.getTitle());
            IProperties props = iObj.properties();

            agnDoc.docId = (Integer)props.getProperty("SI_ID").getValue();
            agnDoc.cuid = (String)props.getProperty("SI_CUID").getValue();
            agnDoc.repoObjectType = (Integer)props.getProperty("SI_OBTYPE").getValue();
            agnDoc.kind = (String)iObj.properties().getProperty("SI_KIND").getValue();
            agnDoc.docRights = docRights;
            // name is overwritten with SI_NAME after the constructor took the title, so SI_NAME
            // must be in the selected columns; both skeleton queries include it.
            agnDoc.name = (String)props.getProperty("SI_NAME").getValue();
            return agnDoc;
        }
    }

    /**
     * Public entry point; it always asks for full documents, so the skeleton branch of the private
     * overload is reached only from inside this class.
     */
    public DocumentList internalGetDocumentList(InternalSessionInfo info, ObjectIdentifier folderId, int docTypes, boolean withACL) throws RepoAccessException
    {
        return internalGetDocumentList(info, folderId, docTypes, RepoProxyConstants.DOC_ACCESS_FULL, withACL);
    }

    /**
     * Builds a prog ID filter from the docTypes bit mask, queries non-instance children of the
     * folder, capped at TOP_SELECTED_VALUE rows, and extracts each object according to accessType.
     */
    private DocumentList internalGetDocumentList(InternalSessionInfo info, ObjectIdentifier folderId, int docTypes, int accessType, boolean withACL) throws RepoAccessException
    {
        try
        {
            // A zero mask is rejected before any query. The plain Exception reaches the Throwable
            // catch and is reported as DocumentInfoError.
            if (docTypes == 0)
            {
                throw new Exception("invalid document types");
            }

            String progIds="";
            int progIdCount=0;

            // Each set bit in docTypes adds one SI_PROGID term, joined with OR. Bits not tested
            // here add nothing. 0x100 adds ObjectPackage.
            if ((docTypes & RepoProxyConstants.FC_DOCTYPE) != 0)
            {
                // The FullClient prog ID comes from the plugin wrapper, so it must be quoted here;
                // the other prog IDs are literals.
                progIds += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.WI_DOCTYPE) != 0)
            {
                // The " OR " separator is added only when something is already in the string, so
                // the first matched term never starts with OR.
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Webi'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.TXT_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Txt'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.CRYSTALREPORT_DOCTYPE) != 0) {
                if (!progIds.equals(""))
                {
                    progIds += " OR ";
                }
                progIds += "SI_PROGID='CrystalEnterprise.Report'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                progIdCount++;
            }
            if ((docTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                progIdCount++;
            }
            if ((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Excel'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.PDF_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Pdf'";
                progIdCount++;
            }

            if ((docTypes & 0x100) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.ObjectPackage'";
                progIdCount++;
            }

            String listOfProgIds = "";
            // The parentheses are added only when two or more prog IDs are joined with OR. The
            // clause is followed by AND conditions, and AND binds tighter than OR, so without them
            // the folder and instance filters would apply to the last prog ID only. Example:
            // FC_DOCTYPE | WI_DOCTYPE gives "(SI_PROGID='<FullClient prog id>' OR
            // SI_PROGID='CrystalEnterprise.Webi')", while WI_DOCTYPE alone gives the bare Webi term.
            if (progIdCount > 1)
            {
                listOfProgIds += "(";
            }
            listOfProgIds += progIds;
            if (progIdCount > 1)
            {
                listOfProgIds += ")";
            }

            // Query accumulates text through append, and nothing is sent until execute.
            Query query = new Query(info.getInfoStore());

            // TOP_SELECTED_VALUE sets the row cap for this query, so objects beyond that count are
            // not returned.
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" * ");
            // Both tables are named in FROM, so application-object kinds can match the prog ID
            // filter as well.
            query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + listOfProgIds);
            query.append(" AND ");
            // The folder restriction text comes from folderId.parentWhereClause(), so an id-based
            // or CUID-based identifier yields the matching condition.
            query.append(folderId.parentWhereClause());
            // SI_INSTANCE = 0 keeps only documents themselves; getDocumentInstances uses 1 to list
            // their instances.
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects iObjs = query.execute();

            // A null result is treated as a failure, while an empty result simply yields an empty
            // list.
            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {
                Document doc = null;
                // DOC_ACCESS_SKELETON builds skeletons with principal -1, so no rights are fetched.
                // DOC_ACCESS_FULL builds full documents and honors withACL. Any other value yields
                // an empty list. The public overload always passes DOC_ACCESS_FULL.
                if (accessType == RepoProxyConstants.DOC_ACCESS_SKELETON) {
                    doc = this.extractDocumentSkeleton(info, (IInfoObject) iObjs.get(i), -1);
                }
                else if (accessType == RepoProxyConstants.DOC_ACCESS_FULL) {
                    doc = extractDocument(info, (IInfoObject) iObjs.get(i), withACL);
                }
                // Objects of unsupported kinds come back as null and are dropped without error, so
                // the list can be shorter than the query result.
                if (doc != null) docs.collection.add(doc);
            }
            return docs;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentList", e.toString());
        }
    }

    /**
     * Answers whether an object with this exact name exists in the folder, optionally limited to
     * one document kind. Every failure, including a malformed identifier or query error, returns
     * false, so a failed lookup cannot be told apart from absence.
     */
    public boolean isDocumentExist(InternalSessionInfo info, ObjectIdentifier folder, int docuType, String docuName) throws Exception
    {
        try
        {
            Query query = new Query(info.getInfoStore());
            // Only SI_NAME and SI_ID are selected because only the number of rows is used.
            query.append("SELECT SI_NAME, SI_ID FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE ");
            query.append(folder.parentWhereClause());
            // Webi takes precedence when both WI_DOCTYPE and FC_DOCTYPE are set. With neither set,
            // any object of that name in the folder counts.
            if((docuType & RepoProxyConstants.WI_DOCTYPE) != 0)
            {
                query.append(" AND SI_PROGID='CrystalEnterprise.Webi'");
            }
            else if ((docuType & RepoProxyConstants.FC_DOCTYPE) != 0)
            {
                query.append(" AND SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'");
            }

            // quotes in the name are doubled so they stay inside the string literal
            query.append(" AND SI_NAME = '" + String.valueOf(docuName).replace("'", "''") + "'");

            IInfoObjects iObjs = query.execute();

            // Both a null result and an empty one mean the name is free.
            if (iObjs == null)
            {
                return false;
            }
            else if (iObjs.size() <= 0)
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Same prog ID construction and extraction as internalGetDocumentList, but driven by a
     * DocumentFindSpec. Scope comes from spec.ancestorWhereClause(), and the row cap comes from
     * the spec instead of the constant. Every object is extracted in full with spec.m_withACL.
     */
    public DocumentList findDocuments(InternalSessionInfo info, DocumentFindSpec spec) throws Exception {
        try
        {
            int docTypes = spec.m_iDTypes;
            boolean withACL = spec.m_withACL;
            // A zero mask fails before any query and is reported as DocumentInfoError.
            if (docTypes == 0)
            {
                throw new Exception("invalid document types");
            }

            String progIds="";
            int progIdCount=0;

            // This method maps fewer bits than internalGetDocumentList: 0x100 and TXT_DOCTYPE are
            // not recognized here.
            if ((docTypes & RepoProxyConstants.FC_DOCTYPE) != 0)
            {
                progIds += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.WI_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Webi'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                progIdCount++;
            }
            if ((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Excel'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.PDF_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Pdf'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.CRYSTALREPORT_DOCTYPE) != 0) {
                if (!progIds.equals(""))
                {
                    progIds += " OR ";
                }
                progIds += "SI_PROGID='CrystalEnterprise.Report'";
                progIdCount++;
            }

            String listOfProgIds = "";
            if (progIdCount > 1)
            {
                listOfProgIds += "(";
            }
            listOfProgIds += progIds;
            if (progIdCount > 1)
            {
                listOfProgIds += ")";
            }

            Query query = new Query(info.getInfoStore());

            // A positive m_nSelectTop adds a TOP clause. Example: 50 gives "SELECT TOP 50  * ".
            // Zero or a negative value puts no cap in the query text.
            if (spec.m_nSelectTop > 0) {
                query.append("SELECT");
                String strSelectTop = " TOP ";
                strSelectTop += spec.m_nSelectTop;
                strSelectTop += " ";
                query.append(strSelectTop);
                query.append(" * ");
            }
            else {
                query.append("SELECT * ");
            }
            query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + listOfProgIds);
            query.append(" AND ");
            // The scope clause comes from the spec, unlike the folder listing, which uses the
            // identifier's parentWhereClause.
            query.append(spec.ancestorWhereClause());
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }


            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {
                // Unsupported kinds return null from extractDocument and are left out of the list.
                Document doc = extractDocument(info, (IInfoObject) iObjs.get(i), withACL);
                if (doc != null) {
                    docs.collection.add(doc);
                }
            }
            return docs;
        }
        catch(com.bo.repo_proxy.RepoAccessException e) {
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            throw new com.bo.repo_proxy.RepoAccessException(e, "DocumentFacade::findDocuments", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new com.bo.repo_proxy.RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::findDocuments", e.toString());
        }
    }

    /**
     * Wraps the numeric id in an ObjectIdentifier and delegates; every rule of
     * getDocumentInstances applies.
     */
    public DocumentList getDocumentInstancesList(InternalSessionInfo info, int parentDocId, int docTypes, int statusMask, boolean withACL) throws RepoAccessException  {
        return getDocumentInstances(info, new ObjectIdentifier(parentDocId), docTypes, statusMask, withACL);
    }
    /**
     * Lists instances (SI_INSTANCE = 1) that are children of the given document. Results can be
     * narrowed by document kind and by schedule status, and are capped at TOP_SELECTED_VALUE rows.
     * Each instance is extracted with extractDocument, so unsupported kinds are dropped.
     */
    public DocumentList getDocumentInstances(InternalSessionInfo info, ObjectIdentifier docId, int docTypes, int statusMask, boolean withACL) throws RepoAccessException    {

        try
        {
            // A zero type mask fails before any query, as in the other list methods.
            if (docTypes == 0)
            {
                throw new Exception("invalid document types");
            }

            String progIds="";
            int progIdCount=0;

            // The bit mapping matches findDocuments, so 0x100 and TXT_DOCTYPE are not recognized
            // here either.
            if ((docTypes & RepoProxyConstants.FC_DOCTYPE) != 0)
            {
                progIds += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.WI_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Webi'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Excel'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.PDF_DOCTYPE) != 0)
            {
                if (!progIds.equals("")) progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Pdf'";
                progIdCount++;
            }

            if ((docTypes & RepoProxyConstants.CRYSTALREPORT_DOCTYPE) != 0) {
                if (!progIds.equals(""))
                {
                    progIds += " OR ";
                }
                progIds += "SI_PROGID='CrystalEnterprise.Report'";
                progIdCount++;
            }

            String listOfProgIds = "";
            if (progIdCount > 1)
            {
                listOfProgIds += "(";
            }
            listOfProgIds += progIds;
            if (progIdCount > 1)
            {
                listOfProgIds += ")";
            }

            Query query = new Query(info.getInfoStore());
            // Same row cap as the folder listing; instances beyond it are not returned.
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" * FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + listOfProgIds);
            query.append(" AND ");
            // parentWhereClause is applied to the document id, so the matches are the document's
            // child objects.
            query.append(docId.parentWhereClause());
            query.append(" AND SI_INSTANCE = 1");

            // Built separately from the prog ID clause and appended only when at least one status
            // bit matched.
            String scheduleStatus = "";
            boolean isFirstStatus = true;
            // Each set ScheduleStatus bit of statusMask adds the SDK status from toSdkStatus as a
            // quoted item. Example: RUNNING | FAILURE gives IN ('<running status>','<failure
            // status>').
            if ((statusMask & RepoProxyConstants.ScheduleStatus.RUNNING_SCHEDULE_STATUS) != 0) {
                if (!isFirstStatus)
                {
                    scheduleStatus += ",";
                }
                scheduleStatus += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(RepoProxyConstants.ScheduleStatus.RUNNING_SCHEDULE_STATUS)+"'";
                isFirstStatus = false;
            }
            if ((statusMask & RepoProxyConstants.ScheduleStatus.SUCCESS_SCHEDULE_STATUS) != 0) {
                if (!isFirstStatus)
                {
                    scheduleStatus += ",";
                }
                scheduleStatus += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(RepoProxyConstants.ScheduleStatus.SUCCESS_SCHEDULE_STATUS)+"'";
                isFirstStatus = false;
            }
            if ((statusMask & RepoProxyConstants.ScheduleStatus.FAILURE_SCHEDULE_STATUS) != 0) {
                if (!isFirstStatus)
                {
                    scheduleStatus += ",";
                }
                scheduleStatus += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(RepoProxyConstants.ScheduleStatus.FAILURE_SCHEDULE_STATUS)+"'";
                isFirstStatus = false;
            }
            if ((statusMask & RepoProxyConstants.ScheduleStatus.PAUSED_SCHEDULE_STATUS) != 0) {
                if (!isFirstStatus)
                {
                    scheduleStatus += ",";
                }
                scheduleStatus += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(RepoProxyConstants.ScheduleStatus.PAUSED_SCHEDULE_STATUS)+"'";
                isFirstStatus = false;
            }
            if ((statusMask & RepoProxyConstants.ScheduleStatus.PENDING_SCHEDULE_STATUS) != 0) {
                if (!isFirstStatus)
                {
                    scheduleStatus += ",";
                }
                scheduleStatus += "'" + RepoProxyConstants.ScheduleStatus.toSdkStatus(RepoProxyConstants.ScheduleStatus.PENDING_SCHEDULE_STATUS)+"'";
                isFirstStatus = false;
            }
            // A statusMask of zero, or one with none of the five tested bits, adds no status
            // condition, so every instance is returned.
            if (!scheduleStatus.equals("")) {
                query.append(" AND SI_SCHEDULE_STATUS IN (");
                query.append(scheduleStatus);
                query.append(")");
            }

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {
                // withACL is passed through, so rights are fetched per instance only for kinds
                // whose extraction honors it.
                Document doc = extractDocument(info, (IInfoObject) iObjs.get(i), withACL);
                if (doc != null) docs.collection.add(doc);
            }
            return docs;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentList", e.toString());
        }
    }

    /**
     * Resolves a document's category names in two queries. The first reads the corporate or
     * personal category id set from the document; the second looks those ids up and returns their
     * titles. The list holds names only, in the order the second query returns them.
     */
    public List<String> getCategoriesList(InternalSessionInfo info, int categoryType, int docId) throws RepoAccessException
    {
        try
        {
            String progId = "";
            Query query = new Query(info.getInfoStore());
            // PUBLIC_CATEGORY reads corporate categories and FAVORITE_CATEGORY reads personal ones.
            // Any other value fails before a query runs. The progId set here drives the second
            // query.
            switch (categoryType)
            {
                case RepoProxyConstants.PUBLIC_CATEGORY:
                    progId = "CrystalEnterprise.Category";
                    // docId is concatenated as an int, so no quoting is needed.
                    query.append("SELECT SI_CORPORATE_CATEGORIES FROM CI_INFOOBJECTS WHERE SI_ID="+docId);
                    break;
                case RepoProxyConstants.FAVORITE_CATEGORY:
                    progId = "CrystalEnterprise.PersonalCategory";
                    query.append("SELECT SI_PERSONAL_CATEGORIES FROM CI_INFOOBJECTS WHERE SI_ID="+docId);
                    break;
                default:
                    // Raised before any query runs and reported as DocumentInfoError through the
                    // Throwable catch.
                    throw new Exception("Invalid category type");
            }

            IInfoObjects iObjs = query.execute();

            if (iObjs == null)
            {
                throw new Exception("IInfoObject has not been found");
            }

            // Exactly one object must match the id; an unknown id is an error, not an empty list.
            if (iObjs.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }

            List<String> categoryNames = new ArrayList<String>();

            Set ids = null;
            // No default is needed here, because the first switch already rejected every other
            // category type.
            switch (categoryType)
            {
                case RepoProxyConstants.PUBLIC_CATEGORY:
                    ids = ((ICategoryContent)iObjs.get(0)).getCorporateCategories();
                    break;
                case RepoProxyConstants.FAVORITE_CATEGORY:
                    ids = ((ICategoryContent)iObjs.get(0)).getPersonalCategories();
                    break;
            }
            // A document with no category set yields an empty list without a second query.
            if (ids == null)
            {
                return categoryNames;
            }

            // Both are cleared before the second query so that nothing from the first one can be
            // reused by mistake.
            query = null;
            iObjs = null;

            query = new Query(info.getInfoStore());

            query.append("SELECT SI_ID, SI_NAME FROM CI_INFOOBJECTS WHERE");
            // progId was chosen in the first switch, so the lookup targets corporate or personal
            // category objects to match the id set.
            query.append(" SI_PROGID='" + progId + "'");

            IUserInfo userInfo = info.getUserInfo();
            // Personal categories are further limited to those owned by the current user when user
            // info is available; corporate categories have no owner filter.
            if (userInfo != null && categoryType == RepoProxyConstants.FAVORITE_CATEGORY)
            {
                int userId = userInfo.getUserID();
                query.append(" AND SI_OWNERID=");
                query.append(Integer.toString(userId));
            }

            query.append(" AND SI_ID IN(");
            Iterator iter = ids.iterator();
            boolean isFirst = true;
            int index = 0;
            // Ids are joined with ", ". Example: a set of 12 and 40 gives "SI_ID IN(12, 40)".
            while (iter.hasNext())
            {
                if(!isFirst)
                {
                    query.append(", ");
                }
                else
                {
                    isFirst = false;
                }

                query.append( ((Integer)iter.next()).toString() );

                index++;
            }
            query.append(")");
            // An empty id set leaves "IN()" in the text, but the method returns here before that
            // query is executed.
            if (index == 0)
            {
                return categoryNames;
            }

            iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            for (int i=0; i<iObjs.size(); i++)
            {
                // getTitle supplies the name, so the SI_NAME column selected above is not read
                // directly.
                categoryNames.add( ((IInfoObject) iObjs.get(i)).getTitle() );
            }

            return categoryNames;

        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::getCategoriesList", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::getCategoriesList", e.toString());
        }
    }

    /**
     * Looks up one object through docId.whereClause() and extracts it in full.
     */
    public Document internalGetDocumentInfo(InternalSessionInfo info, ObjectIdentifier docId, boolean withACL) throws RepoAccessException
    {
        try {

            Query query = new Query(info.getInfoStore());
            query.append("SELECT * FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + docId.whereClause());

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            // Zero matches and several matches fail with the same message, so the identifier must
            // name exactly one object.
            if (iObjs.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }

            Document doc = extractDocument(info, (IInfoObject) iObjs.get(0), withACL);
            // A known object of an unsupported kind is turned into an error here, where the list
            // methods would silently drop it.
            if (doc == null)
            {
                throw new Exception("unsupported document type");
            }

            return doc;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentInfo", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentInfo", e.toString());
        }
    }

    /**
     * Despite the name, each object is extracted in full through extractDocument with withACL. The
     * difference from internalGetDocumentsInfo is the TOP_SELECTED_VALUE row cap.
     */
    public DocumentList internalGetDocumentsSkeletonInfo(InternalSessionInfo info, int[] docIds, boolean withACL) throws RepoAccessException {
        try {
            // An empty array returns an empty list without querying. A null array throws, and that
            // is reported as DocumentInfoError.
            if (docIds.length == 0) {
                return IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            }

            Query query = new Query(info.getInfoStore());

            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" * ");
            query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE SI_ID IN (");

            boolean isFirst = true;
            // Ids are joined with ", ". Example: {5, 9, 13} gives "SI_ID IN (5, 9, 13)".
            for(int i=0; i<docIds.length; i++)
            {
                if(!isFirst)
                {
                    query.append(", ");
                }
                else
                {
                    isFirst = false;
                }

                query.append(Integer.toString(docIds[i]));
            }

            query.append(")");

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            // Result order follows the query result; unsupported kinds are dropped.
            for (int i=0; i<iObjs.size(); i++) {

                Document doc = extractDocument(info, (IInfoObject) iObjs.get(i), withACL);
                if (doc != null) docs.collection.add(doc);
            }
            return docs;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentsInfo", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentsInfo", e.toString());
        }
    }

    /**
     * Lists non-instance objects of kind FullClient that meet the ORPHANS condition on the
     * 'Category-Document' relationship, as skeletons. Rights are resolved for the session's user
     * id.
     */
    public DocumentList internalGetDocumentsSkeletonInfo(InternalSessionInfo info, boolean withACL) throws RepoAccessException {
        try {

            Query query = new Query(info.getInfoStore());

            // The inner condition is wrapped in double quotes inside the single Java string, so
            // the escaped quotes must stay.
            query.append("SELECT * FROM CI_INFOOBJECTS " +
                    "WHERE SI_KIND = 'FullClient' " +
                    "AND SI_INSTANCE = 0 " +
                    "AND ORPHANS(\"SI_NAME='Category-Document'\")");

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {

                // The session's user id is passed as principal, so rights are fetched whenever
                // that id is positive.
                Document doc = extractDocumentSkeleton(info, (IInfoObject) iObjs.get(i), info.getUserId());
                if (doc != null) docs.collection.add(doc);
            }
            return docs;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentsInfo", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentsInfo", e.toString());
        }
    }

    /**
     * Full extraction of the listed ids with no row cap, unlike the skeleton variant that takes an
     * id array.
     */
    public DocumentList internalGetDocumentsInfo(InternalSessionInfo info, int[] docIds, boolean withACL) throws RepoAccessException
    {
        try {
            // An empty array short-circuits to an empty list, because "SI_ID IN ()" would not be
            // sent.
            if (docIds.length == 0) {
                return IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            }

            Query query = new Query(info.getInfoStore());

            query.append("SELECT * FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE SI_ID IN (");

            boolean isFirst = true;
            for(int i=0; i<docIds.length; i++)
            {
                if(!isFirst)
                {
                    query.append(", ");
                }
                else
                {
                    isFirst = false;
                }

                query.append(Integer.toString(docIds[i]));
            }

            query.append(")");

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {

                Document doc = extractDocument(info, (IInfoObject) iObjs.get(i), withACL);
                if (doc != null) docs.collection.add(doc);
            }
            return docs;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentsInfo", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentsInfo", e.toString());
        }
    }

    /**
     * Wraps the numeric folder id in an ObjectIdentifier; the call ends in internalGetDocumentList
     * with full access.
     */
    public DocumentList getDocumentList(InternalSessionInfo info, int folderId, int docTypes, boolean withACL) throws RepoAccessException  {
        return getDocumentList(info, new ObjectIdentifier(folderId), docTypes, withACL);
    }

    public DocumentList getDocumentList(InternalSessionInfo info, ObjectIdentifier folderId, int docTypes, boolean withACL) throws RepoAccessException     {
        return internalGetDocumentList(info, folderId, docTypes, withACL);
    }

    /**
     * Passes -1 as the principal, so the skeletons carry no rights.
     */
    public DocumentList getAllDocumentsSkelList(InternalSessionInfo info, ObjectIdentifier folderId) throws RepoAccessException
    {
        return getAllDocumentSkelWithRightsList(info, folderId,-1);
    }

    /**
     * Same as above, with ordering; the column list is checked by orderByItem before any query.
     */
    public DocumentList getAllDocumentsSkelList(InternalSessionInfo info, ObjectIdentifier folderId, List orderByColumn) throws RepoAccessException
    {
        return getAllDocumentSkelWithRightsList(info, folderId,-1, orderByColumn);
    }

    /**
     * Skeleton listing of a folder's non-instance objects with an explicit column list. The list
     * covers the fields extractFCDocument reads, such as categories, universes and prompt info.
     * docTypes only switches between FullClient-only and every kind except folders.
     */
    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo info, ObjectIdentifier folderId, int docTypes, int principal) throws RepoAccessException    {

        try
        {
            Query query = null;

            query = new Query(info.getInfoStore());

            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_INSTANCE,");
            // These columns feed extractFCDocument and the skeleton header fields; a field read
            // later by an extractor must be selected here or that read fails.
            query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES, SI_KIND, SI_UNIVERSE, SI_DSL_UNIVERSE,");
            query.append(" SI_PROCESSINFO.SI_HAS_PROMPTS,SI_PROCESSINFO.SI_FULLCLIENT_PROMPTS");
            // Same 1200 threshold as the rights path in extractDocumentSkeleton; older sessions
            // get neither the extra columns nor the CI_APPOBJECTS table.
            if (info.getVersion() >= 1200)
            {
                query.append(" , SI_IS_SCHEDULABLE, SI_HAS_CHILDREN ");
            }
            query.append(" FROM CI_INFOOBJECTS");
            if (info.getVersion() >= 1200)
            {
                query.append(" ,CI_APPOBJECTS");
            }
            query.append(" WHERE " + folderId.parentWhereClause());
            // FC_DOCTYPE restricts the result to FullClient documents. Any other value, -1
            // included, takes every kind except folders.
            if (docTypes == RepoProxyConstants.FC_DOCTYPE) {
                query.append(" AND SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'");
            }
            else {
                query.append(" AND SI_KIND != 'Folder'");
            }
            query.append(" AND SI_INSTANCE = 0");

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {
                Document doc = null;

                // principal is passed through, so rights are attached only when it is positive.
                doc = this.extractDocumentSkeleton(info, (IInfoObject) iObjs.get(i), principal);

                if (doc != null) docs.collection.add(doc);
            }
            return docs;

        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentList", e.toString());
        }
    }

    /**
     * Skeleton listing of every non-folder, non-instance object in the folder, with description,
     * path and security columns, plus optional ordering. Every ordering item is validated before
     * the query is run.
     */
    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo info, ObjectIdentifier folderId, int principal, List orderByColumn) throws RepoAccessException    {

        try
        {
            Query query = new Query(info.getInfoStore());

            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_ID,SI_NAME,SI_CUID,SI_OBTYPE,SI_PARENT_FOLDER,SI_DESCRIPTION, SI_INSTANCE,");
            query.append(" SI_OWNER,SI_OWNERID,SI_UPDATE_TS,SI_CREATION_TIME,SI_PATH, SI_KIND");
            query.append(" ,SI_SECURITY_INFO, SI_IS_SCHEDULABLE, SI_HAS_CHILDREN");
            query.append(" FROM CI_INFOOBJECTS,CI_APPOBJECTS");
            query.append(" WHERE " + folderId.parentWhereClause());
            query.append(" AND SI_KIND != 'Folder'");
            query.append(" AND SI_INSTANCE = 0");

            // Items are joined with commas after validation. Example: ["SI_NAME", "SI_UPDATE_TS
            // desc"] gives " ORDER BY SI_NAME,SI_UPDATE_TS desc". An invalid item aborts the call
            // as DocumentInfoError.
            if (orderByColumn != null && orderByColumn.size() > 0)
            {
                query.append(" ORDER BY ");
                for (int i = 0; i < orderByColumn.size(); i++)
                {
                    String orderByStr = orderByItem((String)orderByColumn.get(i));
                    if (i < orderByColumn.size() -1)
                    {
                        orderByStr += ",";
                    }
                    query.append(orderByStr);
                }
            }

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            DocumentList docs = IResourceFactory.instance().createDocumentList(info.negociatedVersion());
            for (int i=0; i<iObjs.size(); i++) {
                Document doc = null;

                doc = this.extractDocumentSkeleton(info, (IInfoObject) iObjs.get(i), principal);

                if (doc != null) docs.collection.add(doc);
            }
            return docs;

        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::internalGetDocumentList", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::internalGetDocumentList", e.toString());
        }
    }

    /**
     * A null ordering list means no ORDER BY clause.
     */
    public DocumentList getAllDocumentSkelWithRightsList(InternalSessionInfo info, ObjectIdentifier folderId, int principal) throws RepoAccessException    {
        return getAllDocumentSkelWithRightsList(info, folderId, principal, null);
    }

    /**
     * Accepts a column name that starts with a letter or underscore and continues with letters,
     * digits, underscores or dots, optionally followed by whitespace and ASC or DESC in any case.
     * It returns the trimmed text. Example: " SI_NAME asc " gives "SI_NAME asc"; "SI_NAME;" and
     * "1COL" throw.
     */
    private static String orderByItem(String column) throws Exception
    {
        if (column == null || !column.trim().matches("[A-Za-z_][A-Za-z0-9_.]*(\\s+(?i:ASC|DESC))?"))
        {
            throw new Exception("invalid order by column");
        }
        return column.trim();
    }

    /**
     * Wraps the numeric id and delegates, so it ends in internalGetDocumentInfo.
     */
    public Document getDocumentInfo(InternalSessionInfo info, int docId, boolean withACL) throws RepoAccessException {
        return getDocumentInfo(info, new ObjectIdentifier(docId), withACL);
    }

    /**
     * Same steps as internalGetDocumentInfo, but the condition comes from a LegacyObjectIdentifier
     * and errors are labelled with this method's name.
     */
    public Document getLegacyDocumentInfo(InternalSessionInfo info, LegacyObjectIdentifier docId, boolean withACL) throws RepoAccessException {
        try {

            Query query = new Query(info.getInfoStore());
            query.append("SELECT * FROM CI_INFOOBJECTS,CI_APPOBJECTS WHERE " + docId.whereClause());

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            // Exactly one object must match, or the call fails.
            if (iObjs.size() != 1) {
                throw new Exception("IInfoObject has not been found");
            }

            Document doc = extractDocument(info, (IInfoObject) iObjs.get(0), withACL);
            if (doc == null)
            {
                throw new Exception("unsupported document type");
            }

            return doc;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::getLegacyDocumentInfo", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::getLegacyDocumentInfo", e.toString());
        }
    }

    public Document getDocumentInfo(InternalSessionInfo info, ObjectIdentifier docId, boolean withACL) throws RepoAccessException {
        return internalGetDocumentInfo(info, docId, withACL);
    }

    /**
     * Unwraps the collection into the int array overload, which goes to internalGetDocumentsInfo.
     */
    public DocumentList getDocumentsInfo(InternalSessionInfo info, LongCollection docIds, boolean withACL) throws RepoAccessException {
        return getDocumentsInfo(info, docIds.collection, withACL);
    }

    public DocumentList getDocumentsInfo(InternalSessionInfo info, int[] docIds, boolean withACL) throws RepoAccessException {
        return internalGetDocumentsInfo(info, docIds, withACL);
    }

    /**
     * Returns the suffix from the last dot, dot included, or an empty string when there is none.
     * Example: "report.final.wid" gives ".wid" and "readme" gives "". A null name throws.
     */
    private String extractExt(String name)
    {
        int index = name.lastIndexOf(".");
        if (index == -1)
        {
            return "";
        }
        else
        {
            return name.substring(index);
        }
    }

    /**
     * Opens the info object through ObjectImport and returns the content of its file at index 0 as
     * chunks; only that first file is read.
     */
    public BlobChunks importDocument(InternalSessionInfo info, ObjectIdentifier docId) throws RepoAccessException    {
        try {
            ObjectImport importer = new ObjectImport(info.getInfoStore());
            importer.init(docId, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
            ObjectFileSpec fileSpec = new ObjectFileSpec();
            fileSpec.index(0);

            return importer.extractContent(fileSpec);
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::importDocument", RepoAccessErrors.DocumentImportError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentImportError, "DocumentFacade::importDocument", e.toString());
        }
    }

    /**
     * Never overwrites; see the five-argument overload.
     */
    public int uploadBlob(InternalSessionInfo info, BlobInfo blobInfo, int extraBlobSize, InputStream is) throws RepoAccessException  {
        return uploadBlob(info, blobInfo, extraBlobSize, is, false);
    }

    /**
     * Writes one file onto an existing object without creating it. It returns -1 when initNoCreate
     * refuses the object and 0 after a successful commit. Every other failure is thrown as
     * DocumentExportError, with a stack trace printed first.
     */
    public int uploadBlob(InternalSessionInfo info, BlobInfo blobInfo, int extraBlobSize, InputStream is, boolean overwrite) throws RepoAccessException  {

        try {
            ObjectExport exporter = new BlobExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);

            if(!exporter.initNoCreate(blobInfo.objectId, blobInfo.objType))
            {
                return -1;
            }

            int filePosition = 0;
            ObjectFile objFile = new ObjectFile();
            // The extension, like the remote path below, is set only when the blob info gives a
            // non-empty value; otherwise ObjectFile keeps its own default.
            if (blobInfo.frsFileExt != null && blobInfo.frsFileExt.length() != 0)
            {
                objFile.ext(blobInfo.frsFileExt);
            }

            if(blobInfo.frsFileName == null || blobInfo.frsFileName.length() == 0)
            {
                // Without a file name the object's CUID is used. Locale.ENGLISH keeps lowercasing
                // independent of the server locale, which matters for letters such as the Turkish
                // dotted I.
                objFile.name(exporter.getCuid().toLowerCase(Locale.ENGLISH));
            }
            else
            {
                objFile.name(blobInfo.frsFileName.toLowerCase(Locale.ENGLISH));
            }

            if(blobInfo.frsFilePath != null && blobInfo.frsFilePath.length() != 0)
            {
                objFile.remotePath(blobInfo.frsFilePath);
            }

            // filePosition is 1-based in BlobInfo and 0-based for updateFile. Example: 3 becomes
            // 2, while 1, 0 and negative values all become 0.
            if(blobInfo.filePosition > 1)
            {
                filePosition = blobInfo.filePosition - 1;
            }

            // extraBlobSize is handed to the file as its size, so it should match the number of
            // bytes the stream provides.
            objFile.blobSize(extraBlobSize);
            objFile.stream(is);
            exporter.updateFile(filePosition, objFile, overwrite);

            // Committed only after the file is set, so the object and its content are saved
            // together.
            exporter.commit();
            return 0;
        }
        catch(RepoAccessException e) {
            e.printStackTrace();
            throw e;
        }
        catch(SDKException e) {
            e.printStackTrace();
            throw new RepoAccessException(e, "DocumentFacade::uploadBlob", RepoAccessErrors.DocumentExportError);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.DocumentExportError, "DocumentFacade::uploadBlob", e.toString());
        }

    }

    /**
     * Creates a new object with its content: no overwrite, blob taken from the stream.
     */
    public int exportDocument(InternalSessionInfo info, Document docSpec, int extraBlobSize, InputStream is) throws RepoAccessException  {
        return exportDocument(info, docSpec, extraBlobSize, is, false, true);
    }

    /**
     * Keeps only the categories to which the current user may add objects.
     *
     * @param info the info
     * @param categIds the categ ids
     * @return the authorized category ids
     * @throws RepoAccessException the repo access exception
     */
    private int[] getAuthorizedCategoryList(InternalSessionInfo info, int [] categIds) throws RepoAccessException
    {
        try {
            // An empty array is returned as is without a query. A null array throws and is
            // reported as DocumentInfoError with the GetAuthorizedCategoryList label.
            if (categIds.length == 0) return categIds;
            Query query = new Query(info.getInfoStore());

            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_ID");
            // IsAllowed is given the current user id and the constant 6 below, so only categories
            // passing that check are returned.
            query.append(" FROM CI_INFOOBJECTS WHERE IsAllowed( " );

            IUserInfo userInfo = info.getUserInfo();
            if (userInfo != null)
            {
                int userId = userInfo.getUserID();
                query.append(Integer.toString(userId));
            }
            query.append(",");
            query.append(Integer.toString(6));

            query.append(" ) AND SI_ID in ("  );
            // The first id is written before the loop so commas fall only between ids. Example:
            // {7, 8, 9} gives "SI_ID in (7,8,9)".
            query.append(Integer.toString(categIds[0]));

            for (int i = 1; i < categIds.length; i++) {
                query.append(",");
                query.append(Integer.toString(categIds[i]));
            }
            query.append(")");
            IInfoObjects objs = query.execute();

            if (objs == null) {
                throw new Exception("IInfoObject has not been found");
            }
            // The result replaces the input with the ids that came back, so the array can shrink,
            // and any id that failed the check is dropped without notice.
            categIds = new int[objs.size()];
            for (int i = 0; i< objs.size(); i++) {
                IProperties props = ((IInfoObject)objs.get(i)).properties();
                categIds[i] = (Integer)props.getProperty("SI_ID").getValue();
            }
            return categIds;
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "GetAuthorizedCategoryList", e.toString());
        }

    }

    /**
     * Creates or overwrites a repository object of the given type and returns its new id. For Webi
     * documents the category ids are first cut down to those the user may use. After init, the
     * file is written from the stream or from a one-byte array, then everything is committed
     * together.
     */
    public int exportDocument(InternalSessionInfo info, Document docSpec, int extraBlobSize, InputStream is, boolean overwrite, boolean exportBlob) throws RepoAccessException  {
        try {
            ObjectExport exporter = null;
            String docType = "";

            // The type codes are the same bit values as the docTypes masks. Excel and Pdf
            // documents cannot be exported through this switch.
            switch (docSpec.type()) {
                // The FullClient, Webi, add-in, template, Txt and CrystalReport types are the only
                // ones with an exporter here; any other type fails with DocumentExportError.
                case RepoProxyConstants.FC_DOCTYPE:
                    exporter = new FCDocumentExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    docType = "FullClient";
                    break;
                case RepoProxyConstants.WI_DOCTYPE:
                    exporter = new WIDocumentExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    // The cast requires a WIDocument whenever the type is WI_DOCTYPE. The filtered
                    // arrays are written back onto the caller's object, so the caller sees the
                    // reduced category lists.
                    WIDocument doc = (WIDocument)docSpec;
                    doc.corpCategIds = getAuthorizedCategoryList(info, doc.corpCategIds);
                    doc.favCategIds = getAuthorizedCategoryList(info, doc.favCategIds);
                    docType = "Webi";
                    break;
                case RepoProxyConstants.FCADDIN_DOCTYPE:
                    exporter = new FCAddinExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    docType = "FullClientAddin";
                    break;
                case RepoProxyConstants.FCTEMPLATE_DOCTYPE:
                    exporter = new FCTemplateExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    docType = "FullClientTemplate";
                    break;
                case RepoProxyConstants.TXT_DOCTYPE:
                    exporter = new TxtDocumentExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    docType = "Txt";
                    break;
                case RepoProxyConstants.CRYSTALREPORT_DOCTYPE:
                    exporter = new CrystalReportExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    docType = "CrystalReport";
                    break;
                default:
                    throw new Exception("invalid document type");
            }
            // The file name below is the exporter's CUID, lowercased with Locale.ENGLISH, so it is
            // read only after init.
            exporter.init(docSpec, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
            if(exportBlob) {
                ObjectFile objFile = new ObjectFile();
                objFile.name(exporter.getCuid().toLowerCase(Locale.ENGLISH));
                objFile.ext(docSpec.getExt());
                objFile.blobSize(extraBlobSize);
                objFile.stream(is);
                exporter.updateFile(0, objFile, overwrite);
                objFile = null;
            }
            else {
                // When exportBlob is false, the stream argument is not read; a one-byte array
                // filled by the loop is written as the file content, so updateFile still gets a
                // file at index 0.
                int fakeBufferSize = 1;
                byte[] fakeBuffer = new byte[fakeBufferSize];
                for (int i = 0; i < fakeBufferSize; i++)
                {
                    fakeBuffer[i] = 97;
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(fakeBuffer);
                ObjectFile objFile = new ObjectFile();
                objFile.name(exporter.getCuid().toLowerCase(Locale.ENGLISH));
                objFile.ext(docSpec.getExt());
                objFile.blobSize(fakeBufferSize);
                objFile.stream(bais);
                exporter.updateFile(0, objFile, overwrite);
                objFile = null;
            }

            exporter.commit();
            // The id is read after commit, so it is the id of the stored object.
            int id = exporter.getId();
            exporter = null;
            return id;
        }
        catch(RepoAccessException e) {
            e.printStackTrace();
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            e.printStackTrace();
            int errorCode = RepoAccessErrors.DocumentExportError;
            // A duplicate-name SDK error becomes DocumentAlreadyExistsError so callers can handle
            // a name clash on its own; every other SDK error becomes DocumentExportError.
            if (e.getExceptionCode() == ServerExceptionCode.ERROR_INFOSTORE_OBJECT_DUP_NAME)
            {
                errorCode = RepoAccessErrors.DocumentAlreadyExistsError;
            }
            throw new RepoAccessException(e, "DocumentFacade::exportDocument", errorCode);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.DocumentExportError, "DocumentFacade::exportDocument", e.toString());
        }
    }

    public DocumentManagementResult manageDocument(InternalSessionInfo info, DocumentSpec docSpec) throws RepoAccessException    {
        try {
            DocumentManagementResult result = IResourceFactory.instance().createDocumentManagementResult(info.negociatedVersion());

            // UPDATE_ACTION updates an existing FC, WI, FC add-in or FC template document.
            // DELETE_ACTION deletes the document and reports id -1. Any other action fails with
            // DocumentManagementError.
            switch (docSpec.action())   {
                // Updaters take only the session and the info store, with no plugin manager or
                // overwrite flag, and write no file content.
                case DocumentAction.UPDATE_ACTION: {
                    ObjectExport exporter = null;
                    switch (docSpec.type())
                    {
                        case RepoProxyConstants.FC_DOCTYPE:
                            exporter = new FCDocumentUpdater(info, info.getInfoStore());
                            break;
                        case RepoProxyConstants.WI_DOCTYPE:
                            exporter = new WIDocumentUpdater(info, info.getInfoStore());
                            break;
                        case RepoProxyConstants.FCADDIN_DOCTYPE:
                            exporter = new FCAddinUpdater(info, info.getInfoStore());
                            break;
                        case RepoProxyConstants.FCTEMPLATE_DOCTYPE:
                            exporter = new FCTemplateUpdater(info, info.getInfoStore());
                            break;
                        default:
                            // Thrown as RepoAccessException directly, so it passes the first catch
                            // unchanged with DocumentManagementError.
                            throw new RepoAccessException(RepoAccessErrors.DocumentManagementError, "DocumentFacade::manageDocument", "Invalid document type");
                    }
                    exporter.init(docSpec, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
                    exporter.commit();
                    // The result carries the id the updater reports and a second value of 0.
                    result.init(exporter.getId(), 0);
                    exporter = null;
                    break;
                }
                case DocumentAction.DELETE_ACTION: {
                    ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
                    // Deletion uses the spec's id directly and reports id -1 in the result, since
                    // no object remains.
                    deleter.init(docSpec.getId(), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
                    deleter.commit();
                    result.init(-1, 0);
                    break;
                }
                default:
                    // Any other action is a plain Exception and is reported as
                    // DocumentManagementError.
                    throw new Exception("Invalid folder management action");
            }
            return result;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::manageDocument", RepoAccessErrors.DocumentManagementError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentManagementError, "DocumentFacade::manageDocument", e.toString());
        }
    }

    /**
     * Exports a FullClient, Webi, add-in or template document and delivers it to the given users'
     * or groups' inboxes, returning the exported object's id. overwrite is always true here. A
     * duplicate name maps to DocumentAlreadyExistsError, as in exportDocument.
     */
    public int exportDocumentToInbox(InternalSessionInfo info, Document docSpec, int extraBlobSize, InputStream is, LongCollection userGroupIds, boolean shortcut) throws RepoAccessException     {
        try {
            ObjectExport exportToInbox = null;
            boolean overwrite = true;

            String sKind = "";

            switch (docSpec.type()) {
                case RepoProxyConstants.FC_DOCTYPE:
                    sKind = "FullClient";
                    exportToInbox = new FCDocumentExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    break;
                case RepoProxyConstants.WI_DOCTYPE:
                    sKind = "Webi";
                    exportToInbox = new WIDocumentExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    break;
                case RepoProxyConstants.FCADDIN_DOCTYPE:
                    sKind = "FullClientAddin";
                    exportToInbox = new FCAddinExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    break;
                case RepoProxyConstants.FCTEMPLATE_DOCTYPE:
                    sKind = "FullClientTemplate";
                    exportToInbox = new FCTemplateExport(info, info.getInfoStore(), info.getPluginMgr(), overwrite);
                    break;
                default:
                    throw new Exception("invalid document type");
            }

            // Unlike the plain export, init also receives the kind string chosen in the switch and
            // a true flag.
            exportToInbox.init(docSpec, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE, sKind, true);
            ObjectFile objFile = new ObjectFile();
            objFile.name(exportToInbox.getCuid().toLowerCase(Locale.ENGLISH));
            objFile.ext(docSpec.getExt());
            objFile.blobSize(extraBlobSize);
            objFile.stream(is);
            exportToInbox.updateFile(0, objFile, overwrite);
            // Delivery runs after the file is written, so the inboxes receive the object with its
            // content.
            exportToInbox.deliverToInbox(userGroupIds);
            int id = exportToInbox.getId();
            exportToInbox = null;
            objFile = null;
            return id;

        }
        catch(RepoAccessException e) {
            e.printStackTrace();
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            e.printStackTrace();
            int errorCode = RepoAccessErrors.DocumentExportError;
            if (e.getExceptionCode() == ServerExceptionCode.ERROR_INFOSTORE_OBJECT_DUP_NAME) {
                errorCode = RepoAccessErrors.DocumentAlreadyExistsError;
            }
             throw new RepoAccessException(e, "DocumentFacade::exportDocumentToInbox", errorCode);
        }
        catch(Throwable e) {
            e.printStackTrace();
            throw new RepoAccessException(RepoAccessErrors.DocumentExportError, "DocumentFacade::exportDocumentToInbox", e.toString());
        }
    }

    /**
     * Schedules a FullClient document from the given schedule info; other types fail with
     * DocumentSchedulingError. If the scheduler's init returns false, the method returns without
     * scheduling and without error.
     */
    public void setSchedulInfo(InternalSessionInfo info, ObjectIdentifier docId, SchedulInfo sInfo, boolean withACL) throws RepoAccessException  {
        try {
            AbstractSchedulInfo schedulinfo = (AbstractSchedulInfo)sInfo;
            ObjectScheduler scheduler = null;
            // Only FC_DOCTYPE can be scheduled. sInfo must be an AbstractSchedulInfo; otherwise the
            // cast fails and is reported as DocumentSchedulingError.
            switch (schedulinfo.m_docType) {
                case RepoProxyConstants.FC_DOCTYPE:
                    // The scheduler takes the info store and plugin manager, not the session
                    // itself.
                    scheduler = new FCDocumentScheduler(info.getInfoStore(), info.getPluginMgr(), true);
                    break;
                default:
                    throw new Exception("Invalid document type");
            }
            // A false init is a quiet exit: the caller gets no exception and no scheduling takes
            // place.
            if (!scheduler.init(schedulinfo, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE)) {
                return;
            }
            scheduler.schedule();

        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::setSchedulInfo", RepoAccessErrors.DocumentSchedulingError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentSchedulingError, "DocumentFacade::setSchedulInfo", e.toString());
        }
    }

    /**
     * Collects the data providers linked to a document with one query over four relationship
     * conditions. Each object is turned into a LightUniverse, DSLLightUniverse, CommonConnection
     * or PQuery through the proxy's facades. One object of any other kind aborts the whole call.
     */
    public List<Object> getDataProvidersByDocument(InternalSessionInfo info, int docId, boolean withACL) throws RepoAccessException
    {
        try {

            List<Object> list = new ArrayList<Object>();

            Query query = new Query(info.getInfoStore());
            // All four placeholders take the same docId. Example: 42 puts "SI_ID=42" into each of
            // the Children and Parents conditions.
            query.append(String.format(
                "SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE Children(\"SI_NAME='Webi-Universe'\", \"SI_ID=%d\")" +
                "OR Children(\"SI_NAME='Document-DSL.Universe'\", \"SI_ID=%d\")" +
                "OR Children(\"SI_NAME='CommonConnection-Document'\", \"SI_ID=%d\")" +
                "OR Parents(\"SI_NAME='Document-PersistenceQuery'\", \"SI_ID=%d\")",
                docId, docId, docId, docId));

            IInfoObjects iObjs = query.execute();

            if (iObjs == null) {
                throw new Exception("IInfoObject has not been found");
            }

            for (int i=0; i<iObjs.size(); i++) {
                IInfoObject iObj = (IInfoObject) iObjs.get(i);
                // getKind is tested before getSpecificKind, so an object of kind "Universe" is
                // never checked as a DSL universe.
                if (iObj.getKind().equals("Universe"))
                {
                    LightUniverse unv = _proxy.getUniverseFacade().extractLightUniverse(info, iObj, withACL);
                    list.add(unv);
                }
                else if (iObj.getSpecificKind().equals("DSL.Universe"))
                {
                    DSLLightUniverse unx = _proxy.getDSLFacade().newDSLLightUniverse(info, iObj, withACL);
                    list.add(unx);
                }
                else if (iObj.getKind().equals("CommonConnection"))
                {
                    // The connection facade takes the logon token rather than the session, and its
                    // result is cast to CommonConnection.
                    CommonConnection cc = (CommonConnection)_proxy.getConnectionFacade().newCommonConnection(info.logonToken(), iObj, withACL);
                    list.add(cc);
                }
                else if (iObj.getKind().equals("pQuery"))
                {
                    PQuery pq = _proxy.getDSLFacade().newPQuery(info, iObj);
                    list.add(pq);
                }
                else
                {
                    // Throwing here discards the items already collected; the caller gets
                    // DocumentInfoError instead of a partial list.
                    throw new Exception("unknown IInfoObject kind !");
                }
            }
            return list;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(SDKException e) {
            throw new RepoAccessException(e, "DocumentFacade::getDataProvidersByDocument", RepoAccessErrors.DocumentInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DocumentInfoError, "DocumentFacade::getDataProvidersByDocument", e.toString());
        }
    }

}
