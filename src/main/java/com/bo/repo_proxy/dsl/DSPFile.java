/*
 * Marker type for a further DSL file kind; it adds no members to DSLFile.
 */
package com.bo.repo_proxy.dsl;

public interface DSPFile extends DSLFile {

}
