/*
 * Fetches a URL with a GET request that sends an Accept header for text types and an empty
 * User-Agent. It returns the body text from HttpUtil.readResponseBody, which is null when the
 * server sent an error body. The response is closed in finally, so the connection is released even
 * when reading throws.
 */
package com.ralrilin.privacy;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class PageFetcher {
  public static String fetchText(String url) throws IOException {
    DefaultHttpExecutor executor = new DefaultHttpExecutor();
    GetRequest request = new GetRequest(url);
    Map headers = new HashMap();
    headers.put("Accept", "text/xml,text/javascript,text/html");
    headers.put("User-Agent", "");
    request.headers = headers;
    HttpResponse2 response = executor.execute(request);

    String body;
    try {
      body = HttpUtil.readResponseBody(response);
    } finally {
      if (response != null) {
        response.close();
      }
    }

    return body;
  }
}
