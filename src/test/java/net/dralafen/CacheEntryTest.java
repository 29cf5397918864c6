/*
 * Checks that CacheEntry takes max-age, no-cache, no-store and must-revalidate from Cache-Control,
 * and keeps the ETag, the Last-Modified time and its data, using a fake URLConnection that never
 * connects.
 */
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
		// The anonymous connection answers only the exact names "Cache-Control" and "Etag", gives
		// null for every other header, and reports the given Last-Modified time.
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
	public void entryExpiresAfterMaxAgeAndKeepsItsValidatorsAndFlags() throws Exception
	{
		CacheEntry<String> entry = new CacheEntry<>(response("public, max-age=60, must-revalidate", "\"v1\"", 5000L), "body");
		long now = System.currentTimeMillis();

		assertEquals(Long.valueOf(60), entry.getMaxAge());
		assertFalse(entry.isExpired(now));
		assertTrue(entry.isExpired(now - 61000));
		assertTrue(entry.isMustRevalidate());
		assertFalse(entry.isNoCache());
		assertFalse(entry.isNoStore());
		assertFalse(entry.hasEtagChanged("\"v1\""));
		assertTrue(entry.hasEtagChanged("\"v2\""));
		// The comparison is strict: Last-Modified 5000 counts as before 6000 but not as before
		// 5000.
		assertTrue(entry.isLastModifiedBefore(6000L));
		assertFalse(entry.isLastModifiedBefore(5000L));
		assertEquals("body", entry.getData());

		// without max-age an entry is always expired
		CacheEntry<String> noCache = new CacheEntry<>(response("no-cache, no-store", null, 0L), "body");
		assertNull(noCache.getMaxAge());
		assertTrue(noCache.isExpired(now));
		assertTrue(noCache.isNoCache());
		assertTrue(noCache.isNoStore());
		assertFalse(noCache.isMustRevalidate());
		// With no ETag stored, no ETag counts as changed.
		assertFalse(noCache.hasEtagChanged("\"v1\""));
		assertTrue(noCache.isLastModifiedBefore(0L));
	}
}
