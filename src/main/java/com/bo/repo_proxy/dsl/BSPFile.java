/*
 * Marker type for another DSL file kind; it adds no members to DSLFile.
 */
package com.bo.repo_proxy.dsl;

public interface BSPFile extends DSLFile {

}
