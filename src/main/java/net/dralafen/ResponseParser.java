package net.dralafen;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public interface ResponseParser<E>
{
	/**
	 * Parses the body of a connection's response into a cache entry.
	 * 
	 * @param connection
	 *            the connection the body was read from
	 * @param body
	 *            the response body
	 * @throws IOException
	 */
	public CacheEntry<E> parse(URLConnection connection, InputStream body) throws IOException;
}
