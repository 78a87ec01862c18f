/*
 * Adds and looks up companies in the local database through a FirmaDao opened per call. saveFirma
 * gives the company a new random UUID id and stamps its creation and change dates before adding
 * it, replacing any values already set. getFirma reads a company by its Bnr.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.client.local.db.ds.ILocalLoginService;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.FirmaDao;
import de.privatra.svnet.common.persistence.model.Firma;

import java.util.Date;
import java.util.UUID;

import lombok.SneakyThrows;

public class LocalLoginDSService implements ILocalLoginService {

	@Override
	@SneakyThrows
	public boolean saveFirma(Firma aFirma) {
		// The method can only return true, since any failure leaves it through the wrapped
		// exception.
		boolean saved = false;

		try (FirmaDao firmaDao = new FirmaDao()) {
			// The id and dates are set on the caller's object before add, so they stay set even
			// when add fails.
			aFirma.setId(UUID.randomUUID().toString());
			aFirma.setErfassungsDatum(new Date());
			aFirma.setAenderungsDatum(new Date());

			firmaDao.add(aFirma);

			saved = true;
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Speichern der Firmendaten in der lokalen Datenbank.", ex, this);
			svEx.setId("1477582971923");
			throw svEx;
		}

		return saved;
	}

	@Override
	@SneakyThrows
	public Firma getFirma(String aBnr) {
		Firma firma = null;

		try (FirmaDao firmaDao = new FirmaDao()) {
			firma = firmaDao.getFirmaByBnr(aBnr);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Laden der Firmendaten.", ex, this);
			svEx.setId("1477582971923");
			throw svEx;
		}

		return firma;
	}
}
