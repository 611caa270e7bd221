package com.bo.repo_proxy.serialization;

/**
 * Scheduling request. The schedulers cast it to AbstractSchedulInfo to read the settings.
 */
public interface SchedulInfo
{
}
