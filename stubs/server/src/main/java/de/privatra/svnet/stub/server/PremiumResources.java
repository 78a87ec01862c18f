// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import static de.privatra.svnet.stub.server.Answers.failed;
import static de.privatra.svnet.stub.server.Answers.ok;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.privatra.svnet.common.model.PremiumregistrierungTransportModel;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.PREMIUMREGISTRIERUNGSTATUS;
import de.privatra.svnet.common.persistence.model.Premiumregistrierung;
import de.privatra.svnet.common.persistence.model.Rechnungsanschrift;
import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;
import de.privatra.svnet.common.rest.JsonFile;
import de.privatra.svnet.common.rest.interfaces.IPremiumaktionService;
import de.privatra.svnet.common.rest.interfaces.IPremiumregistrierungService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.interfaces.IRechnungService;
import de.privatra.svnet.common.rest.interfaces.IRechnungsanschriftService;
import de.privatra.svnet.common.rest.interfaces.IVorschlagRechnungsanschriftService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.request.PremiumaktionRequest;
import de.privatra.svnet.common.rest.request.PremiumregistrierungRequest;
import de.privatra.svnet.common.rest.request.RechnungsanschriftRequest;
import de.privatra.svnet.common.rest.request.VorschlagRechnungsanschriftRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.util.PremiumstatusUtil;

/**
 * Premium registration, premium status, the current premium campaign, invoices and invoice
 * addresses. A registration stays unpaid until {@link ServerState#setPaid(String)}.
 */
final class PremiumResources {

    private PremiumResources() {
    }

    private static RestResponse failedData(String exceptionName) {
        RestResponse r = failed(null);
        // The client compares the raw data with the exception's simple name.
        r.setData(exceptionName);
        return r;
    }

    /** An object the client reads with Jackson also when there is none: then the data is the JSON null. */
    private static RestResponse okOrNull(Object data) {
        RestResponse r = ok(null, data);
        if (data == null) {
            r.setData("null");
        }
        return r;
    }

    public static class PremiumregistrierungResource implements IPremiumregistrierungService {
        private final ServerState state;

        PremiumregistrierungResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        private List<Premiumregistrierung> ofBenutzer(Long benutzerId) {
            synchronized (state) {
                return state.premiumregistrierungen.stream().filter(p -> p.getBenutzerId() != null && p.getBenutzerId().equals(benutzerId))
                        .collect(Collectors.toList());
            }
        }

        private static Premiumregistrierung latest(List<Premiumregistrierung> list) {
            return list.stream().max(Comparator.comparing(Premiumregistrierung::getPremiumregistrierungRsn)).orElse(null);
        }

        private Premiumregistrierung byGuid(String guid) {
            synchronized (state) {
                return state.premiumregistrierungen.stream().filter(p -> p.getGuid().equals(guid)).findFirst().orElse(null);
            }
        }

        private static Rechnungsanschrift anschrift(PremiumregistrierungTransportModel m) {
            Rechnungsanschrift a = new Rechnungsanschrift();
            a.setStrasse(m.getFirma().getStrasse());
            a.setHausnummer(m.getFirma().getHausnummer());
            a.setPlz(m.getFirma().getPlz());
            a.setOrt(m.getFirma().getOrt());
            return a;
        }

        @Override
        public RestResponse register(String json) {
            PremiumregistrierungTransportModel m = Answers.read(json, PremiumregistrierungTransportModel.class);
            if (m.getFirma() == null || m.getBenutzer() == null || state.getFirma(m.getFirma().getBnr()) == null) {
                return failed(state.setting("text.premium.firmaUnbekannt"));
            }
            String bnr = m.getFirma().getBnr();
            synchronized (state) {
                boolean open = state.getPremiumregistrierungen(bnr).stream()
                        .anyMatch(p -> PremiumstatusUtil.getListeMitOffenenStatus().contains(p.getStatus())
                                && p.getStatus() != PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG);
                // A premium company registers again to extend or take over; only one open registration at a time.
                if (open) {
                    return failed(state.setting("text.premium.vorhanden"));
                }
                int max = Integer.parseInt(state.getParameter("Premium.maximalanzahl"));
                if (max != -1 && !state.isPremium(bnr) && state.premiumstatus.values().stream().filter(ps -> state.isPremium(ps.getBetriebsnummer())).count() >= max) {
                    return failed(state.getParameter("Premium.textMaximalanzahlErreicht"));
                }
                Benutzer b = state.findBenutzer(m.getBenutzer().getId());
                if (b != null) {
                    b.setVorname(m.getBenutzer().getVorname());
                    b.setNachname(m.getBenutzer().getNachname());
                    b.setTelefonpasswort(m.getBenutzer().getTelefonpasswort());
                }
                // A proposal made by the administrator is taken up by this registration.
                state.premiumregistrierungen.removeIf(p -> p.getBetriebsnummer().equals(bnr)
                        && p.getStatus() == PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG);
                Premiumregistrierung p = state.addPremiumregistrierung(bnr, m.getBenutzer().getId(), anschrift(m));
                return ok(null, p);
            }
        }

        @Override
        public RestResponse changeAddress(String json) {
            PremiumregistrierungTransportModel m = Answers.read(json, PremiumregistrierungTransportModel.class);
            synchronized (state) {
                Premiumregistrierung p = m.getFirma() == null ? null : latest(state.getPremiumregistrierungen(m.getFirma().getBnr()));
                if (p == null) {
                    return failed(state.setting("text.premium.keineRegistrierung"));
                }
                state.rechnungsanschriften.put(p.getBetriebsnummer(), anschrift(m));
                p.setStatus(PREMIUMREGISTRIERUNGSTATUS.AKTUALISIERE_ADRESSE);
                return ok(null, p);
            }
        }

        @Override
        public RestResponse addDocuments(String json) {
            PremiumregistrierungTransportModel m = Answers.read(json, PremiumregistrierungTransportModel.class);
            List<String> allowed = Arrays.asList(state.setting("dokumente.mimeTypes").split(","));
            synchronized (state) {
                Premiumregistrierung p = m.getBenutzer() == null ? null : latest(ofBenutzer(m.getBenutzer().getId()));
                if (p == null) {
                    return failed(state.setting("text.premium.keineRegistrierung"));
                }
                if (p.getDokumentGesendet() != null) {
                    return failedData("DateiUploadExistException");
                }
                Map<String, JsonFile> files = m.getDateien();
                if (files == null || files.isEmpty()) {
                    return failed(state.setting("text.premium.keineDokumente"));
                }
                for (JsonFile f : files.values()) {
                    if (f == null || f.getMimeType() == null) {
                        return failedData("MimeTypeNotFoundException");
                    }
                    if (!allowed.contains(f.getMimeType())) {
                        return failedData("MimeTypeNotAllowedException");
                    }
                }
                state.receive(m);
                p.setDokumentGesendet(new Date());
                p.setZeigeDokumentenHinweis("0");
                p.setStatus(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_VERSENDEN);
                return ok(null, p);
            }
        }

        @Override
        public RestResponse getByBenutzerAndStatus(PremiumregistrierungRequest request) {
            List<PREMIUMREGISTRIERUNGSTATUS> status = request.getStatus();
            return ok(null, ofBenutzer(request.getBenutzerId()).stream().filter(p -> status == null || status.contains(p.getStatus()))
                    .collect(Collectors.toList()));
        }

        @Override
        public RestResponse getPremiumregistrierungByBenutzer(PremiumregistrierungRequest request) {
            return okOrNull(latest(ofBenutzer(request.getBenutzerId())));
        }

        @Override
        public RestResponse getLastPremiumregistriungByBnr(PremiumregistrierungRequest request) {
            return okOrNull(latest(state.getPremiumregistrierungen(request.getBnr())));
        }

        @Override
        public RestResponse getOpenPremiumregistrationForBnr(PremiumregistrierungRequest request) {
            List<PREMIUMREGISTRIERUNGSTATUS> open = PremiumstatusUtil.getListeMitOffenenStatus();
            return ok(null, state.getPremiumregistrierungen(request.getBnr()).stream().filter(p -> open.contains(p.getStatus()))
                    .collect(Collectors.toList()));
        }

        /** Takes over what the client may change on a registration: status and the notice flags. */
        @Override
        public RestResponse updatePremiumregistrierung(PremiumregistrierungRequest request) {
            Premiumregistrierung in = request.getPremiumregistrierung();
            synchronized (state) {
                Premiumregistrierung p = in == null ? null : state.premiumregistrierungen.stream()
                        .filter(x -> x.getPremiumregistrierungRsn().equals(in.getPremiumregistrierungRsn())).findFirst().orElse(null);
                if (p == null) {
                    return failed(null);
                }
                p.setStatus(in.getStatus());
                p.setZeigeDokumentenHinweis(in.getZeigeDokumentenHinweis());
                p.setKommentar(in.getKommentar());
                return ok(null, p);
            }
        }

        @Override
        public RestResponse cancelPremiumRegistrierungByBenutzer(PremiumregistrierungRequest request) {
            synchronized (state) {
                Premiumregistrierung p = byGuid(request.getData());
                if (p == null) {
                    return failed(null);
                }
                p.setVomBenutzerAbgebrochen("1");
                p.setStatus(PREMIUMREGISTRIERUNGSTATUS.MARKIERT_ZUM_LOESCHEN);
                return ok(null, p);
            }
        }

        @Override
        public RestResponse hidePremiumRegistrierung(PremiumregistrierungRequest request) {
            synchronized (state) {
                Premiumregistrierung p = byGuid(request.getData());
                if (p == null) {
                    return failed(null);
                }
                p.setZeigeDokumentenHinweis("0");
                // hidden: the status view shows the user status again (StatusViewController.showUserStatus)
                p.setVomBenutzerAbgebrochen(null);
                return ok(null, p);
            }
        }

        /** The administrator proposes premium for one of the company's users. */
        @Override
        public RestResponse saveRegistration(PremiumregistrierungRequest request) {
            Benutzer b = state.findBenutzer(request.getBenutzerId());
            if (b == null || !b.getBnr().equals(request.getBnr())) {
                return failed(null);
            }
            synchronized (state) {
                Premiumregistrierung p = new Premiumregistrierung();
                p.setPremiumregistrierungRsn(state.nextId());
                p.setBetriebsnummer(request.getBnr());
                p.setBenutzerId(b.getBenutzerId());
                p.setGuid(java.util.UUID.randomUUID().toString());
                p.setErstelltAm(new Date());
                p.setStatus(PREMIUMREGISTRIERUNGSTATUS.VORSCHLAG);
                state.premiumregistrierungen.add(p);
                return ok(null, p);
            }
        }
    }

    public static class PremiumstatusResource implements IPremiumstatusService {
        private final ServerState state;

        PremiumstatusResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getPremiumStatusByBnr(BenutzerRequest request) {
            String bnr = request.getBnr() != null ? request.getBnr() : request.getBenutzer() == null ? null : request.getBenutzer().getBnr();
            synchronized (state) {
                return okOrNull(state.premiumstatus.get(bnr));
            }
        }

        @Override
        public RestResponse getValidPremiumstatusCount(BenutzerRequest request) {
            synchronized (state) {
                return ok(null, state.premiumstatus.keySet().stream().filter(state::isPremium).count());
            }
        }
    }

    public static class PremiumaktionResource implements IPremiumaktionService {
        private final ServerState state;

        PremiumaktionResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getPremiumaktionen(PremiumaktionRequest request) {
            return ok(null, state.getCurrentPremiumaktion());
        }
    }

    /** The invoice whose number the request carries in data. */
    public static class RechnungResource implements IRechnungService {
        private final ServerState state;

        RechnungResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getByRechnungRsn(BenutzerRequest request) {
            synchronized (state) {
                try {
                    return okOrNull(state.rechnungen.get(Long.valueOf(request.getData())));
                } catch (NumberFormatException e) {
                    return failed(null);
                }
            }
        }
    }

    public static class RechnungsanschriftResource implements IRechnungsanschriftService {
        private final ServerState state;

        RechnungsanschriftResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getRechnungsanschriftByBnr(RechnungsanschriftRequest request) {
            synchronized (state) {
                return ok(null, state.rechnungsanschriften.get(request.getBnr()));
            }
        }
    }

    public static class VorschlagRechnungsanschriftResource implements IVorschlagRechnungsanschriftService {
        private final ServerState state;

        VorschlagRechnungsanschriftResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request) {
            synchronized (state) {
                return okOrNull(state.vorschlaege.get(request.getBnr()));
            }
        }

        @Override
        public RestResponse saveVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request) {
            if (request.getBnr() == null || request.getVorschlagRechnungsanschrift() == null) {
                return failed(null);
            }
            synchronized (state) {
                state.vorschlaege.put(request.getBnr(), request.getVorschlagRechnungsanschrift());
            }
            return ok(null, request.getVorschlagRechnungsanschrift());
        }

        @Override
        public RestResponse deleteVorschlagRechnungsanschriftByBnr(VorschlagRechnungsanschriftRequest request) {
            synchronized (state) {
                VorschlagRechnungsanschrift removed = state.vorschlaege.remove(request.getBnr());
                return removed == null ? failed(null) : ok(null, removed);
            }
        }
    }
}
