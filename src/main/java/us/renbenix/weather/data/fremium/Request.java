/*
 * Gson target echoing how the query was read; plain strings only.
 */
package us.renbenix.weather.data.fremium;

/**
 * Element of "request": how the service read the query, e.g. type "LatLon".
 */
public class Request {
    private String type;
    private String query;

    public String getType() {
        return type;
    }

    public String getQuery() {
        return query;
    }
}
