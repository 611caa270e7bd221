/*
 * Pairs an object or a principal with its effective and explicit security rights. The shared id
 * and name fields mirror whichever setter ran last. setObjectId and setPrincipalId both write id,
 * and setObjectName and setPrincipalName both write name, so call order decides what getId and
 * getName return.
 */
package com.bo.repo_proxy.serialization;

public class ObjectPrincipalRight {

  public SecurityRight getEffectiveRight() {
    return this.effectiveRight;
  }

  public void setEffectiveRight(SecurityRight effectiveRight) {
    this.effectiveRight = effectiveRight;
  }

  public SecurityRight getExplicitRight() {
    return explicitRight;
  }

  public void setExplicitRight(SecurityRight explicitRight) {
    this.explicitRight = explicitRight;
  }

  public int getObjectId() {
    return objectId;
  }

  /**
   * For example, setObjectId(7) then setPrincipalId(3) leaves getObjectId at 7, getPrincipalId at
   * 3 and getId at 3.
   */
  public void setObjectId(int objectId) {
    setId( objectId );
    this.objectId = objectId;
  }

  public int getPrincipalId() {
    return principalId;
  }

  public void setPrincipalId(int principalId) {
    setId( principalId );
    this.principalId = principalId;
  }

  public String getPrincipalName() {
    return ( principalName );
    
  }

  public void setPrincipalName(String principalName) {
    setName ( principalName );
    this.principalName = principalName;
  }

  public String getObjectName() {
    return objectName;
  }

  public void setObjectName(String objectName) {
    setName( objectName );
    this.objectName = objectName;
  }

  /**
   * Only a non-null principal name counts here, so an entry given just a principal id still
   * reports false.
   */
  public boolean isPrinciapal() {
    if ( principalName != null )
      return true;
    else
      return false;
  }
  
  /**
   * Keeps the array reference itself, and getSibling returns that same reference, so element
   * changes made through either side are shared.
   */
  public void setSibling( Object[] theValue ) {
    this.subGroups = theValue;
  }
  
  public Object[] getSibling( ) {
    return this.subGroups;
  }

  public int getId( ) {
    return this.id;
  }

  public String getName() {
    return this.name;
  }
  
  protected void setId( int theValue ) {
    this.id = theValue;
  }
  protected void setName( String theValue ) {
    this.name = theValue;
  }
  
  /** Id of the object or principal **/
  private int  id;
  /** Name of the object or principal **/
  private String name;

    
  private static final long serialVersionUID = -5514513962308050744L;

  private int objectId;  
  private int principalId ;
  private String principalName = null;
  private String objectName = null;
  
  private SecurityRight effectiveRight = null;
  private SecurityRight explicitRight = null;
  
  private Object[] subGroups = null;
}
