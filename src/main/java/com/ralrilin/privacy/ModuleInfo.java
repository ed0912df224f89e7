/*
 * Describes a module by id and version and gives access to its CheckResult.
 */
package com.ralrilin.privacy;

public interface ModuleInfo {

    String getId();

    String getVersion();

    CheckResult getCheckResult();
}
