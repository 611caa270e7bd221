// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.enterprise.ocaframework;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;

public class PropertyIDs
{
	public static final int SI_ID = CePropertyID.nameToId("SI_ID");
}
