package com.bo.repo_proxy.serialization;

/**
 * AuditEvent objects to send, in order; adds nothing to ItemList.
 */
public class AuditEventList extends ItemList
{
}
