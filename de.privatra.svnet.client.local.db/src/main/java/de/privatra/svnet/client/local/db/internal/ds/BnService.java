/*
 * Reads Bn records through a BnDao that is opened and closed per call with try-with-resources.
 * Lookup by composite key, filtered lists, the DAV email check and the employer-share check each
 * wrap every exception in a SvnetException with a fixed id. isKassenBN builds on getBn instead of
 * using the DAO directly.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.BnPk;
import de.privatra.svnet.common.local.db.dao.BnDao;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.IBnPK;
import de.privatra.svnet.common.persistence.services.IBNService;

import java.util.List;

/**
 * Allgemeine Methoden um mit der DB für die Bn zu kommunizieren.
 */
public class BnService implements IBNService {

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBNService#getBn(java.lang.String, java.lang.String)
	 */
	@Override
	public IBn getBn(String sortArt, String krankenkasseBn) {
		try (BnDao dao = new BnDao()) {
			// The key combines the Bnr with the sorgart. The parameter sortArt ends up in
			// setSorgart, while krankenkasseBn becomes the Bnr.
			IBnPK id = new BnPk();
			id.setBnr(krankenkasseBn);
			id.setSorgart(sortArt);
			return dao.getBn(id);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim laden einer Bn.", ex, this);
			svEx.setId("1460964780607");
			throw svEx;
		}
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBNService#getList(java.lang.String)
	 */
	@Override
	public List<? extends IBn> getList(String filter) {
		try (BnDao dao = new BnDao()) {
			return dao.getFiltered(filter);
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim laden der BN-Daten.", ex, this);
			svEx.setId("1460535175277");
			throw svEx;
		}
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBNService#isKassenBN(java.lang.String)
	 */
	@Override
	public boolean isKassenBN(String bnr) {
		// Looks the number up with the fixed key part "01". The answer is true only if a row
		// exists. A DAO failure surfaces as getBn's SvnetException, not as a separate id.
		IBn bn = getBn("01", bnr);
		if (bn != null) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see de.privatra.svnet.common.persistence.services.IBNService#isDavEmail(java.lang.String)
	 */
	@Override
	public boolean isDavEmail(String email) {
		try (BnDao dao = new BnDao()) {
			boolean davEmail = dao.isDavEmail(email);
			return davEmail;
		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim prüfen ob die email eine dav email ist.", ex, this);
			svEx.setId("1460965233489");
			throw svEx;
		}
	}

	
	/**
	 * Not part of the overridden interface methods shown; the same DAO-per-call and
	 * exception-wrapping pattern applies.
	 */
	public boolean isKkArbAnt(String bn) 
	{
		try (BnDao dao = new BnDao()) 
		{
			boolean isKkArbAnt = dao.isKkArbAnt(bn);
			return isKkArbAnt;
		} 
		catch (Exception ex) 
		{
			SvnetException svEx = new SvnetException("Fehler beim Prüfen, ob Krankenkasse eine Erstattung der Arbeitgeberanteile vorsieht.", ex, this);
			svEx.setId("1485783960881");
			throw svEx;
		}
	}
}
