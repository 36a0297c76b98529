/*
 * Wires a Guice injector for local runs: the configuration file provider resolves to the
 * disk-reading implementation, and three classes get their static members injected.
 */
package com.quanera.easylipad.config.test;

import com.google.inject.AbstractModule;
import com.quanera.easylipad.config.ConfigurationFileProvider;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;
import com.quanera.easylipad.config.FlightSearchConfigurationProvider;
import com.quanera.easylipad.service.FlightSearchFacade;

public class ConfigurationModuleDEV extends AbstractModule {
	
	@Override
	protected void configure() {
		bind(ConfigurationFileProvider.class).to(ConfigurationFileProviderDEV.class);
		// Static members are injected once, when the injector is created, so these classes see
		// nothing injected before then.
		requestStaticInjection(FlightSearchConfigurationProvider.class);
		requestStaticInjection(FlightRoutingConfigurationProvider.class);
		requestStaticInjection(FlightSearchFacade.class);
	}

}
