/*
 * Converts the zzaq produced by a subclass's buildRawResponse into the deprecated Apache
 * HttpResponse form that performRequest returns. The status code, headers and body are copied into
 * Basic* objects. Subclasses implement only buildRawResponse, because performRequest is final.
 */
package com.ralrilin.privacy;

import com.google.android.gms.internal.ads.zzaq;
import com.google.android.gms.internal.ads.zzl;
import com.google.android.gms.internal.ads.zzr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public abstract class HttpStackAdapter implements LegacyHttpStack {
    public abstract zzaq buildRawResponse(zzr<?> request, Map<String, String> map);

    @Override
    @Deprecated
    public final HttpResponse performRequest(zzr<?> request, Map<String, String> map) {
        zzaq buildRawResponse = buildRawResponse(request, map);
        // The status line is fixed to HTTP/1.1 with an empty reason phrase, and only the status
        // code comes from the raw response.
        HttpResponse basicHttpResponse = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), buildRawResponse.getStatusCode(), ""));
        List arrayList = new ArrayList();
        for (zzl header : buildRawResponse.zzq()) {
            arrayList.add(new BasicHeader(header.getName(), header.getValue()));
        }
        basicHttpResponse.setHeaders((Header[]) arrayList.toArray(new Header[arrayList.size()]));
        InputStream content = buildRawResponse.getContent();
        // With a null body no entity is set and getEntity returns null. Otherwise the stream is
        // passed on unread, along with the raw content length.
        if (content != null) {
            BasicHttpEntity basicHttpEntity = new BasicHttpEntity();
            basicHttpEntity.setContent(content);
            basicHttpEntity.setContentLength(buildRawResponse.getContentLength());
            basicHttpResponse.setEntity(basicHttpEntity);
        }
        return basicHttpResponse;
    }
}
