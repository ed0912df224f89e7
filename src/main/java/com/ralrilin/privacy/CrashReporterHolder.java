/*
 * Creating the class lazily on the first getInstance call makes exactly one CrashReporter.
 */
package com.ralrilin.privacy;

final class CrashReporterHolder {
  static final CrashReporter INSTANCE = new CrashReporter();
}
