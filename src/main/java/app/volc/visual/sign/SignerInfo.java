/*
 * Carries the four signature values from the step that works them out to the step that writes
 * them. Each value is a plain string, null until set, and nothing here checks them or derives one
 * from another.
 */
package app.volc.visual.sign;

/** The signature's algorithm, signed header list, short date and credential scope. */
public class SignerInfo {
    private String algorithm, signedHeaders, shortDate, credentialScope;

    public String getAlgorithm() { return algorithm; }

    public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }

    public String getSignedHeaders() { return signedHeaders; }

    public void setSignedHeaders(String signedHeaders) { this.signedHeaders = signedHeaders; }

    public String getShortDate() { return shortDate; }

    public void setShortDate(String shortDate) { this.shortDate = shortDate; }

    public String getCredentialScope() { return credentialScope; }

    public void setCredentialScope(String credentialScope) { this.credentialScope = credentialScope; }
}
