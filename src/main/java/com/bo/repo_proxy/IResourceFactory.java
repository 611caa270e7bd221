/*
 * Resolves one process-wide factory lazily and hands out typed objects through it. The first
 * instance() call tries to load a bridge factory by reflection. If that class is absent or cannot
 * be built, it falls back to ResourceFactory, and either result is cached in a static field.
 * init(factory, true) overwrites that field at any time: called before the first instance() it
 * skips the reflective lookup, and called later it redirects every subsequent instance() caller.
 * Concrete subclasses must implement each abstract creator, and the base class keeps no state
 * other than the cached factory.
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
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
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
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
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
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * Abstract factory for the serialization and DSL objects the repository proxy exchanges. A process
 * shares one factory, obtained through instance(). Every create method takes the marshalling
 * version the new object is built for.
 */
@SuppressWarnings( { "unchecked" })
public abstract class IResourceFactory {

	/**
	 * Does nothing; the singleton is left unchanged.
	 * @param factory	factory singleton
	 * @throws Exception 			initialization system error
	 */
	public static void init(IResourceFactory factory) throws Exception 
	{
	}
	/**
	 * Installs the given factory as the singleton when flush is true.
	 * @param factory	factory singleton
	 * @param flush				when true, replaces the current singleton
	 * @throws Exception 			initialization system error
	 */
	public static void init(IResourceFactory factory,boolean flush) throws Exception 
	{
		// With flush false nothing changes. With true the given factory replaces the cached one
		// even after instance() has already returned it, so references that callers kept still
		// point to the old factory. Passing null resets the cache, and the next instance() repeats
		// the reflective lookup.
		if(flush)
			_instance = factory;
	}
	/**
	 * Factory Singleton instantiator.
	 * If the factory has not yet been initialized, an attempt is made to dynamically create an instance of type 
	 * "com.bo.repo_bridge.BridgeResourceFactory". 
	 * If that fails, a ResourceFactory is used instead.
	 * @return IResourceFactory singleton
	 */
	public static synchronized IResourceFactory instance()
	{
		// The check and the assignment happen inside this synchronized method, so concurrent first
		// calls to instance() build at most one factory between them.
		if(_instance == null)
		{
			try
			{
				// A raw Class is used because the class is known only by name at run time; the
				// cast in the else branch confirms that the new object is an IResourceFactory.
				@SuppressWarnings("rawtypes")
				Class cls = Class.forName("com.bo.repo_bridge.BridgeResourceFactory");
				if(cls == null)
					_instance = new ResourceFactory();
				else
					_instance = (IResourceFactory) cls.newInstance();
			}
			catch(Throwable tt)
			{
				// Catching Throwable sends a missing class, a constructor that throws, a linkage
				// error and a failed cast to the same fallback. The cause is neither logged nor
				// kept here, so the caller cannot tell why the bridge factory was not used.
				_instance = new ResourceFactory();
			}
		}
		// Later calls return this cached object without another lookup until init(factory, true)
		// replaces it.
		return _instance;
	}
	// Cached factory: null until instance() or init(factory, true) sets it, and instance() treats
	// null as meaning the factory has not yet been resolved.
	private static IResourceFactory _instance = null;

	//class create methods
	public abstract Category createCategory(int marshallingVersion);
	// Each creator receives the marshalling version of the object it builds. None of the creators up to
	// createPQueryList declares a checked exception.
	public abstract CategoryList createCategoryList(int marshallingVersion);
	// Management-result creators sit beside the object, list and spec creators of the same kind,
	// so categories here, and later documents, folders, universes and connections, are each served
	// by a matching group of methods.
	public abstract CategoryManagementResult createCategoryManagementResult(int marshallingVersion);
	public abstract CategorySpec createCategorySpec(int marshallingVersion);
	// CoreUniverse, DerivedUniverse and Universe each have their own creator, so the caller, not
	// the factory, decides which of these types is built.
	public abstract CoreUniverse createCoreUniverse(int marshallingVersion);
	public abstract DataProvider createDataProvider(int marshallingVersion);
	public abstract DerivedUniverse createDerivedUniverse(int marshallingVersion);
	// Each document kind from here to createFCTemplate gets a separate creator with its own
	// declared return type, so callers need no cast to reach the kind-specific class.
	public abstract FCDocument createFCDocument(int marshallingVersion);
	public abstract WIDocument createWIDocument(int marshallingVersion);
	public abstract TxtDocument createTxtDocument(int marshallingVersion);
	public abstract CrystalReport createCrystalReport(int marshallingVersion);
	public abstract XlsDocument createXlsDocument(int marshallingVersion);
	public abstract PdfDocument createPdfDocument(int marshallingVersion);
	public abstract FCAddin createFCAddin(int marshallingVersion);
	public abstract FCTemplate createFCTemplate(int marshallingVersion);
	public abstract DocumentList createDocumentList(int marshallingVersion);
	public abstract DocumentManagementResult createDocumentManagementResult(int marshallingVersion);
	// The four spec creators through createFCTemplateSpec share the declared return type
	// DocumentSpec. The document kind is therefore fixed by which method is called, not by the
	// result type, and a caller that needs a narrower type must cast.
	public abstract DocumentSpec createFCDocumentSpec(int marshallingVersion);
	public abstract DocumentSpec createWIDocumentSpec(int marshallingVersion);
	public abstract DocumentSpec createFCAddinSpec(int marshallingVersion);
	public abstract DocumentSpec createFCTemplateSpec(int marshallingVersion);
	public abstract Folder createFolder(int marshallingVersion);
	public abstract FolderList createFolderList(int marshallingVersion);
	public abstract FolderManagementResult createFolderManagementResult(int marshallingVersion);
	public abstract FolderSpec createFolderSpec(int marshallingVersion);
	// Each map creator returns a dedicated non-generic map class rather than a parameterised Map,
	// and the implementation chooses the concrete object.
	public abstract MapIntByte createMapIntByte(int marshallingVersion);
	public abstract MapIntInt createMapIntInt(int marshallingVersion);
	public abstract MapIntString createMapIntString(int marshallingVersion);
	public abstract MapStringString createMapStringString(int marshallingVersion);
	public abstract Prompt createPrompt(int marshallingVersion);
	public abstract PromptDataProvider createPromptDataProvider(int marshallingVersion);
	public abstract SessionInfo createSessionInfo(int marshallingVersion);
	public abstract SessionSpec createSessionSpec(int marshallingVersion);
	public abstract Universe createUniverse(int marshallingVersion);
	public abstract UniverseList createUniverseList(int marshallingVersion);
	public abstract UniverseOverloads createUniverseOverloads(int marshallingVersion);
	public abstract UserGroup createUserGroup(int marshallingVersion);
	public abstract UserGroups createUserGroups(int marshallingVersion);
	// Declared with the broader MapIntSerializable return type; the method name, not the type, is
	// what ties this map to user groups.
	public abstract MapIntSerializable createMapIntUserGroup(int marshallingVersion); 
	public abstract Principal createPrincipal(int marshallingVersion);
	public abstract PrincipalList createPrincipalList(int marshallingVersion);
	public abstract ObjectRights createObjectRights(int marshallingVersion);
	public abstract RowOverloads createRowOverloads(int marshallingVersion);
	public abstract UniverseSpec createUniverseSpec(int marshallingVersion);
	public abstract UniverseManagementResult createUniverseManagementResult(int marshallingVersion);
	public abstract ApplicationSpec createApplicationSpec(int marshallingVersion);
	public abstract ObjectPropertyValue createObjectPropertyValue(int marshallingVersion);
	public abstract Application createApplication(int marshallingVersion);
	// Likewise returns the broader MapStringSerializable type under a name that refers to object
	// property values.
	public abstract MapStringSerializable createMapStringObjectPropertyValue(int marshallingVersion);
	public abstract ObjectIdentifier createObjectIdentifier(int marshallingVersion);
	public abstract LightUniverse createLightUniverse(int marshallingVersion);
	public abstract LightUniverseList createLightUniverseList(int marshallingVersion);
	public abstract RepoUserInfo createRepoUserInfo(int marshallingVersion);
	public abstract RepoGroupInfo createRepoGroupInfo(int marshallingVersion);
	public abstract RepoUserAndGroupInfo createRepoUserAndGroupInfo(int marshallingVersion);
	public abstract BlobInfo createBlobInfo(int marshallingVersion);
	public abstract FCSchedulInfo createFCSchedulInfo(int marshallingVersion);
	public abstract SchedulInfoList createSchedulInfoList(int marshallingVersion);
	public abstract EffectiveDocProperty createEffectiveDocProperty(int marshallingVersion);
	public abstract EffectivePrompt createEffectivePrompt(int marshallingVersion);
	public abstract EffectiveDataProvider createEffectiveDataProvider(int marshallingVersion);
	// Unlike every other creator here, its int parameter is named repoId instead of
	// marshallingVersion.
	public abstract LicenseInfo createLicenseInfo(int repoId);
	public abstract ObjectRight createObjectRight(int marshallingVersion);
	public abstract CustomMappedAttributeList createCustomMappedAttributeList(int marshallingVersion);
	public abstract DataConnection createDataConnection(int marshallingVersion);
	public abstract CCIS createCCIS(int marshallingVersion);
	public abstract CommonConnection createCommonConnection(int marshallingVersion);
	public abstract DataConnectionSpec createDataConnectionSpec(int marshallingVersion);
	public abstract CCISSpec createCCISSpec(int marshallingVersion);
	public abstract CommonConnectionSpec createCommonConnectionSpec(int marshallingVersion);
	public abstract ConnectionList createConnectionList(int marshallingVersion);
	public abstract ConnectionManagementResult createConnectionManagementResult(int marshallingVersion);
	public abstract DSLFileList createDSLFileList(int marshallingVersion);
	public abstract DSLPrincipalList createDSLPrincipalList(int marshallingVersion);
	public abstract PQueryList createPQueryList(int marshallingVersion);
	// These five creators, through createBSOFile, are the ones in the class that declare
	// RepoAccessException. Building a DSL universe or one of the four file types must therefore
	// sit in code that catches or propagates that exception.
	public abstract DSLUniverse createDSLUniverse(int marshallingVersion) throws RepoAccessException;
	public abstract DSPFile createDSPFile(int marshallingVersion) throws RepoAccessException;
	public abstract DSOFile createDSOFile(int marshallingVersion) throws RepoAccessException;
	public abstract BSPFile createBSPFile(int marshallingVersion) throws RepoAccessException;
	public abstract BSOFile createBSOFile(int marshallingVersion) throws RepoAccessException;
	
	// The DSL principal, PQuery and DSL light-universe creators are again declared without a
	// checked exception, so they can be called outside a RepoAccessException handler.
	public abstract DSLPrincipal createDSLPrincipal(int marshallingVersion);	
	public abstract PQuery createPQuery(int marshallingVersion);
	public abstract DSLLightUniverse createDSLLightUniverse(int marshallingVersion);
	public abstract DSLLightUniverseList createDSLLightUniverseList(int marshallingVersion);
	// Adding an abstract creator to this class forces every concrete subclass to implement it
	// before the subclass compiles.
	public abstract DPRelationInfo createDPRelationInfo(int marshallingVersion);
	
}
