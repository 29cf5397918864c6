package net.dralafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheEntryTest
{
	/** A response with the given headers (null values are absent headers). */
	private static URLConnection response(final String cacheControl, final String etag, final long lastModified) throws Exception
	{
		return new URLConnection(new URL("http://example.com/page"))
		{
			@Override
			public void connect()
			{
			}

			@Override
			public String getHeaderField(String name)
			{
				return name.equals("Cache-Control") ? cacheControl : name.equals("Etag") ? etag : null;
			}

			@Override
			public long getLastModified()
			{
				return lastModified;
			}
		};
	}

	@Test
	public void entryExpiresAfterMaxAgeAndKeepsItsValidators() throws Exception
	{
		CacheEntry<String> entry = new CacheEntry<>(response("public, Max-Age=\"60\", must-revalidate", "\"v1\"", 5000L), "body");
		long now = System.currentTimeMillis();

		assertEquals(Long.valueOf(60), entry.getMaxAge());
		assertFalse(entry.isExpired(now));
		assertTrue(entry.isExpired(now - 61000));
		assertTrue(entry.isMustRevalidate());
		assertFalse(entry.isNoCache());
		assertFalse(entry.isNoStore());
		assertFalse(entry.hasEtagChanged("\"v1\""));
		assertTrue(entry.hasEtagChanged("\"v2\""));
		assertTrue(entry.isLastModifiedBefore(6000L));
		assertFalse(entry.isLastModifiedBefore(5000L));
		assertEquals("body", entry.getData());
	}

	@Test
	public void entryWithoutMaxAgeIsAlwaysExpired() throws Exception
	{
		long now = System.currentTimeMillis();
		CacheEntry<String> noHeaders = new CacheEntry<>(response(null, null, 0L), "body");
		assertNull(noHeaders.getMaxAge());
		assertTrue(noHeaders.isExpired(now));
		assertFalse(noHeaders.isNoCache() || noHeaders.isNoStore() || noHeaders.isMustRevalidate());
		assertFalse(noHeaders.hasEtagChanged("\"v1\""));
		assertTrue(noHeaders.isLastModifiedBefore(0L));

		CacheEntry<String> noCache = new CacheEntry<>(response("no-cache=\"Set-Cookie\", no-store, max-age=0", null, 0L), "body");
		assertNull(noCache.getMaxAge());
		assertTrue(noCache.isExpired(now));
		assertTrue(noCache.isNoCache());
		assertTrue(noCache.isNoStore());

		assertNull(new CacheEntry<>(response("max-age=soon", null, 0L), "body").getMaxAge());
	}
}
