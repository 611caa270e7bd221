/*
 * Supplies one new, empty instance of each serialization, document, connection, audit and DSL type
 * that the repository proxy works with, through one creator method per type. RepositoryProxy's
 * constructors without a factory argument first build their facades and then pass one of these
 * factories to the static IResourceFactory.init. When the flushActiveX flag is true, they pass it
 * to the two-argument form instead. A failure during that init reaches the caller only as a
 * generic Exception thrown from the RepositoryProxy constructor. The class has no fields, so
 * creators may be called in any order without setup, and callers fill in each returned object
 * themselves.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.dsl.impl.BSOFileImpl;
import com.bo.repo_proxy.dsl.impl.BSPFileImpl;
import com.bo.repo_proxy.dsl.impl.DSLUniverseImpl;
import com.bo.repo_proxy.dsl.impl.DSOFileImpl;
import com.bo.repo_proxy.dsl.impl.DSPFileImpl;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditDetail;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
import com.bo.repo_proxy.serialization.BlobInfo;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CCISSpec;
import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CommonConnectionSpec;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ConnectionManagementResult;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.CustomMappedAttributeList;
import com.bo.repo_proxy.serialization.DPRelationInfo;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.EffectiveDataProvider;
import com.bo.repo_proxy.serialization.EffectiveDocProperty;
import com.bo.repo_proxy.serialization.EffectivePrompt;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.MapIntByte;
import com.bo.repo_proxy.serialization.MapIntInt;
import com.bo.repo_proxy.serialization.MapIntSerializable;
import com.bo.repo_proxy.serialization.MapIntString;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.PromptDataProvider;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.SchedulInfoList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * Default factory used by the RepositoryProxy constructors that take no factory. Every method
 * ignores the marshalling version and returns a fresh, default-constructed object. Nothing is
 * cached or shared between calls, so asking twice with the same version yields two distinct
 * objects.
 */
public class ResourceFactory extends IResourceFactory
{
    /**
     * The marshalling version is not read here or in any other method of this class, so any
     * value, zero or negative included, gives the same result.
     */
    public Category createCategory(int marshallingVersion)
    {
        return new Category();
    }

    /**
     * This creator does not call createCategory, so any Category entries a caller needs must come
     * from separate calls. The same split holds for every list creator below and its matching
     * element creator.
     */
    public CategoryList createCategoryList(int marshallingVersion)
    {
        return new CategoryList();
    }
    
    /**
     * Categories have four creators: the object, its list, its spec and this management result.
     * Each returns its own type, so a caller asks for exactly the shape it needs.
     */
    public CategoryManagementResult createCategoryManagementResult(int marshallingVersion)
    {
        return new CategoryManagementResult();
    }

    public CategorySpec createCategorySpec(int marshallingVersion)
    {
        return new CategorySpec();
    }
    
    /**
     * CoreUniverse, DerivedUniverse and Universe each have their own creator. Nothing in this
     * class chooses among them, so the method a caller invokes fixes which universe class it
     * receives.
     */
    public CoreUniverse createCoreUniverse(int marshallingVersion)
    {
    	return new CoreUniverse();
    }

    /**
     * DataProvider, PromptDataProvider and EffectiveDataProvider each come from a separate
     * creator, and none of them builds or links to the others.
     */
    public DataProvider createDataProvider(int marshallingVersion) 
    {
        return new DataProvider();
    }

    public DerivedUniverse createDerivedUniverse(int marshallingVersion)
    {
    	return new DerivedUniverse();
    }
    
    /**
     * Each document kind has its own creator returning its own class. The method a caller picks
     * decides the concrete type, since the marshalling version plays no part.
     */
    public FCDocument createFCDocument(int marshallingVersion)
    {
        return new FCDocument();
    }
    
    public WIDocument createWIDocument(int marshallingVersion)
    {
        return new WIDocument();
    }

    public TxtDocument createTxtDocument(int marshallingVersion)
    {
        return new TxtDocument();
    }
    
    public CrystalReport createCrystalReport(int marshallingVersion)
    {
        return new CrystalReport();
    }
    
    public XlsDocument createXlsDocument(int marshallingVersion)
    {
        return new XlsDocument();
    }
    
    public PdfDocument createPdfDocument(int marshallingVersion)
    {
        return new PdfDocument();
    }
    
    public FCAddin createFCAddin(int marshallingVersion)
    {
        return new FCAddin();
    }
    
    public FCTemplate createFCTemplate(int marshallingVersion)
    {
        return new FCTemplate();
    }
    
    public DocumentList createDocumentList(int marshallingVersion)
    {
        return new DocumentList();
    }
    
    public DocumentManagementResult createDocumentManagementResult(int marshallingVersion)
    {
        return new DocumentManagementResult();
    }
    
    /**
     * The declared return type is DocumentSpec, but the object built is an FCDocumentSpec. A
     * caller that keeps only the declared type needs a cast to reach any members the subclass
     * adds.
     */
    public DocumentSpec createFCDocumentSpec(int marshallingVersion)
    {
        return new FCDocumentSpec();
    }
    
    /**
     * The object is a WIDocumentSpec returned under the DocumentSpec type. Code that must tell
     * spec kinds apart at run time can use instanceof on the result.
     */
    public DocumentSpec createWIDocumentSpec(int marshallingVersion)
    {
        return new WIDocumentSpec();   
    }
    
    /**
     * The object is an FCAddinSpec, again widened to DocumentSpec, even though createFCAddin above
     * returns the narrower FCAddin type.
     */
    public DocumentSpec createFCAddinSpec(int marshallingVersion)
    {
        return new FCAddinSpec();
    }
    
    /**
     * This is the last of the four spec creators that widen to DocumentSpec. The concrete class
     * here is FCTemplateSpec.
     */
    public DocumentSpec createFCTemplateSpec(int marshallingVersion)
    {
        return new FCTemplateSpec();
    }
    
    /**
     * The folder group follows the same pattern as the category group: object, list, management
     * result and spec, each from its own creator.
     */
    public Folder createFolder( int marshallingVersion )
    {
        return new Folder();
    }
    
    public FolderList createFolderList( int marshallingVersion )
    {
        return new FolderList();
    }
    
    public FolderManagementResult createFolderManagementResult( int marshallingVersion )
    {
        return new FolderManagementResult();
    }
    
    public FolderSpec createFolderSpec( int marshallingVersion )
    {
        return new FolderSpec();
    }   
    
    
    
    /**
     * Each typed map creator fixes its key and value pairing by the method called, not by any
     * argument. This one pairs int keys with byte values, and the next three pair int with int,
     * int with String, and String with String.
     */
    public MapIntByte createMapIntByte( int marshallingVersion )
    {
        return new MapIntByte();
    }
 
    public MapIntInt   createMapIntInt( int marshallingVersion )
    {
        return new MapIntInt();
    }

    public MapIntString   createMapIntString( int marshallingVersion )
    {
        return new MapIntString();
    }
    
    public MapStringString   createMapStringString( int marshallingVersion )
    {
        return new MapStringString();
    }
    
    /**
     * Prompt and EffectivePrompt are separate types with separate creators. This one builds only
     * the plain Prompt.
     */
    public Prompt createPrompt(int marshallingVersion)
    {
        return new Prompt();
    }
    
    public PromptDataProvider createPromptDataProvider(int marshallingVersion)
    {
    	return new PromptDataProvider();
    }  
    /**
     * SessionInfo and SessionSpec are built here with no link to the SessionRegistry that
     * RepositoryProxy keeps. Any session data they hold must be set by the caller.
     */
    public SessionInfo  createSessionInfo( int marshallingVersion )
    {
        return new SessionInfo();
    }
    
    public SessionSpec  createSessionSpec( int marshallingVersion )
    {
        return new SessionSpec();
    }
 
    
    /**
     * The plain Universe has its own list, overloads, spec and management result creators below.
     * It shares none of them with CoreUniverse or DerivedUniverse.
     */
    public Universe createUniverse( int marshallingVersion )
    {
        return new Universe();
    }

    public UniverseList createUniverseList( int marshallingVersion )
    {
        return new UniverseList();
    }
    
    public UniverseOverloads createUniverseOverloads( int marshallingVersion )
    {
        return new UniverseOverloads();
    }
    
    public UserGroup createUserGroup(int marshallingVersion)
    {
        return new UserGroup();
    }
    
    public UserGroups createUserGroups(int marshallingVersion)
    {
        return new UserGroups();
    }
    
    /**
     * The declared and concrete type is the general MapIntSerializable. The method name is the
     * only place a user group appears, so entries are not limited to UserGroup by anything in this
     * class.
     */
    public MapIntSerializable createMapIntUserGroup(int marshallingVersion)
    {
        return new MapIntSerializable();
    }

    public Principal createPrincipal(int marshallingVersion)
    {
        return new Principal();
    }

    public PrincipalList createPrincipalList( int marshallingVersion )
    {
        return new PrincipalList();
    }
    
    /**
     * ObjectRights and ObjectRight (created further down) come from separate creators, and this
     * one does not fill the collection with any ObjectRight.
     */
    public ObjectRights createObjectRights(int marshallingVersion)
    {
        return new ObjectRights();
    }

    public RowOverloads createRowOverloads(int marshallingVersion)
    {
        return new RowOverloads();
    }
    
	public UniverseSpec createUniverseSpec(int marshallingVersion)
	{
		return new UniverseSpec();
	}
	
	public UniverseManagementResult createUniverseManagementResult(int marshallingVersion)
	{
		return new UniverseManagementResult();
	}
    
    /**
     * ApplicationSpec and Application have separate creators, as do ObjectPropertyValue and the
     * String-keyed map created below.
     */
    public ApplicationSpec  createApplicationSpec(int marshallingVersion)
    {
        return new ApplicationSpec();
    }
    
    public ObjectPropertyValue createObjectPropertyValue(int marshallingVersion)
    {
        return new ObjectPropertyValue();
    }
    
    public Application createApplication(int marshallingVersion)
    {
        return new Application();
    }
    
    /**
     * As with createMapIntUserGroup, the result is the general MapStringSerializable. Nothing here
     * ties its values to ObjectPropertyValue.
     */
    public MapStringSerializable createMapStringObjectPropertyValue(int marshallingVersion)
    {
        return new MapStringSerializable();
    }
    
    public ObjectIdentifier createObjectIdentifier(int marshallingVersion)
    {
        return new ObjectIdentifier();
    }

	/**
	 * LightUniverse and LightUniverseList belong to the serialization package and are distinct
	 * from DSLLightUniverse and DSLLightUniverseList at the end of this class.
	 */
	public LightUniverse createLightUniverse( int marshallingVersion )
	{
		return new LightUniverse();
	}

	public LightUniverseList createLightUniverseList( int marshallingVersion )
	{
		return new LightUniverseList();
	}

	/**
	 * User info, group info and the combined user-and-group info each have their own creator. The
	 * combined one does not call the other two.
	 */
	public RepoUserInfo createRepoUserInfo( int marshallingVersion )
	{
		return new RepoUserInfo();
	}

	public RepoGroupInfo createRepoGroupInfo( int marshallingVersion )
	{
		return new RepoGroupInfo();
	}
	
	public RepoUserAndGroupInfo createRepoUserAndGroupInfo( int marshallingVersion )
	{
		return new RepoUserAndGroupInfo();
	}
	
	/**
	 * Audit detail, event and event list form a three-level group. Each level is created empty and
	 * on its own.
	 */
	public AuditDetail createAuditDetail( int marshallingVersion )
	{
		return new AuditDetail();
	}
	
	public AuditEvent createAuditEvent( int marshallingVersion )
	{
		return new AuditEvent();
	}
	
	public AuditEventList createAuditEventList( int marshallingVersion )
	{
		return new AuditEventList();
	}
	
    
    
    /**
     * BlobInfo is built with no content, so any binary data or metadata must be set by the caller.
     */
    public BlobInfo createBlobInfo( int marshallingVersion )
    {
        return new BlobInfo();
    }

	/**
	 * FCSchedulInfo and SchedulInfoList are created independently. Adding schedule entries to the
	 * list is left to the caller.
	 */
	public FCSchedulInfo createFCSchedulInfo( int marshallingVersion )
	{
		return new FCSchedulInfo();
	}

	public SchedulInfoList createSchedulInfoList( int marshallingVersion )
	{
		return new SchedulInfoList();
	}
	
	public EffectiveDocProperty createEffectiveDocProperty( int marshallingVersion )
	{
		return new EffectiveDocProperty();
	}
	
	public EffectivePrompt createEffectivePrompt( int marshallingVersion )
	{
		return new EffectivePrompt();
	}

	public EffectiveDataProvider createEffectiveDataProvider( int marshallingVersion )
	{
		return new EffectiveDataProvider();
	}
	
	/**
	 * The parameter here is named uniqueID rather than marshallingVersion, but like every other
	 * parameter in this class it is not read. Any int yields the same kind of new LicenseInfo.
	 */
	public LicenseInfo createLicenseInfo( int uniqueID )
	{
		return new LicenseInfo();
	}
	
	public ObjectRight createObjectRight ( int marshallingVersion )
	{
		return new ObjectRight();
	}
	
	public CustomMappedAttributeList createCustomMappedAttributeList( int marshallingVersion )
	{
		return new CustomMappedAttributeList();
	}

	/**
	 * The connection group has three object types (DataConnection, CCIS and CommonConnection), a
	 * spec creator for each, and a list and management result after them.
	 */
	public DataConnection	createDataConnection( int marshallingVersion )
	{
		return new DataConnection();
	}

	public CCIS	createCCIS( int marshallingVersion )
	{
		return new CCIS();
	}

	public CommonConnection	createCommonConnection( int marshallingVersion )
	{
		return new CommonConnection();
	}

	public DataConnectionSpec	createDataConnectionSpec( int marshallingVersion )
	{
		return new DataConnectionSpec();
	}
	
	public CCISSpec	createCCISSpec( int marshallingVersion )
	{
		return new CCISSpec();
	}
	
	public CommonConnectionSpec	createCommonConnectionSpec( int marshallingVersion )
	{
		return new CommonConnectionSpec();
	}

	public ConnectionList	createConnectionList( int marshallingVersion )
	{
		return new ConnectionList();
	}
	
	public ConnectionManagementResult	createConnectionManagementResult( int marshallingVersion )
	{
		return new ConnectionManagementResult();
	}
	
	/**
	 * DSLFileList and DSLPrincipalList come from the dsl package but are constructed directly,
	 * without the throws clause the DSL file creators below declare.
	 */
	public DSLFileList createDSLFileList( int marshallingVersion )
	{
		return new DSLFileList();
	}

	public DSLPrincipalList	createDSLPrincipalList( int marshallingVersion )
	{
		return new DSLPrincipalList();
	}

	public PQueryList createPQueryList( int marshallingVersion )
	{
		return new PQueryList();
	}
	
	/**
	 * This creator and the four that follow declare RepoAccessException, but their bodies only
	 * call a no-argument constructor and throw nothing themselves. Each returns a class from
	 * dsl.impl under the matching dsl type.
	 */
	public DSLUniverse createDSLUniverse( int marshallingVersion ) throws RepoAccessException
	{
		return new DSLUniverseImpl();
	}
	
	/**
	 * DSPFile and DSOFile, like BSPFile and BSOFile after them, are each backed by their own Impl
	 * class.
	 */
	public DSPFile createDSPFile( int marshallingVersion ) throws RepoAccessException
	{
		return new DSPFileImpl();
	}
	
	public DSOFile createDSOFile( int marshallingVersion ) throws RepoAccessException
	{
		return new DSOFileImpl();
	}
	
	public BSPFile createBSPFile( int marshallingVersion ) throws RepoAccessException
	{
		return new BSPFileImpl();
	}
	
	public BSOFile createBSOFile( int marshallingVersion ) throws RepoAccessException
	{
		return new BSOFileImpl();
	}
	
	/**
	 * Unlike the file creators above, DSLPrincipal, PQuery and the DSL light universe types are
	 * built from their own dsl classes and declare no checked exception.
	 */
	public DSLPrincipal createDSLPrincipal( int marshallingVersion )
	{
		return new DSLPrincipal();
	}
	
	public PQuery createPQuery( int marshallingVersion )
	{
		return new PQuery();
	}
	
	public DSLLightUniverse createDSLLightUniverse( int marshallingVersion )
	{
		return new DSLLightUniverse();
	}

	public DSLLightUniverseList createDSLLightUniverseList( int marshallingVersion )
	{
		return new DSLLightUniverseList();
	}

	/**
	 * DPRelationInfo is the last creator and, like the rest, returns a new default instance on
	 * every call.
	 */
	public DPRelationInfo createDPRelationInfo( int marshallingVersion )
	{
		return new DPRelationInfo();
	}
}
