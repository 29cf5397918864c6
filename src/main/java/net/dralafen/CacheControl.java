package net.dralafen;

import java.io.Serializable;

/**
 * The directives of a Cache-Control header that a cache entry needs.
 */
public class CacheControl implements Serializable
{
	/**
	 * max-age in seconds, -1 if none was given
	 */
	private int maxAge = -1;

	private boolean mustRevalidate;

	private boolean noCache;

	private boolean noStore;

	/**
	 * Parses a Cache-Control header, eg "no-cache, max-age=3600". A null header gives no
	 * directives.
	 */
	public static CacheControl parse(String header)
	{
		CacheControl cacheControl = new CacheControl();
		if(header == null)
			return cacheControl;
		for(String directive : header.split(","))
		{
			String name = directive.trim().toLowerCase();
			String value = null;
			int index = name.indexOf('=');
			if(index != -1)
			{
				value = name.substring(index + 1).trim().replace("\"", "");
				name = name.substring(0, index).trim();
			}
			if(name.equals("max-age") && value != null)
			{
				try
				{
					cacheControl.maxAge = Integer.parseInt(value);
				}
				catch(NumberFormatException e)
				{
					// not a number: no max-age
				}
			}
			else if(name.equals("must-revalidate"))
				cacheControl.mustRevalidate = true;
			else if(name.equals("no-cache"))
				cacheControl.noCache = true;
			else if(name.equals("no-store"))
				cacheControl.noStore = true;
		}
		return cacheControl;
	}

	/**
	 * Returns the max-age in seconds, or -1 if none was given.
	 */
	public int getMaxAge()
	{
		return maxAge;
	}

	public boolean isMustRevalidate()
	{
		return mustRevalidate;
	}

	public boolean isNoCache()
	{
		return noCache;
	}

	public boolean isNoStore()
	{
		return noStore;
	}
}
