/*
 * Holds override settings for one universe as public fields, with no methods besides the
 * constructor. Most settings come as a bOver-prefixed flag next to a like-named value. The
 * ObjRestById/ObjRestByName arrays sit beside the TmapRestById/TmapRestByName maps. The
 * constructor sets flags to false, ids to -1, strings to empty, and arrays to length 0. The maps
 * and rights are factory-built for the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class UniverseOverloads {
  public int overloadId;
  public String cuid;
  public boolean bOverCnx;
  public int nCnxId;
  public boolean bOverHelp;
  public String help;
  /**
   * nMaxLine, nMaxTime, nWarnTime and nItemLength are never assigned in the constructor, so they
   * start at Java's default of 0 rather than -1.
   */
  public int nMaxLine;
  public int nMaxTime;
  public int nWarnTime;
  public int nItemLength;
  public boolean bOverSubQuery;
  public boolean bSubQuery;
  public boolean bOverUnionInterMin;
  public boolean bUnionInterMin;
  public boolean bOverDefCondOnMeas;
  public boolean bDefCondOnMeas;
  public boolean bOverMultiSQLContext;
  public boolean bMultiSQLContext;
  public boolean bOverCumulContext;
  public boolean bCumulContext;
  public boolean bOverPreventCartProd;
  public boolean bPreventCartProd;
  public boolean bOverVolLimit;
  public boolean bVolLimit;
  public boolean bOverTimeLimit;
  public boolean bTimeLimit;
  public boolean bOverWarnLimit;
  public boolean bWarnLimit;
  public boolean bOverLargeItemLength;
  public boolean bLargeItemLength;
  public boolean bOverMultiSqlMeasure;
  public boolean bMultiSqlMeasure;
  
  public com.bo.repo_proxy.serialization.MapIntInt TmapRestById;
  public com.bo.repo_proxy.serialization.MapStringString TmapRestByName;
  
  /**
   * Both arrays start with length 0, not null, so callers can loop over them straight after
   * construction.
   */
  public int[] ObjRestById;
  public String[] ObjRestByName;
  
  public Collection rowOverloads;
  public ObjectRights overloadsRights;
  public int repoObjectType;
  public int unvId;
  public boolean bAndOrOption;
  
  public UniverseOverloads()
  {
    overloadId = -1;
    cuid = "";
    bOverCnx = false;
    nCnxId = -1;
    bOverHelp = false;
    help = "";
    bOverSubQuery = false;
    bSubQuery = false;
    bOverUnionInterMin = false;
    bUnionInterMin = false;
    bOverDefCondOnMeas = false;
    bDefCondOnMeas = false;
    bOverMultiSQLContext = false;
    bMultiSQLContext = false;
    bOverCumulContext = false;
    bCumulContext = false;
    bOverPreventCartProd = false;
    bPreventCartProd = false;

    bOverVolLimit = false;
    bVolLimit = false;

    bOverTimeLimit = false;
    bTimeLimit = false;

    bOverWarnLimit = false;
    bWarnLimit = false;

    bOverLargeItemLength = false;
    bLargeItemLength = false;

    bOverMultiSqlMeasure = false;
    bMultiSqlMeasure = false;

    ObjRestById = new int[0];
    ObjRestByName = new String[0];

    rowOverloads = new Vector();

    // Each factory call passes REPO_MARSHALLING_CURRENT_VERSION, so both maps and the rights
    // object are created for the current marshalling version.
    TmapRestById = IResourceFactory.instance().createMapIntInt(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    TmapRestByName = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    overloadsRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

    repoObjectType = 0;
    unvId = -1;
    bAndOrOption = false;
  }
};
