// Stand-in for the portal's services, which no registry serves: not the real product.
package com.ibm.wps.services;

import com.ibm.wps.services.puma.PumaService;

/** Hands out the user directory, the one service that the project asks for. */
public class ServiceManager {
	public static Object getService(Class<?> service) {
		return service == PumaService.class ? new PumaService() : null;
	}
}
