/*
 * Marker type for one DSL file kind; it adds no members to DSLFile.
 */
package com.bo.repo_proxy.dsl;

public interface BSOFile extends DSLFile {

}
