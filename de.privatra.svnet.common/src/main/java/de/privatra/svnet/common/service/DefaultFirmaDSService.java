/*
 * Client-side service that exchanges Firma data with the server through a proxy from the injected
 * IWebProxyService. save wraps the company and input data in a FirmaRequest, calls update, and
 * turns a FAILED status into a UserInputResult with focus label, validation enum and error
 * parameters. getFirma sends a request holding only the Bnr and reads the returned data as a
 * Firma. setWebProxyService must be called before either method, and any exception is wrapped in
 * an SvnetException with a fixed id per method.
 */
package de.privatra.svnet.common.service;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.data.CompanyViewInput;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.rest.interfaces.IFirmaRestService;
import de.privatra.svnet.common.rest.request.FirmaRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.UserInputResponse;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFirmaDSService implements IFirmaDSService {

	private static final Logger	LOG	= LoggerFactory.getLogger(DefaultFirmaDSService.class);

	private IWebProxyService webProxyService;

	public void init() {
			LOG.debug("Initialisiere {}", DefaultFirmaDSService.class.getName());
	}

	public void setWebProxyService(IWebProxyService webProxyService) {
		LOG.debug("Setze WebProxyService: {}", webProxyService);
		this.webProxyService = webProxyService;
	}

	@Override
	public UserInputResult save(final IEclipseContext ctx, CompanyViewInput inputData) {

		FirmaRequest req = new FirmaRequest();
		req.setFirma((Firma) inputData.getCompanyData());
		req.setUserInputData(inputData.getInputData());

		// Try-with-resources closes the proxy whether the call returns or throws; a failure while
		// creating the proxy is caught by the same catch.
		try (IWebProxy proxy = webProxyService.createWebProxy(ctx)) {
			IFirmaRestService delegate = proxy.getContract(IFirmaRestService.class);
			UserInputResponse rsp = delegate.update(req);
			// Only FAILED is mapped here; any other status, FAILED_USER included, falls through to
			// the empty success result.
			if (rsp.getStatus() == ResponseStatus.FAILED) {
				Object resultObj = rsp.getResult();
				UserInputValidationEnum uivEnum;
				if (resultObj instanceof String) {
					// A string that names no enum constant makes valueOf throw, and the catch
					// below wraps that exception.
					uivEnum = UserInputValidationEnum.valueOf((String) resultObj);
				} else {
					uivEnum = UserInputValidationEnum.FAILED;
				}

				return new UserInputResult(rsp.getLabelToBeFocused(), uivEnum, rsp.getErrParams());
			}
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der Firmendaten.", e, this);
			svEx.setId("1469092872084");
			throw svEx;
		}

		// An empty UserInputResult means the save raised no validation error.
		return new UserInputResult();
	}

	@Override
	public Firma getFirma( final IEclipseContext ctx, String bnr ){
		FirmaRequest req = new FirmaRequest();
		// Only the Bnr is set, since it is all the lookup request carries.
		Firma f = new Firma();
		f.setBnr(bnr);
		req.setFirma( f );
		try (IWebProxy proxy = webProxyService.createWebProxy(ctx)) {
			IFirmaRestService delegate = proxy.getContract(IFirmaRestService.class);
			RestResponse rsp = delegate.getFirma(req);
			
			// The anonymous TypeReference subclass keeps the target type available to the JSON
			// mapper at runtime.
			Firma ret = JSonMapper.fromJSON(new TypeReference<Firma>() {}, rsp.getData());
			return ret;
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Firmendaten.", e, this);
			svEx.setId("1526644377101");
			throw svEx;
		}
	}
}
