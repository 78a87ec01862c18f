/*
 * Stores and removes form drafts in the local database and tracks which draft the current form is
 * editing. saveEntwurf and deleteEntwurf both resolve the draft key through determineEntwurfId.
 * That method reads the context first and then the form's initial parameters. After each change,
 * both methods send a list-changed event and update the key in the context, so a later call in the
 * same context acts on the same record.
 */
package de.privatra.svnet.common.local.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.local.db.dao.EntwurfDao;
import de.privatra.svnet.fv.common.EntwurfType;
import de.privatra.svnet.fv.common.interfaces.IMeldungConverter;
import de.privatra.svnet.fv.common.services.IEntwurfService;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntwurfService implements IEntwurfService {
    
    private static final Logger LOG = LoggerFactory.getLogger(EntwurfService.class);
    
    @Override
    public void saveEntwurf(IEclipseContext context, IMeldungConverter converter, String json,
            EntwurfType entwurfType) throws Exception {
        // 1.) Entwurf-ID ermitteln
        final String mileId = determineEntwurfId(context);
        
        // 2.) Meldung auf Entwurf-Entity mappen
        final Entwurf entwurf = new Entwurf();
        // The JSON is mapped first, so the modification date and draft reason set below replace
        // anything the converter put into those fields.
        converter.fillObjectByJson(json, entwurf);
        
        // Änderungsdatum der Entity mit aktuellem Zeitstempel füllen
        entwurf.setAenderungsdatum(new Date());
        
        // Grund für den Entwurf-Status setzen
        entwurf.setEntwurfsgrund(entwurfType.toString());
        
        // 3.) Entwurf-Eintrag um auf die View anzuzeigen anlegen bzw.
        // updaten
        try (final EntwurfDao entwurfDao = new EntwurfDao()) {
            // Two cases lead to a new record with a random UUID key: no ID at all, or an ID whose
            // record no longer exists. Otherwise the existing record keyed by mileId is
            // overwritten.
            if (null == mileId || entwurfDao.getDbEntity(mileId) == null) {
                entwurf.setKey(UUID.randomUUID().toString());
                entwurfDao.add(entwurf);
            }
            else {
                entwurf.setKey(mileId);
                entwurfDao.update(entwurf);
            }
        }
        
        // Änderung melden und Entwurf-ID im Context speichern.
        final IEventBroker eventBroker = context.get(IEventBroker.class);
        // send delivers the event synchronously, so listeners have handled it before the key is
        // stored and the method returns.
        eventBroker.send("svnet/local/drafts/list/changed", null);
        // Storing the key lets the next save in this context find it through determineEntwurfId
        // and update this record instead of adding another.
        context.set("svnet.form.ENTWURF_ID", entwurf.getKey());
    }
    
    @Override
    public void deleteEntwurf(IEclipseContext context) throws Exception {
        final String mileId = determineEntwurfId(context);
        // Without an ID nothing is deleted, no event is sent and the context is left unchanged.
        if (mileId == null) {
            LOG.info("Keine Entwurf-ID gefunden -> Keine Löschung.");
            return;
        }
        
        try (final EntwurfDao dao = new EntwurfDao()) {
            final Entwurf entwurf = dao.getDbEntity(mileId);
            // A missing record is not treated as an error: the event is still sent and the ID is
            // still cleared.
            if (entwurf == null) {
                LOG.debug("Entwurf bereits gelöscht bzw nicht findbar.");
            }
            else {
                dao.delete(entwurf);
            }
            
            final IEventBroker eventBroker = context.get(IEventBroker.class);
            eventBroker.send("svnet/local/drafts/list/changed", null);
            
            // After this, a later save cannot reuse the deleted key: even if an ID is still found,
            // its record is gone, so a new UUID is generated.
            context.set("svnet.form.ENTWURF_ID", null);
        }
    }
    
    private String determineEntwurfId(final IEclipseContext context) {
        final Object paramsRaw = context.get("INITIAL_PARAMETERS_KEY");
        Object extractedParameter = null;
        
        // The key in the context takes precedence over the initial parameters. The initial
        // parameter map is consulted only when the context lacks the key, and only if that value
        // is a Map.
        if (context.containsKey("svnet.form.ENTWURF_ID")) {
            extractedParameter = context.get("svnet.form.ENTWURF_ID");
        }
        else if (paramsRaw instanceof Map) {
            final Map<?, ?> initialParameters = (Map<?, ?>) context.get("INITIAL_PARAMETERS_KEY");
            if (initialParameters.containsKey("svnet.form.ENTWURF_ID")) {
                extractedParameter = initialParameters.get("svnet.form.ENTWURF_ID");
            }
        }
        
        String result = null;
        // Any value that is not a String, including null, yields null, which the callers treat as
        // "no draft yet".
        if (extractedParameter instanceof String) {
            result = (String) extractedParameter;
        }
        return result;
    }
    
    @Override
    public boolean hasEntwurf() {
        try (EntwurfDao entwurfDao = new EntwurfDao()) {
            // True as soon as the local table holds at least one draft of any kind.
            final boolean hasDraft = entwurfDao.getAll().size() > 0;
            return hasDraft;
        }
        catch (final Exception e) {
            // hasEntwurf declares no checked exceptions, so failures from the query or from
            // closing the DAO are rethrown as an unchecked SvnetException with a fixed ID.
            final SvnetException svex = new SvnetException("Fehler bei der Prüfung existierender Entwürfe.", e, this);
            svex.setId("1491838700176");
            throw svex;
        }
    }
    
    @Override
    public String getEntwurfViewId() {
        return "jrnl_draft";
    }
    
}
