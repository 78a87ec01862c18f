package de.privatra.svnet.common.local.db.dao;

import de.privatra.svnet.common.local.db.ExceptionLoesungsvorschlag;
import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;
import de.privatra.svnet.db.common.DAO;

import java.util.List;

import javax.persistence.TypedQuery;

public class ExceptionLoesungsVorschlagDao extends DAO<ExceptionLoesungsvorschlag> {

	public ExceptionLoesungsVorschlagDao() throws Exception {
		super("pu-local");
	}
	
	/**
	 * Liest den Lösungsvorschlag zu der {@link SvnetException} mit der entsprechenden Id {@literal fehlerId} aus der Datenbank.
	 * 
	 * @param fehlerId die Id der {@link SvnetException} für welche ein Lösungsvorschlag gesucht werden soll.
	 * @return Wird kein dazu passender in der Datenbank gefunden, wird {@literal null} zurück gegeben.
	 */
	public IExceptionLoesungsVorschlag getLoesungsVorschlag(String fehlerId) {
		// If several suggestions share the id, the first row returned is used. No ordering is set
		// here.
		TypedQuery<ExceptionLoesungsvorschlag> query = getEntityManager().createNamedQuery("ExceptionLoesungsvorschlag.findSolution", ExceptionLoesungsvorschlag.class);
		query.setParameter("fehlerid", fehlerId);
		List<ExceptionLoesungsvorschlag> resultList = query.getResultList();
		IExceptionLoesungsVorschlag lsg = null;
		if(!resultList.isEmpty()){
			lsg = resultList.get(0);
		}
		return lsg;
	}

}
