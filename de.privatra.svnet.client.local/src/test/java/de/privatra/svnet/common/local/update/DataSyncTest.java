/*
 * Runs one login followed by the data sync and checks what the sync leaves in the local database.
 * A registered user logs in and sends one report, so that an answer is waiting on the server. A Bn
 * row the server does not return is planted locally. The update service then runs with a context
 * holding the sync metadata, report, form data and deposit services. The test asserts the synced
 * types, the replaced rows, both inbox entries, the key-value lists and the session's new-mail
 * flag.
 */
package de.privatra.svnet.common.local.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ds.ISyncMetaDatenService;
import de.privatra.svnet.client.local.db.internal.ds.DepositedVersNrContextFunction;
import de.privatra.svnet.client.local.db.internal.ds.LocalDbStandIn;
import de.privatra.svnet.client.local.db.internal.ds.SyncMetaDatenService;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.authorization.BNCheck;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.local.db.Bn;
import de.privatra.svnet.common.local.db.BnPk;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;
import de.privatra.svnet.common.persistence.services.IMeldungService;
import de.privatra.svnet.common.rest.ServerStandIn;
import de.privatra.svnet.common.service.IDepositedVersNrService;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.fv.dua.common.interfaces.IDuaSendValidate;
import de.privatra.svnet.fv.dua.common.request.DuaRequest;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The sync after login: the local database bundle hands its data task to the update service, which the login view
 * runs; the task fills the local tables from the server stand-in's answers, the inbox with its answer to a report sent.
 */
class DataSyncTest extends ControllerStandIn {

  /**
   * JUnit creates a new temporary directory for each test and removes it afterwards; it is handed
   * to LocalDbStandIn together with the update service.
   */
  @TempDir
  Path home;

  @Test
  void afterLoginTheSyncReplacesTheLocalTablesByTheServersRows() throws Exception {
    UpdateService updateService = new UpdateService();
    try (LocalDbStandIn db = new LocalDbStandIn(home, updateService)) {
      // The same bnr is used for registering, logging in and as the report's firmaBetriebsnummer,
      // which ties the report's answer to this user's company.
      String bnr = ServerStandIn.validBnr(40);
      registeredUser(bnr, "sync");
      login(bnr, "sync");
      // an immediate report of a person without insurance number: the stand-in answers it into the company's inbox
      DuaRequest report = new DuaRequest();
      // The report carries the user that login stored in the session under SESSION_BENUTZER, so
      // login must run before this line.
      report.setBenutzer((Benutzer) stand.session.getValue("SESSION_BENUTZER"));
      // The form data goes in as one JSON string built from a flat map of field names to values.
      report.setData(JSonMapper.serialize(Map.of("metainf.formID", "m20", "abgabegrund", "20", "beginnSofort", "20250102",
          "firmaBetriebsnummer", bnr, "firmaName1", "Muster GmbH", "personName", "Mustermann", "personVorname", "Erika",
          "personGeburtsdatum", "19800131", "personGeschlecht", "W", "personGeburtsOrt", "Hamburg")));
      // The TAN returned by send is kept so the inbox entry and its subject can be matched to this
      // report later.
      int tan = stand.call(IDuaSendValidate.class, s -> s.send(report, null)).getTan();
      // This row is stored before the sync; the assertion below that only the server's two numbers
      // remain shows the sync replaces the table rather than merging into it.
      Bn stale = new Bn();
      BnPk pk = new BnPk();
      pk.setBnr("99999999");
      pk.setSorgart("01");
      stale.setId(pk);
      try (GenericDao dao = new GenericDao()) {
        dao.addAll(Collections.singletonList(stale));
      }

      IEclipseContext c = context();
      c.set(ISyncMetaDatenService.class, new SyncMetaDatenService());
      c.set(IMeldungService.class, db.meldungService);
      c.set(IFormDataDSService.class, db.formDataService);
      // The deposit service is registered by class name as a context function, so the context
      // computes it on first lookup instead of holding an instance.
      c.set(IDepositedVersNrService.class.getName(), new DepositedVersNrContextFunction());
      // The locale is fixed because the subject asserted below is German text.
      c.set(TranslationService.LOCALE, Locale.GERMANY);
      IAppPreferences prefs = stand.context.get(IAppPreferences.class);
      // Reads are passed to the existing preferences while reload does nothing, so the sync cannot
      // reload them during the test.
      c.set(IAppPreferences.class, new IAppPreferences() {
        @Override
        public Object getValue(String key) {
          return prefs.getValue(key);
        }

        @Override
        public void reload() {
        }
      });
      // The asserts below expect all of the update's work to be done when this call returns.
      updateService.checkAndUpdateApp(c, false);

      // every one of the fourteen types was synced and its server date kept
      List<String> types = new SyncMetaDatenService().getList().stream().map(ISyncMetaDaten::getTyp).sorted().collect(Collectors.toList());
      // The types are sorted before comparing, so the expected list is in String order, where
      // uppercase POSTEINGANG sorts before Param and TUVGrund before Taetigkeit.
      assertEquals(Arrays.asList("Bn", "Bv", "ExceptionLoesungsvorschlag", "Fachbereich", "Fachkontakte", "InfoDaten", "Kontakte",
          "POSTEINGANG", "Param", "TUVGrund", "Taetigkeit", "TblRechtsKr", "Uv", "UvGt"), types);
      try (GenericDao dao = new GenericDao()) {
        // Only the server's two numbers remain, ordered by number; the planted 99999999 row is
        // gone.
        List<?> bns = dao.getEntityManager().createQuery("SELECT b.id.bnr FROM Bn b ORDER BY b.id.bnr").getResultList();
        assertEquals(Arrays.asList("01049685", "02110096"), bns);
        // BEA's pension funds: valid Betriebsnummern, none of them a health insurer's
        List<String> bvs = dao.getEntityManager().createQuery("SELECT b.bnr FROM Bv b", String.class).getResultList();
        // The supplier bvs::toString only builds the failure message, so the list is printed when
        // any one of the three checks fails.
        assertTrue(!bvs.isEmpty() && bvs.stream().allMatch(BNCheck::checkBNField) && Collections.disjoint(bns, bvs), bvs::toString);
        // getSingleResult also fails the test when there is no row of type V, or more than one.
        Posteingang p = dao.getEntityManager().createQuery("SELECT p FROM Posteingang p WHERE p.typ = 'V'", Posteingang.class)
            .getSingleResult();
        // The cast selects the assertEquals overload for objects.
        assertEquals((Integer) tan, p.getTransnr());
        assertEquals("Eingangsbest\u00e4tigung DUA, TAN " + tan, p.getBetreff());
        // the insurance number given to the reported person (area 12, born 31.01.80, M, woman 50, check digit 9) reached
        // the client's deposit of it, which tells in its own message that no report with that TAN is stored here
        String deposit = dao.getEntityManager()
            .createQuery("SELECT p.nachricht FROM Posteingang p WHERE p.typ IS NULL", String.class).getSingleResult();
        assertTrue(deposit.contains("12310180M509"), deposit);
      }
      try (KeyValueDataDao dao = new KeyValueDataDao()) {
        // TblRechtsKr is read through KeyValueDataDao, and the server sent two entries for it.
        assertEquals(2, dao.getListCount("TblRechtsKr"));
        // For param the test only needs a list to exist.
        assertNotNull(dao.getList("param", null));
      }
      // The sync also sets this session flag because the report's answer arrived in the inbox.
      assertEquals(true, stand.session.getValue("SESSION_POSTEINGANG_NEU"));
    }
  }
}
