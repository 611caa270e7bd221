/*
 * Describes a requested change to a document. Field initializers supply the defaults, the
 * constructor fixes the extension and type, and getName() prefers newName over name. action()
 * reads and writes through a DocumentAction instance, which is separate from the public
 * updateAction field.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.DocumentAction;

import java.util.Collection;
import java.util.Vector;

public class WIAbstractObjectSpec implements DocumentSpec {
    
    public WIAbstractObjectSpec (String ext, int type)
    {
        _ext = ext;
        _wiObjType = type;
    }
    
    public int getId () { return docId; }
    public int getParentId() { return parentId; }
    /**
     * Returns newName when it is neither null nor empty, otherwise name: with name "Sales",
     * newName "" gives "Sales" and newName "Q1" gives "Q1".
     */
    public String getName ()
    { 
            return newName != null && !newName.equals("") ? newName : name; 
    }
    public String getExt ()   { return _ext; }
    public int type() { return _wiObjType ; }
    /**
     * Always returns an empty string, whatever the fields hold.
     */
    public String getCuid() { return ""; }
    
    
    public int action() { return _action.action(); }
    public void action(int action) { _action.action(action); }
       
    /**
     * Each constant is a distinct power of two from 1 to 2048, so they combine with bitwise OR:
     * UPDATE_BASIC_ATTRS_ACTION | UPDATE_NAME_ACTION is 65.
     */
    public static final int UPDATE_BASIC_ATTRS_ACTION = 1;
    public static final int UPDATE_PUBLIC_CATEGORIES_ACTION = 2;
    public static final int UPDATE_FAVORITE_CATEGORIES_ACTION = 4;
    public static final int UPDATE_PROMPTS_ACTION = 8;
    public static final int UPDATE_DATA_PROVIDERS_ACTION = 16;
    public static final int UPDATE_DATES_ACTION = 32;
    public static final int UPDATE_NAME_ACTION = 64;
    public static final int UPDATE_PARENT_FOLDER_ACTION = 128;
    public static final int UPDATE_PRECACHE_ACTION = 256;
    public static final int UPDATE_PROMPT_USER_VIEWING_ACTION = 512;
    public static final int UPDATE_PROCESSING_INFO_ACTION = 1024;
    public static final int UPDATE_MARKEDASREAD_ACTION = 2048;
        
    /**
     * -1 has every bit set in two's complement, so it contains all twelve flags above.
     */
    public static final int UPDATE_ALL_ACTION = -1;
    
    
    public int updateAction = 0;
    public int docId = -1;
    public int parentId = -1;
    public String name = "";
    public String newName = "";
    public String ownerName = "";
    public int ownerId = -1;
    public String comments = "";
    public String subject = "";
    public String description = "";
    public String keywords = "";
    public int lastAccessDate = 0;
    public int lastUpdateDate = 0;
    public int lastPrintDate = 0;
    public boolean refreshOnOpen = false;
    public boolean hasVbaInside = false;
    
    public int revision = 0;
    public int[] corpCategIds = new int[0];
    public int[] favCategIds = new int[0];
    public Collection dps = new Vector();
    public Collection prompts = new Vector();
    
    
    public boolean isPreCacheHtml = false;
    public boolean isPreCacheXls = false;
    
    public boolean isPreCachePdf = false;
    public boolean isPromptUserViewing = false;
    
    public boolean hasPrompts = false;
    public int[] unvIds = new int[0];
    public String author = "";
    public Collection unvCuids = new Vector();
    
    public boolean isMarkedAsRead = false;
    
    protected DocumentAction _action = new DocumentAction();
    protected String _ext = ""; 
    protected int _wiObjType = -1;
  }
