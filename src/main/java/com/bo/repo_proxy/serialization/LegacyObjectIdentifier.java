package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Identifies a legacy object by numeric id, by CUID, or both. whereClause() joins whichever parts
 * are set with AND.
 */
public class LegacyObjectIdentifier {

  protected int _legacyObjId = -1;
  protected LegacyCuid _legacyCuid = new LegacyCuid();

  /**
   * Get id of  legacy object (of type SI_E65). 
   */
  public int objId() {
    return _legacyObjId;
  }

  /**
   * Get CUID of legacy object (of type SI_E65).
   */
  public LegacyCuid legacyCuid() {
    return _legacyCuid;
  }

  /**
   * Gets the where clause for a specific legacy object.
   */
  public String whereClause() {
    // Example: id 7 with CUID "a:b" gives SI_E65_ID = 7 AND SI_E65_CUID = 'a:b', with the CUID
    // escaped. If neither part is set, the result is an empty string.
    StringBuffer clause = new StringBuffer();

    if (_legacyObjId != -1) {
      clause.append("SI_E65_ID = ");
      clause.append(Integer.toString(_legacyObjId));
    }

    String cuid = _legacyCuid.cuid();
    // A default LegacyCuid has two empty parts, so cuid() returns ":". That value counts as unset,
    // the same as null or empty.
    if (cuid != null && !cuid.equals("") && !cuid.equals(":")) {
      if (clause.length() > 0) {
        clause.append(" AND ");
      }
      clause.append("SI_E65_CUID = '");
      clause.append(RepoProxyConstants.escape(cuid));
      clause.append("'");
    }

    return clause.toString();
  }

  /**
   * Non-static so that objId() can read the enclosing identifier's id.
   */
  public class LegacyCuid {

    private String _objInfo = "";
    private String _repoGuid = "";

    public LegacyCuid() {
    }

    public LegacyCuid(String cuid) {
      parseCuid(cuid);
    }

    public LegacyCuid(String objInfo, String repoGuid) {
      _objInfo = objInfo;
      _repoGuid = repoGuid;
    }

    /**
     * Splits at the first colon, so any later colons stay in the repo guid. "abc" has no colon: it
     * yields objInfo "abc" and an empty guid, and comes back from cuid() as "abc:".
     */
    private void parseCuid(String cuid) {
      int index = cuid.indexOf(":");
      if (index == -1) {
        _objInfo = cuid;
        _repoGuid = "";
      } else {
        _objInfo = cuid.substring(0, index);
        _repoGuid = cuid.substring(index + 1);
      }
    }

    /**
     * Get id of legacy object (of type SI_E65). 
     */
    public int objId() {
      return LegacyObjectIdentifier.this._legacyObjId;
    }

    /**
     * Get CUID of legacy object (of type SI_E65).
     */
    public String cuid() {
      return _objInfo + ":" + _repoGuid;
    }

  }

}
