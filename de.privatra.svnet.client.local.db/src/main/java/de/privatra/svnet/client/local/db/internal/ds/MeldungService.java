/*
 * Stores and reads sent reports (Meldung) in the client-local database, each addressed by an
 * integer TAN. Every method opens its own MeldungDao in try-with-resources, so the connection is
 * closed whether the call succeeds or fails. Failures are wrapped in a SvnetException with a fixed
 * id and rethrown unchecked through @SneakyThrows. The list view copies each Meldung into a
 * GesendeteObjekte and flags it when an inbox entry with the same TAN reports an error. Saving by
 * TAN fills form fields through the business logic manager, so that manager must be registered
 * first.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.JSon2Xml;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.GesendeteObjekte;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.MeldungDao;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IGesendeteObjekte;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.TypedQuery;
import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

public class MeldungService implements IMeldungService {

    /**
     * Set by registerFvBusinessLogicManager and reset to null by unregisterFvBusinessLogicManager;
     * save(int, String, String, String, byte[]) dereferences it inside its try block, so while it
     * is null that save ends in the save SvnetException.
     */
    FvBusinessLogicManager fvBusinessLogicManager = null;

    @SneakyThrows
    public List<? extends IGesendeteObjekte> getGesendeteObjekteList(String bnr, String benutzer, String filter, String sortColumn, boolean sortAscending, int firstResult, int maxResults) {

        List<GesendeteObjekte> result = null;


        try (MeldungDao dao = new MeldungDao()) {

            // The DAO takes a descending flag, hence the negation: sortAscending true passes
            // false. Filter and paging go straight through to the query.
            List<Meldung> meldungList = dao.getList(filter, firstResult, maxResults, sortColumn, !sortAscending);
            // Created before the loop, so a null list from the DAO yields an empty result rather
            // than null.
            result = new ArrayList<>();

            if (meldungList != null) {
                for (Meldung m : meldungList) {

                    // Builds a separate view object per row instead of returning the entity, so
                    // the error flag can be added.
                    GesendeteObjekte go = new GesendeteObjekte();
                    go.setAbgerechneterMonat(m.getAbgerechneterMonat());
                    go.setArt(m.getArt());
                    go.setBeginn(m.getBeginn());
                    go.setBeschaeftigungsbetrieb(m.getBeschaeftigungsbetrieb());
                    go.setEnde(m.getEnde());
                    go.setFormId(m.getFormId());
                    go.setJsonDaten(m.getJsonDaten());
                    go.setKrankenkasse(m.getKrankenkasse());
                    go.setMeldegrund(m.getMeldegrund());
                    go.setMeldejahr(m.getMeldejahr());
                    go.setPdf(m.getPdf());
                    go.setSendeDatum(m.getSendeDatum());
                    go.setStorno(m.getStorno());
                    go.setTan(m.getTan());
                    go.setVersicherterName(m.getVersicherterName());
                    go.setVersicherterVorname(m.getVersicherterVorname());

                    // One inbox lookup per Meldung, keyed by its TAN, each with its own DAO that
                    // closes after the loop body.
                    try (PosteingangDao posteingangDao = new PosteingangDao()) {
                        List<Posteingang> posteingangList = posteingangDao.getPosteingangListByTan(m.getTan());
                        for (Posteingang posteingang : posteingangList) {
                            // The flag is only ever set, never cleared, so a single inbox entry
                            // whose subject contains an error is enough to mark the row.
                            if (posteingang.betreffContainsFehler()) {
                                go.setHasFehlerRueckmeldung(true);
                            }
                        }

                    }

                    result.add(go);
                }
            }


        } catch (Exception ex) {
            // Any failure, including one from the inbox lookup, aborts the whole list; no partial
            // result is returned.
            SvnetException svEx = new SvnetException("Fehler beim Lesen einer Meldung aus der lokalen DB.", ex, this);
            svEx.setId("1486480036509");
            throw svEx;
        }
        return result;


    }

    @SneakyThrows
    public long getListCount(String bnr, String benutzer, String filter) {

        try (MeldungDao dao = new MeldungDao()) {

            // Uses the same filter as getGesendeteObjekteList so paging totals match the listed
            // rows.
            return dao.getListCount(filter);
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Lesen einer Meldung aus der lokalen DB.", ex, this);
            svEx.setId("1486483432651");
            throw svEx;
        }


    }

    @Override
    @SneakyThrows
    public IGesendeteMeldung getMeldung(int tan) {

        Meldung meldung = null;

        try (MeldungDao dao = new MeldungDao()) {

            // Returns the entity itself, or whatever the DAO yields when no row has this TAN.
            meldung = dao.getMeldung(tan);

        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Lesen einer Meldung aus der lokalen DB.", ex, this);
            svEx.setId("1460374819367");
            throw svEx;
        }

        return meldung;
    }

    @SneakyThrows
    public IGesendeteMeldung save(int tan, String type, String firmaID, String json, byte[] pdf) {

        try (MeldungDao dao = new MeldungDao()) {

            // The incoming JSON is a wrapper: senddate must be read before json is replaced by its
            // ORG part on the next line, which is the only part stored.
            String sendDate = JSonUtil.getProperty(json, "senddate");
            json = JSonUtil.getProperty(json, "ORG");
            
            Meldung meldung = new Meldung();
            // Each call generates a fresh id and nothing checks for an existing row with this TAN,
            // so saving the same TAN twice adds two rows.
            meldung.setId(UUID.randomUUID().toString());
            meldung.setTan(tan);
            meldung.setErfassungsDatum(new Date(System.currentTimeMillis()));
            meldung.setArt(type);
            meldung.setFirmaId(firmaID);
            meldung.setJsonDaten(json);
            meldung.setPdf(pdf);

            // The type selects the form business logic, which copies report-specific values from
            // the ORG JSON onto the new Meldung.
            fvBusinessLogicManager.getBusinessLogic(type).getFormularBusinessLogic().fillObjectByJson(json, meldung);
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // The send date must match day.month.year hours:minutes:seconds; a parse failure
            // throws before dao.add, so nothing is stored.
            meldung.setSendeDatum(sdf.parse(sendDate));

            dao.add(meldung);

        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Speichern einer Meldung in der lokalen DB.", ex, this);
            svEx.setId("1460374683872");
            throw svEx;
        }

        // Returns null even after a successful add; callers get no entity back.
        return null;
    }

    @SneakyThrows
    public boolean save(IGesendeteMeldung meldung) {
        boolean success = false;

        // Only the local Meldung entity can be persisted; null also fails this test and leads to
        // the IllegalArgumentException.
        if (meldung instanceof Meldung) {

            try (MeldungDao dao = new MeldungDao()) {

                Meldung localMeldung = (Meldung) meldung;
                // A missing id marks a new row: it gets a UUID and is added; an existing id means
                // the row is updated in place.
                if (localMeldung.getId() == null) {
                    localMeldung.setId(UUID.randomUUID().toString());
                    dao.add(localMeldung);
                } else {
                    dao.update(localMeldung);
                }
                // Reached only after add or update returns, so the method returns true or throws;
                // false is never returned.
                success = true;
            } catch (Exception ex) {
                SvnetException svEx = new SvnetException("Fehler beim Speichern einer Meldung in der lokalen DB.", ex, this);
                svEx.setId("1492004352093");
                throw svEx;
            }
        } else {
            // Thrown outside the try, so it reaches the caller unwrapped rather than as a
            // SvnetException.
            throw new IllegalArgumentException("Übergebene Meldung ist nicht vom Typ " + Meldung.class.getName() + ".");
        }

        return success;
    }

    @SneakyThrows
    public boolean deleteMeldungen() {
        boolean success = false;

        try (MeldungDao dao = new MeldungDao()) {
            // Passes through the DAO's own success value.
            success = dao.deleteAll();
        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Löschen aller Meldungen aus der lokalen DB.", ex, this);
            svEx.setId("1494341842391");
            throw svEx;
        }

        return success;
    }

    @SneakyThrows
    public boolean isAvailable(int tan) {
        Meldung meldung;

        try (MeldungDao dao = new MeldungDao()) {

            meldung = dao.getMeldung(tan);

        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Lesen einer Meldung aus der lokalen DB.", ex, this);
            svEx.setId("1460374819367");
            throw svEx;
        }

        // True exactly when the DAO finds a Meldung for the TAN; shares its error id with
        // getMeldung.
        return meldung != null;
    }

    @SneakyThrows
    public String getData(int tan) {
        Meldung meldung = null;

        try (MeldungDao dao = new MeldungDao()) {

            meldung = dao.getMeldung(tan);

        } catch (Exception ex) {
            SvnetException svEx = new SvnetException("Fehler beim Lesen einer Meldung aus der lokalen DB.", ex, this);
            svEx.setId("1487339765051");
            throw svEx;
        }

        // When the DAO finds nothing for the TAN, this returns null.
        return meldung == null ? null : meldung.getJsonDaten();
    }

    @SneakyThrows
    public List<IGesendeteMeldung> getMeldungen(String json, String type) {
        List<IGesendeteMeldung> meldungWithProvidedJsonList = null;

        // With a null reference JSON nothing is queried and the method returns null, not an empty
        // list.
        if (json != null) {
            final JSon2Xml converter = new JSon2Xml();
            final Map<String, String> dataMapRef = new HashMap<>();
            try {
                // A reference JSON that cannot be flattened aborts with its own error id, unlike
                // stored JSON that fails to parse, which only excludes that row.
                dataMapRef.putAll(converter.getFlat(json));
            } catch (ParserConfigurationException | IOException ex) {
                SvnetException svEx = new SvnetException("Konnte JSON beim Abruf von Meldung anhand eines vorgegebenen JSON nicht deserialisieren.", ex, this);
                svEx.setId("1490782053854");
                throw svEx;
            }

            try (MeldungDao dao = new MeldungDao(); ) {
                // Only Meldungen of the requested type are loaded; the JSON comparison then runs
                // in memory on each.
                final TypedQuery<Meldung> query = dao.getEntityManager().createNamedQuery("meldung.getMeldungenByType", Meldung.class);
                query.setParameter("type", type);

                final List<Meldung> allMeldungenByTypeFromLocalDB = query.getResultList();
                // Keeps only Meldungen whose flattened JSON entries all match the reference JSON
                meldungWithProvidedJsonList = allMeldungenByTypeFromLocalDB.stream().filter(m -> {
                    final String jsonFromMeldung = m.getJsonDaten();

                    if (jsonFromMeldung == null) {
                        return false;
                    }

                    Map<String, String> dataMapFromMeldung = null;
                    try {
                        dataMapFromMeldung = converter.getFlat(jsonFromMeldung);
                    } catch (IOException | ParserConfigurationException ioe) {
                        return false;
                    }

                    if (dataMapFromMeldung == null) {
                        return false;
                    }

                    // The match runs one way: every key of the stored Meldung must appear in the
                    // reference with an equal value, while extra reference keys are ignored.
                    // Reference a=1,b=2 matches stored a=1 but not stored a=1,c=3; a stored JSON
                    // that flattens to no entries always matches.
                    final boolean jsonsAreEqual = dataMapFromMeldung.entrySet().stream().allMatch(entry -> {
                        final String valRef = dataMapRef.get(entry.getKey());
                        if (valRef != null && valRef.equals(entry.getValue())) {
                            return true;
                        }

                        return false;
                    });

                    return jsonsAreEqual;
                }).collect(Collectors.toList());
            } catch (Exception ex) {
                SvnetException svEx = new SvnetException("Fehler beim Laden von Meldungen.", ex, this);
                svEx.setId("1490782167082");
                throw svEx;
            }
        }

        return meldungWithProvidedJsonList;
    }

    public void registerFvBusinessLogicManager(FvBusinessLogicManager manager) {
        this.fvBusinessLogicManager = manager;
    }

    public void unregisterFvBusinessLogicManager(FvBusinessLogicManager manager) {
        // Clears the field whatever manager is passed in.
        this.fvBusinessLogicManager = null;
    }

}
