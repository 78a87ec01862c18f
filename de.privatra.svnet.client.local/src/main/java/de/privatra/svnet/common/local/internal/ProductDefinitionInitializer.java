/*
 * Publishes an IProduct in the injected Eclipse context during application start-up so other
 * components can look up the product name and version by type.
 */
package de.privatra.svnet.common.local.internal;

import de.privatra.common.manager.IInitializeApplication;
import de.privatra.svnet.common.IProduct;

import javax.inject.Inject;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Stellt das Produkt (Name und technische Version) im Eclipse-Kontext bereit.
 */
public class ProductDefinitionInitializer implements IInitializeApplication {

	private static final String PRODUCT_NAME = "sv.net/comfort";

	/**
	 * Must be injected before initialize runs, since initialize writes into it.
	 */
	@Inject
	protected IEclipseContext context;

	@Override
	public void initialize(IApplicationContext appContext) throws Exception {
		IProduct prod = new IProduct() {
			@Override
			public String getProductName() {
				return PRODUCT_NAME;
			}

			@Override
			public String getTechnicalVersion() {
				// Looked up on each call, not cached: returns the version of the bundle defining
				// the running product.
				Bundle definingBundle = Platform.getProduct().getDefiningBundle();
				Version v = definingBundle.getVersion();
				return v.toString();
			}
		};
		context.set(IProduct.class, prod);
	}

}
