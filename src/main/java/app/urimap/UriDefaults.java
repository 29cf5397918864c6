package app.urimap;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * The default URI and the URL it maps to, that a UriUrlMap is seeded with.
 */
class UriDefaults {

    static final URI DEFAULT_URI = URI.create("http://localhost/");

    static final URL DEFAULT_URL;

    static {
        try {
            DEFAULT_URL = DEFAULT_URI.toURL();
        } catch (MalformedURLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
