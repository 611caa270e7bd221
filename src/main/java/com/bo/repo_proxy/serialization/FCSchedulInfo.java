package com.bo.repo_proxy.serialization;

/**
 * Scheduling request for a full client document; all settings come from AbstractSchedulInfo.
 */
public class FCSchedulInfo extends AbstractSchedulInfo
{
}
