/*
 * Mutable width and height pair that size-reading helpers fill in place.
 */
package com.lanroro.filemanager;

public class Dimensions
{
	public int width;
	public int height;
}
