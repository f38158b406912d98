/*
 * A mutable holder for the parts of the signed request; every field is null until its setter runs.
 */
package app.volc.visual.sign;

import java.util.Map;

/** The parts of the request that the signature covers. */
public class SignRequest {
    private String method, path, query;
    private Map<String, String> headers;

    public String getMethod() { return method; }

    public void setMethod(String method) { this.method = method; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public String getQuery() { return query; }

    public void setQuery(String query) { this.query = query; }

    public Map<String, String> getHeaders() { return headers; }

    /**
     * Keeps the caller's map itself, so later changes to that map show through getHeaders.
     */
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
}
