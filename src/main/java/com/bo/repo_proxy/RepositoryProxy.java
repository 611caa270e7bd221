package com.bo.repo_proxy;

/**
 * Entry point that owns the session registry and one instance of each facade. The facades are
 * assigned only in initProxy, so the getters below always return the objects created at
 * construction.
 */
public class RepositoryProxy 
{
	protected SessionRegistry _sessionRegistry = null; 
	
	private FolderFacade _folderFacade             = null;
    private DocumentFacade _documentFacade         = null;    
    private UniverseFacade _universeFacade         = null;
    private CategoryFacade _categoryFacade         = null;
    private SessionFacade _sessionFacade           = null;
	private IndexFacade 	_indexFacade			= null;
	private BOMM				_bomm				= null;
	private DSLFacade		_dslFacade				= null;
	private ConnectionFacade	_connectionFacade		= null;

    public RepositoryProxy() throws Exception
    {
       // Uses the package's default ResourceFactory. This is the same as passing one to the
       // factory constructor.
       this( new com.bo.repo_proxy.ResourceFactory() );
    }
    
    public RepositoryProxy( boolean flushActiveX ) throws Exception
    {
    	
       this( new com.bo.repo_proxy.ResourceFactory(), flushActiveX );
    }
    
    public RepositoryProxy( IResourceFactory factory ) throws Exception
    {
    	// The facades are built before the factory is registered, so their constructors run
    	// without it. If registration then fails, the constructor throws and the new proxy is
    	// never returned.
    	initProxy();
    	
        try
        {
        	// This is a static call, so the registration is not held by this proxy instance.
        	IResourceFactory.init( factory );
        }
        catch( Throwable t )
        {
        	// Any Throwable, Errors included, is printed and replaced by a plain Exception with no
        	// cause. The printed stack trace is the only record of the original failure.
        	t.printStackTrace();
        	throw new Exception( "RepositoryProxy::RepositoryProxy " +
        						 "Resource Factory initialization exception" );
        }
    }
    
    public RepositoryProxy( IResourceFactory factory, boolean flushActiveX ) throws Exception
    {
    	initProxy();
    	
        try
        {
           // A false flag takes the one-argument init, the same path as the constructor without
           // the flag.
           if (flushActiveX)  
               IResourceFactory.init( factory, flushActiveX );   
           else           
               IResourceFactory.init( factory );
        }
        catch( Throwable t )
        {
        	t.printStackTrace();
        	throw new Exception( "RepositoryProxy::RepositoryProxy " +
        						 "Resource Factory initialization exception" );
        }
    }

    /**
     * Creates the session registry and all facades of this proxy.
     * 
     * @throws Exception 
     */
    private void initProxy() throws Exception
    {
		_sessionRegistry = new SessionRegistry();
    	
        _folderFacade       = new FolderFacade( this );
        _documentFacade     = new DocumentFacade( this );
        _categoryFacade     = new CategoryFacade( this );
        _universeFacade     = new UniverseFacade ( this );
        // Only the session facade receives the registry. getSessionRegistry reads this same
        // instance.
        _sessionFacade      = new SessionFacade( this, _sessionRegistry );
        _indexFacade		= new IndexFacade( this );
        _bomm				= new BOMM( this );
        _dslFacade			= new DSLFacade( this );
        _connectionFacade	= new ConnectionFacade( this );  
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Accessor Operations
    ///////////////////////////////////////////////////////////////////////////    
    
    /**
     * @return the service interface for folder related operations
     */
    public FolderFacade getFolderFacade()
    {
        return _folderFacade;
    }
    
    /**
     * @return the service interface for all document related operations
     */
    public DocumentFacade getDocumentFacade()
    {
        return _documentFacade;
    }
    
    /**
     * @return the service interface for universe related operations
     */
    public UniverseFacade getUniverseFacade()
    {
        return _universeFacade;
    }    

    /**
     * @return the service interface for category related operations
     */
    public CategoryFacade getCategoryFacade()
    {
        return _categoryFacade;
    }
    
    /**
     * @return the service interface for session related operations
     */
    public SessionFacade getSessionFacade()
    {
        return _sessionFacade;
    }
    
    /**
     * @return the service interface for index related operations
     */
    public IndexFacade getIndexFacade()
    {
    	return _indexFacade;
    }
    
   /**
    * @return the service interface for BOMM operations
    */
    public BOMM getBOMM()
    {
    	return _bomm;
    }
    
   /**
    * @return the service interface for DSL operations
    */
    public DSLFacade getDSLFacade()
    {
    	return _dslFacade;
    }
    
   /**
    * @return the service interface for Connection operations
    */
    public ConnectionFacade getConnectionFacade()
    {
    	return _connectionFacade;
    }
    
	/**
	 * Returns null when the lookup throws. The exception is printed, not propagated, so callers
	 * have to check for null.
	 */
	public InternalSessionInfo getSessionRegistry(String logonToken)
	{
		InternalSessionInfo info = null;

		try
		{
			info = _sessionRegistry.get(logonToken);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return info;
	}
    
}
