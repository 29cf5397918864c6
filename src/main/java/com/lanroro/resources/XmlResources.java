/*
 * Exposes one integer constant identifying the preferences XML resource.
 */
package com.lanroro.resources;

public final class XmlResources {

	public final static int preferences = 2131034112;
}
