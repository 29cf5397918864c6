package net.dralafen;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Wrapper for the oft-used Map&lt;String, String[]&gt; for convienence, as well as
 * convienence methods for retrieving HTTP param information.
 */
public class QueryParams
{
	private String query = "";
	/**
	 * TreeMap keeps keys sorted, so getKeys and toMap list them in key order rather than query
	 * order.
	 */
	private Map<String, List<String>> params = new TreeMap<String, List<String>>();

	public QueryParams()
	{}

	/**
	 * Builds query params from a raw query string
	 */
	public QueryParams(String query)
	{
		if(query != null)
		{
			// The raw string is kept as given and is what toString returns.
			this.query = query;
			String[] qvars = query.split("&");
			for(String var : qvars)
			{
				// An empty query, or an empty part between two &, holds no parameter
				if(var.length() == 0)
					continue;
				String key, val;
				// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
				int index = var.indexOf('=');
				try
				{
					if(index == -1)
					{
						key = URLDecoder.decode(var, "UTF-8");
						// A bare key such as "flag" stores a null value, which getFirst reports as
						// "".
						val = null;
					}
					else
					{
						key = URLDecoder.decode(var.substring(0, index), "UTF-8");
						val = URLDecoder.decode(var.substring(index + 1, var.length()), "UTF-8");
					}
				}
				catch(UnsupportedEncodingException e)
				{
					// Should not be encountered
					throw new IllegalStateException("Query string is not UTF-8");
				}

				// Repeated keys collect their values in query order, so "a=1&a=2" gives ["1",
				// "2"].
				List<String> value = this.params.get(key);
				if(value == null)
				{
					value = new ArrayList<String>();
					this.params.put(key, value);
				}
				value.add(val);
			}
		}
	}

	// Constructor for convienence
	public QueryParams(URL url)
	{
		this(url.getQuery());
	}

	/**
	 * Reverse build from map
	 */
	public QueryParams(Map<String, String[]> params)
	{
		// Building the string and parsing it again drops null and empty values, so a key whose
		// values are all empty does not appear at all.
		this(buildQuery(params));
	}

	/**
	 * Builds a query string from a map.
	 */
	public static String buildQuery(Map<String, String[]> backing)
	{
		StringBuilder builder = new StringBuilder();
		for(Map.Entry<String, String[]> param : backing.entrySet())
			for(String value : param.getValue())
			{
				// Null and empty values are skipped
				if(value != null && value.length() != 0)
				{
					// Only append the & if we know we will have a value
					if(builder.length() > 0)
						builder.append("&");
					try
					{
						builder.append(URLEncoder.encode(param.getKey(), "UTF-8"));
						builder.append("=");
						builder.append(URLEncoder.encode(value, "UTF-8"));
					}
					catch(UnsupportedEncodingException e)
					{
						// Should not be encountered
						throw new IllegalStateException("UTF-8 is not supported");
					}
				}
			}
		return builder.toString();
	}

	/**
	 * Returns the first value of a parameter. If parameter does not have a value,
	 * empty string is returned.
	 */
	public String getFirst(String key)
	{
		// A missing key gives "" here, while getValues gives null.
		List<String> value = this.params.get(key);
		if(value == null)
			return "";
		if(value.size() == 0 || value.get(0) == null)
			return "";
		return value.get(0);
	}

	public Enumeration<String> getKeys()
	{
		return Collections.enumeration(this.params.keySet());
	}

	public Map<String, String[]> toMap()
	{
		Map<String, String[]> map = new TreeMap<String, String[]>();
		for(Map.Entry<String, List<String>> entry : this.params.entrySet())
		{
			List<String> value = entry.getValue();
			map.put(entry.getKey(), value == null ? null : value.toArray(new String[value.size()]));
		}
		return map;
	}

	public String[] getValues(String key)
	{
		List<String> list = this.params.get(key);
		return list == null ? null : list.toArray(new String[list.size()]);
	}

	public boolean isEmpty()
	{
		return this.params.size() == 0;
	}

	@Override
	public String toString()
	{
		return this.query;
	}

}
