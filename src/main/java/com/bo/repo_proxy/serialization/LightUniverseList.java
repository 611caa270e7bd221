/*
 * An ItemList subtype that declares no members and inherits all behaviour.
 */
package com.bo.repo_proxy.serialization;

public class LightUniverseList extends ItemList {
}
