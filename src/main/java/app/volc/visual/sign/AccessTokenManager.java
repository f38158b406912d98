/*
 * Holds the signing credentials and scope plus one cached UTC timestamp. setAccessKey clears the
 * timestamp, so the next getDate takes the time afresh; the other setters leave it alone.
 */
package app.volc.visual.sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The credentials and scope of one signed call; its date is taken once per set-up, so every read agrees. */
public class AccessTokenManager {
    private String accessKey, secretKey, region, service, sessionToken;
    /**
     * Null until the first getDate, then fixed until setAccessKey runs again.
     */
    private String date;

    public void setAccessKey(String accessKey) { this.accessKey = accessKey; date = null; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public void setRegion(String region) { this.region = region; }

    public void setService(String service) { this.service = service; }

    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }

    public String getRegion() { return region; }

    public String getService() { return service; }

    /** The request time in UTC, ISO basic form ("20240102T030405Z"). */
    public String getDate() {
        if (date == null) {
            // Locale.US keeps the digits ASCII, and the UTC zone makes the literal Z true.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.format(new Date());
        }
        return date;
    }
}
