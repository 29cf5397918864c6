package app.urimap;

import java.net.URI;
import java.net.URL;
import java.util.HashMap;

class UriUrlMap extends HashMap<URI, URL> {

    final UriDefaults owner;
    UriUrlMap(final UriDefaults uriDefaults) {
        owner = uriDefaults;


        // seed the map with the default URI to URL mapping
        put(UriDefaults.DEFAULT_URI, UriDefaults.DEFAULT_URL);
    }
}
