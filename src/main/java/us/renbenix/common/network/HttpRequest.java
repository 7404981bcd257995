package us.renbenix.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Chained HTTP GET: a(url, params, encode) builds the request, f() sends it and returns the body.
 */
public class HttpRequest {
    private final String url;
    private String charset = "UTF-8";
    private boolean useCaches;

    private HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Appends the parameters as a query string, URL-encoding the values when encode is set.
     */
    public static HttpRequest a(CharSequence url, Map<?, ?> params, boolean encode) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            String base = url.toString();
            if (base.indexOf('?') < 0) {
                builder.append('?');
            } else if (!base.endsWith("?") && !base.endsWith("&")) {
                builder.append('&');
            }
            boolean first = true;
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (!first) builder.append('&');
                first = false;
                String value = String.valueOf(entry.getValue());
                try {
                    builder.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
                } catch (IOException e) {
                    throw new HttpRequestException(e);
                }
            }
        }
        return new HttpRequest(builder.toString());
    }

    /**
     * Charset that is accepted and used to read the body.
     */
    public HttpRequest d(String charset) {
        this.charset = charset;
        return this;
    }

    public HttpRequest a(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }

    /**
     * Certificate checks stay the platform's; kept for the chained call.
     */
    public HttpRequest n() {
        return this;
    }

    /**
     * Host name checks stay the platform's; kept for the chained call.
     */
    public HttpRequest o() {
        return this;
    }

    /**
     * Sends the GET and returns the whole body; an error status or a network failure throws.
     */
    public String f() throws HttpRequestException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setRequestProperty("Accept-Charset", charset);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString(charset);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }
}
