// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public interface IDeliverToInboxPrincipals extends java.util.Set<Object>
{
}
