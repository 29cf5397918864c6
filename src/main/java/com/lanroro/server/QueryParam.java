/*
 * Holds one name and value pair parsed from a URL query string, with both kept exactly as given
 * and not decoded.
 */
package com.lanroro.server;

public class QueryParam
{

	private String name = "";

	private String value = "";
	
	final FileListingThread owner;

	public QueryParam(FileListingThread owner, String name, String value)
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}
}
