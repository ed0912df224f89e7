/*
 * A scan engine: it reports its data path, name and version, scans a ScanTarget and accepts a
 * listener.
 */
package com.ralrilin.privacy;

public interface ScanRequest {

  String getDataPath();

  String getEngineName();

  String getEngineVersion();

  ScanOutput scan(ScanTarget target);

  void setListener(ScanListener2 listener);
}
