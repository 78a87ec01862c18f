/*
 * Extends the default company service so that a save passing the inherited validation also writes
 * the company to the local database. The superclass save runs first, and its result decides what
 * happens next. On a non-error result, the name, street, postcode and city are copied from the
 * user input fields onto the company object, which FirmaDao then stores. The inherited result is
 * returned unchanged in either case. init and setWebProxyService only add debug logging around the
 * inherited behaviour.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.data.CompanyViewInput;
import de.privatra.svnet.common.data.UserInputData;
import de.privatra.svnet.common.data.UserInputResult;
import de.privatra.svnet.common.enums.UserInputValidationEnum;
import de.privatra.svnet.common.local.db.dao.FirmaDao;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.service.DefaultFirmaDSService;
import de.privatra.svnet.common.service.IWebProxyService;

import lombok.SneakyThrows;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFirmaDSService extends DefaultFirmaDSService {

	private static final Logger LOG = LoggerFactory.getLogger(LocalFirmaDSService.class);

	@Override
	public void init() {
		super.init();
		LOG.debug("Initialisiere {}", LocalFirmaDSService.class.getName());
	}

	@Override
	public void setWebProxyService(IWebProxyService aWebProxyService) {
		LOG.debug("Setze WebProxyService: {}", aWebProxyService);
		super.setWebProxyService(aWebProxyService);
	}

	@Override
	@SneakyThrows
	public UserInputResult save(IEclipseContext aContext, CompanyViewInput aViewData) {

		UserInputResult userInputResult = super.save(aContext, aViewData);

		// wenn die Validierung erfolgreich war, wird die Firma lokal gespeichert
		if (!UserInputValidationEnum.isError(userInputResult.getResult())) {

			// The company object from aViewData is changed in place, so the caller's instance
			// holds the new values even if the database write below fails.
			IFirma firma = aViewData.getCompanyData();
			UserInputData inputData = aViewData.getInputData();

			firma.setName1(inputData.getFirmenname().getFieldValue());
			firma.setStrasse(inputData.getStrasse().getFieldValue());
			firma.setPlz(inputData.getPlz().getFieldValue());
			firma.setOrt(inputData.getOrt().getFieldValue());

			try (FirmaDao firmaDao = new FirmaDao()) {
				// The cast needs the view's IFirma to be a Firma. Because the cast sits inside the
				// try, a ClassCastException is caught and wrapped like a database error.
				firmaDao.save((Firma) firma);
			} catch (Exception ex) {
				SvnetException svEx = new SvnetException("Fehler beim Speichern der Firmendaten in der lokalen Datenbank.", ex, this);
				svEx.setId("1474623077407");
				throw svEx;
			}
		}

		return userInputResult;
	}

}
