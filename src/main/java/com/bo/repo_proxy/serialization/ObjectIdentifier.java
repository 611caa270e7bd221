package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Identifies a repository object by id, by CUID, or by parent id plus name. The type records which
 * form is valid, and each getter throws for a form the type does not allow.
 */
public class ObjectIdentifier {
  /**
   * Undefined type.
   */
  static public final int UNDEFINED_TYPE = 0;
  /**
   * ID type
   */
  static public final int ID_TYPE = 1;
  /**
   * CUID type
   */
  static public final int CUID_TYPE = 2;
  /**
   * Name type
   */
  static public final int NAME_TYPE = 3;
  /**
   * Combined type.
   */
  static public final int COMBINED_TYPE = 4;
  
  /**
   * New name type.
   */
  static public final int NEW_NAME_TYPE = 5;

  protected int _id = -1;

  protected String _cuid = "";

  protected int _parentId = -1;

  protected String _name = "";

  protected int _type = UNDEFINED_TYPE;
  
  protected Collection _kinds = new Vector();

  public ObjectIdentifier() {
  }

  public ObjectIdentifier(int id) {
    _id = id;
    _parentId = -1;
    _type = ID_TYPE;
  }

  public ObjectIdentifier(String cuid) {
    _cuid = cuid;
    _id = -1;
    _parentId = -1;
    _type = CUID_TYPE;
  }

  public ObjectIdentifier(int parentId, String name) {
    _parentId = parentId;
    _name = name;
    _id = -1;
    _type = NAME_TYPE;
  }

  /**
   * Once the type is combined, setters add fields without clearing the others. Call this first,
   * because any setter that ran earlier has already cleared the other fields.
   */
  public void setCombinedType() {
    _type = COMBINED_TYPE;
  }

  /**
   * Unless combined, each setter switches the type and resets the other fields, so the last setter
   * wins.
   */
  public ObjectIdentifier setId(int id) {
    if (_type != COMBINED_TYPE) {
      _type = ID_TYPE;
      _cuid = "";
      _parentId = -1;
      _name = "";
    }
    _id = id;
    return this;
  }

  public ObjectIdentifier setCuid(String cuid) {
    if (_type != COMBINED_TYPE) {
      _type = CUID_TYPE;
      _id = -1;
      _parentId = -1;
      _name = "";
    }
    _cuid = cuid;
    return this;
  }

  public ObjectIdentifier setName(String name, int parentId) {
    if (_type != COMBINED_TYPE) {
      _type = NAME_TYPE;
      _id = -1;
      _cuid = "";
    }
    _parentId = parentId;
    _name = name;
    return this;
  }

  /**
   * Gets the id. It will only works if the object was created or modified in order to have the ID only.
   * @return id
   */
  public int getId() throws Exception {
    if (_type == COMBINED_TYPE || _type == ID_TYPE) {
      return _id;
    }
    throw new Exception("ObjectIdentifier::getId : type mismatch");
  }

  /**
   * Gets the cuid. It will only works if the object was created or modified in order to have the cuid only.
   * @return cuid
   */
  public String getCuid() throws Exception {
    if (_type == COMBINED_TYPE || _type == CUID_TYPE) {
      return _cuid;
    }
    throw new Exception("ObjectIdentifier::getCuid : type mismatch");
  }

  /**
   * Gets the parent id. It will only works if the object was created or modified in order to have the parent id with the name only.
   * @return parent id
   */
  public int getParentId() throws Exception {
    if (_type == COMBINED_TYPE || _type == NAME_TYPE || _type == NEW_NAME_TYPE) {
      return _parentId;
    }
    throw new Exception("ObjectIdentifier::getParentId : type mismatch");
  }

  /**
   * Gets the name. It will only works if the object was created or modified in order to have the parent id with the name only.
   * @return name 
   */
  public String getName() throws Exception {
    if (_type == COMBINED_TYPE || _type == NAME_TYPE || _type == NEW_NAME_TYPE) {
      return _name;
    }
    throw new Exception("ObjectIdentifier::getName : type mismatch");
  }

  /**
   * Gets the type 
   * @return the type
   */
  public int getType() {
    return _type;
  }

  /**
   * Adds a kind.
   * @param kind kind to add.
   */
  public void addKind(String kind) {
    _kinds.add(kind);
  }
  
  /**
   * Adds a kind collection.
   * @param collection collection of kinds to add.
   */
  public void addKinds(Collection collection) {
    _kinds.addAll(collection);
  }
  
  /**
   * Gets the kinds collection.
   * @return kinds
   */
  public Collection getKinds() {
    return _kinds;
  }
  /**
   * Gets the where clause to get the dedicated object.
   * 
   * @return the where clause
   */
  public String whereClause() {
    // Kinds are joined with OR and put in parentheses when there is more than one. Example: kinds
    // Folder and Report with id 5 give (SI_KIND='Folder' OR SI_KIND='Report') AND SI_ID=5.
    String str = "";
    if(_kinds.size() != 0){
      boolean isMulti = (_kinds.size()!=1);
      if(isMulti){
        str += "(";
      }
      boolean isFirst = true;
      for(Iterator iter=_kinds.iterator(); iter.hasNext();){
        if(isFirst){
          isFirst=false;
        }else{
          str += " OR ";
        }
        str += "SI_KIND='" + iter.next() + "'";
      }
      if(isMulti){
        str += ")";
      }
    }
    
    if ( (_kinds.size() != 0) &&
      (_type != COMBINED_TYPE || _cuid.length() > 0 || (_id != -1 && _id != 0) || (_name.length() > 0 && _parentId != -1 && _parentId != 0))) {
      str += " AND ";
    }
    
    // Combined type takes the first usable field in this order: a non-empty CUID, then an id other
    // than -1 or 0, then a non-empty name with a parent id other than -1 or 0. If none applies,
    // only the kinds part is returned.
    if (_type == CUID_TYPE || (_type == COMBINED_TYPE && _cuid.length() > 0)) {
      str += "SI_CUID='" + RepoProxyConstants.escape(_cuid) + "'";
    } else if (_type == ID_TYPE || (_type == COMBINED_TYPE && _id != -1 && _id != 0)) {
      str += "SI_ID=" + _id;
    } else if (_type == NAME_TYPE || _type == NEW_NAME_TYPE || (_type == COMBINED_TYPE && _name.length() > 0 && _parentId != -1 && _parentId != 0)) {
      str += "SI_PARENTID=" + _parentId + " AND SI_NAME='" + RepoProxyConstants.escape(_name) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    return str;
  }

  /**
   * Selects the children of this object. Only the ID and CUID types produce a clause; any other
   * type returns an empty string.
   */
  public String parentWhereClause() {
    if (_type == CUID_TYPE) {
      return "SI_PARENT_CUID='" + RepoProxyConstants.escape(_cuid) + "'";
    } else if (_type == ID_TYPE) {
      return "SI_PARENTID=" + _id;
    }
    return "";
  }

}
