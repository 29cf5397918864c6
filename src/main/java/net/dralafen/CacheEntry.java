package net.dralafen;

import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * Represents all the data one could want in a response.
 */
public class CacheEntry<E> implements Serializable
{
	/**
	 * URL of the entry
	 */
	private URL url;

	/**
	 * Cache-Control information.
	 */
	private CacheControl cacheControl;

	/**
	 * The length of the content, according to the content-length header. This is NOT
	 * guaranteed to be the actual content length, as -1 values are given if the content
	 * size is larger than what an int can represent.
	 */
	private Integer contentLength;

	/**
	 * The content type of the response
	 */
	private String contentType;

	/**
	 * Datetime when the resource last changed, according to the server.
	 * 
	 * This value can be 0, implying no date was given.
	 */
	private Long lastModified;

	/**
	 * Eg "foo-1234-xy" etag value
	 */
	private String etag;

	/**
	 * Response data
	 */
	private E data;

	public CacheEntry(CacheControl cacheControl, Integer contentLength, String contentType, Long lastModified, String etag, E data)
	{
		// The entry then has no URL, and getUrl returns null.
		this(null, cacheControl, contentLength, contentType, lastModified, etag, data);
	}

	public CacheEntry(URL url, CacheControl cacheControl, Integer contentLength, String contentType, Long lastModified, String etag, E data)
	{
		this.url = url;
		this.cacheControl = cacheControl;
		this.contentLength = contentLength;
		this.contentType = contentType;
		this.lastModified = lastModified;
		this.etag = etag;
		this.data = data;
	}

	public CacheEntry(URLConnection uc, E data)
	{
		// URLConnection reports a missing or oversized length as -1 and a missing Last-Modified as
		// 0; both are stored as given and mapped to null by the getters.
		this(uc.getURL(), CacheControl.parse(uc.getHeaderField("Cache-Control")), uc.getContentLength(), uc.getContentType(), uc.getLastModified(), uc
				.getHeaderField("Etag"), data);
	}

	public URL getUrl()
	{
		return url;
	}

	/**
	 * Returns true if the time expiry from <code>date</code> is beyond now.
	 * 
	 * If no max-age is defined (defined as null), this always returns true.
	 */
	public boolean isExpired(long date)
	{
		// An entry without a usable max-age counts as expired, forcing a check with the server.
		return getMaxAge() == null ? true : isExpiredFor(date, getMaxAge());
	}

	/**
	 * Returns true if the time expiry from <code>date</code> is beyond now.
	 * 
	 * @param maxAge
	 *            in seconds
	 */
	public boolean isExpiredFor(long date, long maxAge)
	{
		// date is in milliseconds and maxAge in seconds, hence the factor 1000; date 1,000,000
		// with maxAge 60 stays fresh until 1,060,000 ms and counts as expired only strictly after
		// it.
		return date + (1000 * maxAge) < new Date().getTime();
	}

	/**
	 * Returns <code>true</code> if response has any <code>etag</code> header at all, and
	 * it isn't the same
	 */
	public boolean hasEtagChanged(String otherEtag)
	{
		// With no stored etag this never reports a change; with one stored, a null otherEtag
		// counts as changed.
		return getEtag() == null ? false : !getEtag().equals(otherEtag);
	}

	/**
	 * Returns the CacheControl object associated with the entry.
	 */
	public CacheControl getCacheControl()
	{
		return cacheControl;
	}

	/**
	 * See if servers copy is newer than cache
	 * 
	 * If last modified is undefined, returns true.
	 */
	public boolean isLastModifiedBefore(long lastModified)
	{
		// A missing or zero last-modified time is taken to mean the server copy is newer.
		return getLastModified() == null ? true : getLastModified() < lastModified;
	}

	/**
	 * Returns the content length of the connection, or null if it is unknown.
	 */
	public Integer getContentLength()
	{
		// -1 is an allowable value
		if(contentLength == null || contentLength == -1)
			return null;
		return contentLength;
	}

	public String getContentType()
	{
		return contentType;
	}

	public Long getLastModified()
	{
		// Zero is what URLConnection gives when the header is absent.
		return lastModified == null || lastModified == 0L ? null : lastModified;
	}

	public String getEtag()
	{
		return etag;
	}

	public E getData()
	{
		return data;
	}

	/**
	 * Returns the max-age of the response <b>if one was set and is not -1 or 0</b>
	 */
	public Long getMaxAge()
	{
		// Both 0 and -1 become null, so isExpired treats such an entry as already expired.
		return getCacheControl() != null && getCacheControl().getMaxAge() != -1 && getCacheControl().getMaxAge() != 0 ? Long.valueOf(getCacheControl().getMaxAge()) : null;
	}

	/**
	 * Returns <code>true</code> if the cache control has must-revalidate set as a
	 * directive, <code>false</code> otherwise.
	 */
	public boolean isMustRevalidate()
	{
		return getCacheControl() != null ? getCacheControl().isMustRevalidate() : false;
	}

	/**
	 * Returns <code>true</code> if the cache control has no-cache set as a directive,
	 * <code>false</code> otherwise.
	 */
	public boolean isNoCache()
	{
		return getCacheControl() != null ? getCacheControl().isNoCache() : false;
	}

	/**
	 * Returns <code>true</code> if the cache control has no-store set as a directive,
	 * <code>false</code> otherwise.
	 */
	public boolean isNoStore()
	{
		return getCacheControl() != null ? getCacheControl().isNoStore() : false;
	}

	@Override
	public String toString()
	{
		return "(" + getClass().getSimpleName() + ") CT: " + getContentType();
	}
}
