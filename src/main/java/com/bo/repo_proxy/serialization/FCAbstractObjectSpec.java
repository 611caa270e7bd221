/*
 * Describes a requested change to a document: the new attribute values plus bit flags that say
 * which attribute groups to update. The action value itself is stored in a DocumentAction object,
 * and action() and action(int) pass through to it. getName() prefers the new name when one is
 * given.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.DocumentAction;

import java.util.Collection;
import java.util.Vector;

public class FCAbstractObjectSpec implements DocumentSpec {

    /**
     * Each flag is a single bit, so several can be combined with bitwise OR.
     */
    public static final int UPDATE_BASIC_ATTRS_ACTION = 0x00000001;
    public static final int UPDATE_PUBLIC_CATEGORIES_ACTION = 0x00000002;
    public static final int UPDATE_FAVORITE_CATEGORIES_ACTION = 0x00000004;
    public static final int UPDATE_PROMPTS_ACTION = 0x00000008;
    public static final int UPDATE_DATA_PROVIDERS_ACTION = 0x00000010;
    public static final int UPDATE_DATES_ACTION = 0x00000020;
    public static final int UPDATE_NAME_ACTION = 0x00000040;
    public static final int UPDATE_PARENT_FOLDER_ACTION = 0x00000080;
    public static final int UPDATE_PRECACHE_ACTION = 0x00000100;
    public static final int UPDATE_PROMPT_USER_VIEWING_ACTION = 0x00000200;
    public static final int UPDATE_UNIVERSES_ACTION = 0x00000400;
    public static final int UPDATE_MARKEDASREAD_ACTION = 0x00000800;
    public static final int UPDATE_CONVERSION_STATUS_ACTION = 0x00001000;
    /**
     * All 32 bits are set, which is -1 as a Java int, so it matches every flag above.
     */
    public static final int UPDATE_ALL_ACTION = 0xffffffff;

    public int action() {
        return _action.action();
    }

    public void action(int a) {
        _action.action(a);
    }


    public int getId() {
        return docId;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Example: name "report" with newName "" or null gives "report"; with newName "final" it gives
     * "final".
     */
    public String getName() {
        return (newName == null || newName.equals("")) ? name : newName;
    }

    public String getExt() {
        return _ext;
    }

    public int type() {
        return _fcObjType;
    }

    /**
     * The spec carries no cuid, so this is always empty.
     */
    public String getCuid() {
        return "";
    }

    public int getConversionStatus() {
        return conversionStatus;
    }

    public FCAbstractObjectSpec(String ext, int fcDocType) {
        _ext = ext;
        _fcObjType = fcDocType;
    }

    public int updateAction = 0;
    public int docId = -1;
    public int parentId = -1;
    public String name = "";
    public String newName = "";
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
    public int[] unvIds = new int[0];

    /**
     * -1 is the value until a conversion status is set.
     */
    public int conversionStatus = -1;
    public boolean isMarkedAsRead = false;

    /**
     * Holds the action value that action() reads and action(int) writes.
     */
    protected DocumentAction _action = new DocumentAction();
    protected String _ext = "";
    protected int _fcObjType = -1;
}
