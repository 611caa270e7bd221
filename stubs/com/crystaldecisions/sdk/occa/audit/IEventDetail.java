// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.audit;

public interface IEventDetail
{
}
