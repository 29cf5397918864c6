/*
 * Stand-in for Cling's Android interface AndroidUpnpService (jUPnP has no Android module):
 * what the binder of AndroidUpnpServiceImpl offers its clients, here just jUPnP's registry.
 */
package org.jupnp.android;

import org.jupnp.registry.Registry;

public interface AndroidUpnpService
{
	Registry getRegistry();
}
