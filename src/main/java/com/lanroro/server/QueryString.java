/*
 * Splits a raw query string on '&' into name and value pairs and looks values up by name.
 */
package com.lanroro.server;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class QueryString
{
	private String query = "";

	private Vector<QueryParam> params = null;
	
	final FileListingThread owner;

	public QueryString(FileListingThread owner, String query)
	{
		this.owner = owner;
		this.query = query;
		this.params = new Vector<QueryParam>();

		StringTokenizer queryTokenizer = new StringTokenizer(this.query, "&",
				false);

		String token;
		int indexOfEquals;
		while (queryTokenizer.hasMoreTokens())
		{
			token = queryTokenizer.nextToken();
			indexOfEquals = token.indexOf("=");
			// Tokens with no '=' are dropped. Only the first '=' splits a token, so "a=b=c" gives
			// name "a" and value "b=c", and "x=" gives an empty value.
			if (indexOfEquals != -1)
			{
				this.params.add(new QueryParam(owner, 
						token.substring(0, indexOfEquals),
						token.substring(indexOfEquals + 1)));
			}
		}
	}

	/**
	 * Returns the first match, ignoring case, or an empty string when the name is absent, so a
	 * missing name and an empty value look the same.
	 */
	public String getParam(String name)
	{
		Iterator<QueryParam> paramsIterator = this.params.iterator();
		QueryParam param = null;
		while (paramsIterator.hasNext())
		{
			param = paramsIterator.next();
			if (param.getName().equalsIgnoreCase(name))
			{
				return param.getValue();
			}
		}
		return "";
	}

	public boolean hasParams()
	{
		return !this.params.isEmpty();
	}

	public String getQuery()
	{
		return this.query;
	}
}
