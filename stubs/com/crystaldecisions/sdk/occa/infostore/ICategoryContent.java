// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Set;

public interface ICategoryContent
{
	Set getCorporateCategories() throws SDKException;

	Set getPersonalCategories() throws SDKException;
}
