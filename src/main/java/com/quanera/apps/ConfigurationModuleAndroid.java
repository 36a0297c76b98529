/*
 * Guice module that binds ConfigurationFileProvider to the asset-based Android provider. It also
 * asks Guice to fill the static members of three classes when the injector is built.
 */
package com.quanera.apps;

import com.google.inject.AbstractModule;
import com.quanera.easylipad.config.ConfigurationFileProvider;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;
import com.quanera.easylipad.config.FlightSearchConfigurationProvider;
import com.quanera.easylipad.service.FlightSearchFacade;

public class ConfigurationModuleAndroid extends AbstractModule{

	@Override
	protected void configure() {
		bind(ConfigurationFileProvider.class).to(ConfigurationFileProviderAndroid.class);
		requestStaticInjection(FlightSearchConfigurationProvider.class);
		requestStaticInjection(FlightRoutingConfigurationProvider.class);
		
		requestStaticInjection(FlightSearchFacade.class);
	}
}
