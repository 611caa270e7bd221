package com.bo.repo_proxy.serialization;

/**
 * Integer keys to String values. Only the factory creates it; nothing reads or fills it yet.
 */
public class MapIntString
{
}
