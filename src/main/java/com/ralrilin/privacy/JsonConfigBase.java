/*
 * Abstract ad-request base that passes its JSON content straight to AdRequestBase and holds a
 * video player delegate.
 */
package com.ralrilin.privacy;

import org.json.JSONObject;

public abstract class JsonConfigBase extends AdRequestBase {
  protected VideoPlayer delegate;

  public JsonConfigBase(String jsonContents, JSONObject root, JSONObject data) {
    super(jsonContents, root, data);
  }
}
