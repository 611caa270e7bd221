package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;

// converts security right ids from the source repository kind to the target one
public abstract class AbstractSecIdConverter {

	public class SecId {
		public int id = -1;
		public String name = "";
		public boolean isGranted = false;
	}
	
	// security repository objects kind, e.g.objRepoType1 - source, objRepoType2 - target
	private int _objRepoType1 = 0;
	private int _objRepoType2 = 0;
	
	// ctor
	public AbstractSecIdConverter (int objRepoType1, int objRepoType2) {
		_objRepoType1 = objRepoType1;
		_objRepoType2 = objRepoType2;
	}
	
	// security repository objects kind, e.g.objRepoType1 - source, objRepoType2 - target
	protected int objRepoType1 () {
		return _objRepoType1;
	}
	
	protected int objRepoType2 () {
		return _objRepoType2;
	}
	
	// do transformation from the id in source repository to id in target repository
	public abstract SecId convertId ( ISecurityRight right, boolean isCustom ) throws Exception;
	
	// apply source security right to target rights object
	public void apply ( ISecurityRight right, ISecurityRights targetRights ) throws Exception {
		boolean isCustomRight = Query.isCustomRight(right.getID(), _objRepoType1);
		SecId targetDesc = convertId( right, isCustomRight );
		if ( targetDesc == null ) {
			return;
		}
		ISecurityRight targetRight = (ISecurityRight) targetRights.get(targetDesc.id);
		if ( null != targetRight ) {
			targetRight.setGranted(targetDesc.isGranted);
		}
		else {
			targetRight = (ISecurityRight) targetRights.add(targetDesc.id);
			targetRight.setGranted(targetDesc.isGranted);
		}
	}
	
}
