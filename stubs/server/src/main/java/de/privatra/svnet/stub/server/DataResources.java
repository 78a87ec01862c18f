// Stand-in for the server, written from the client's contracts (de.privatra.svnet.common rest.interfaces and their callers).
package de.privatra.svnet.stub.server;

import static de.privatra.svnet.stub.server.Answers.failed;
import static de.privatra.svnet.stub.server.Answers.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import de.privatra.svnet.common.ContactFormData;
import de.privatra.svnet.common.ExceptionContainer;
import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.local.db.SyncMetaDaten;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.ISyncMetaDaten;
import de.privatra.svnet.common.persistence.model.Posteingang;
import de.privatra.svnet.common.rest.JsonFile;
import de.privatra.svnet.common.rest.interfaces.IAnzahlMeldungenService;
import de.privatra.svnet.common.rest.interfaces.IContactFormRestService;
import de.privatra.svnet.common.rest.interfaces.IEmailService;
import de.privatra.svnet.common.rest.interfaces.IExceptionHandlingService;
import de.privatra.svnet.common.rest.interfaces.IParameterRestService;
import de.privatra.svnet.common.rest.interfaces.IPosteingangRestService;
import de.privatra.svnet.common.rest.interfaces.ISupportFormularComfortRestService;
import de.privatra.svnet.common.rest.interfaces.ISupportFormularStandardRestService;
import de.privatra.svnet.common.rest.interfaces.ISyncService;
import de.privatra.svnet.common.rest.request.EmailRequest;
import de.privatra.svnet.common.rest.request.ParameterRequest;
import de.privatra.svnet.common.rest.request.PostEingangRequest;
import de.privatra.svnet.common.rest.request.SyncRequest;
import de.privatra.svnet.common.rest.response.ParameterResponse;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;

/**
 * Parameters, sync data, inbox, report counts, mails, contact and support forms, exceptions.
 */
final class DataResources {

    private DataResources() {
    }

    public static class ParameterResource implements IParameterRestService {
        private final ServerState state;

        ParameterResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public ParameterResponse getList() {
            ParameterResponse r = Answers.answer(new ParameterResponse(), ResponseStatus.OK, null, null);
            r.setParameterList(state.getParameters());
            return r;
        }

        @Override
        public ParameterResponse getSingle(ParameterRequest request) {
            String value = state.getParameter(request.getParamKey());
            ParameterResponse r = Answers.answer(new ParameterResponse(), value == null ? ResponseStatus.FAILED : ResponseStatus.OK, null, null);
            Map<String, String> map = new HashMap<>();
            if (value != null) {
                map.put(request.getParamKey(), value);
            }
            r.setParameterList(map);
            return r;
        }
    }

    /** The sync types and rows come from sync.properties; a key/value type names its two columns. */
    public static class SyncResource implements ISyncService {
        private final ServerState state;

        SyncResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public List<? extends ISyncMetaDaten> getMetaData() {
            return state.getSyncTypes().stream().map(t -> new SyncMetaDaten(t, state.getDataDate())).collect(Collectors.toList());
        }

        @Override
        public RestResponse getData(String type) {
            String rows = state.getSyncData(type);
            if (rows == null) {
                return failed(type);
            }
            RestResponse r = ok(null, null);
            r.setData(rows);
            return r;
        }

        @Override
        public RestResponse getDataKeyValue(SyncRequest request) {
            String rows = state.getSyncData(request.getType());
            List<String> columns = Arrays.asList(state.setting("sync." + request.getType() + ".columns").split(","));
            if (rows == null || !columns.equals(Arrays.asList(request.getKeyColumn(), request.getValueColumn()))) {
                return failed(request.getType());
            }
            List<?> pairs = Answers.read(rows, List.class);
            return ok(pairs, null);
        }
    }

    /** New messages of the company of the requesting user; markAsRead stamps the ones the client took. */
    public static class PosteingangResource implements IPosteingangRestService {
        private final ServerState state;

        PosteingangResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getList(PostEingangRequest request) {
            Benutzer b = request.getBenutzer();
            if (b == null || state.findBenutzer(b.getBnr(), b.getName()) == null) {
                return failed(null);
            }
            synchronized (state) {
                return ok(null, state.posteingang.stream().filter(p -> b.getBnr().equals(p.getRegBN()) && p.getLesedatum() == null)
                        .collect(Collectors.toList()));
            }
        }

        @Override
        public RestResponse markAsRead(PostEingangRequest request) {
            Posteingang[] read = Answers.read(request.getData() == null ? "[]" : request.getData(), Posteingang[].class);
            Set<String> uids = Arrays.stream(read).map(Posteingang::getUid).collect(Collectors.toSet());
            int count = 0;
            synchronized (state) {
                for (Posteingang p : state.posteingang) {
                    if (uids.contains(p.getUid()) && p.getLesedatum() == null) {
                        p.setLesedatum(new Date());
                        count++;
                    }
                }
            }
            return ok(count, null);
        }
    }

    /** data holds the number of reports the company sent, as a plain decimal string. */
    public static class AnzahlMeldungenResource implements IAnzahlMeldungenService {
        private final ServerState state;

        AnzahlMeldungenResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse getAnzahlMeldungenByBnr(String bnr) {
            RestResponse r = ok(null, null);
            synchronized (state) {
                r.setData(String.valueOf(state.anzahlMeldungen.getOrDefault(bnr, 0)));
            }
            return r;
        }
    }

    public static class EmailResource implements IEmailService {
        private final ServerState state;

        EmailResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse sendEmail(EmailRequest request) {
            if (Answers.isBlank(request.getTo())) {
                return failed(null);
            }
            state.sendMail(request.getTo(), request.getSubject(), request.getText());
            return ok(null, null);
        }
    }

    public static class ContactFormResource implements IContactFormRestService {
        private final ServerState state;

        ContactFormResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse send(ContactFormData data) {
            if (Answers.isBlank(data.getMail()) || Answers.isBlank(data.getRequest())) {
                return failed(null);
            }
            state.receive(data);
            state.sendMail(state.setting("mail.support"), data.getTopicSummary(), data.getRequest());
            return ok(null, null);
        }
    }

    public static class SupportStandardResource implements ISupportFormularStandardRestService {
        private final ServerState state;

        SupportStandardResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse send(SupportFormularData data) {
            if (Answers.isBlank(data.getMail()) || Answers.isBlank(data.getRequest())) {
                return failed(null);
            }
            state.receive(data);
            state.sendMail(state.setting("mail.support"), data.getBetriebsnummer() + " " + data.getFirmenname(), data.getRequest());
            return ok(null, null);
        }
    }

    /** Checks the attachments' MIME types against the server's lists before taking the request. */
    public static class SupportComfortResource implements ISupportFormularComfortRestService {
        private final ServerState state;

        SupportComfortResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        /** A type the client could not name (Files.probeContentType gives none, e.g. for .log) is judged by the file name. */
        private static boolean allowed(JsonFile f, String list, String endings) {
            return f == null || (f.getMimeType() != null ? Arrays.asList(list.split(",")).contains(f.getMimeType())
                    : f.getName() != null && Arrays.stream(endings.split(",")).anyMatch(f.getName().toLowerCase()::endsWith));
        }

        @Override
        public RestResponse send(SupportFormularData data) {
            if (!allowed(data.getLogFile(), state.setting("support.logMimeTypes"), state.setting("support.logEndings"))) {
                return ok(RESPONSE_MIMETYPE_LOG_FAILED, null);
            }
            List<JsonFile> screens = new ArrayList<>(Arrays.asList(data.getScreenFile1(), data.getScreenFile2(), data.getScreenFile3()));
            screens.removeAll(Collections.singleton(null));
            for (JsonFile f : screens) {
                if (!allowed(f, state.setting("support.screenMimeTypes"), state.setting("support.screenEndings"))) {
                    return ok(RESPONSE_MIMETYPE_SCREENSHOT_FAILED, null);
                }
            }
            state.receive(data);
            screens.add(0, data.getLogFile());
            String names = screens.stream().filter(f -> f != null).map(JsonFile::getName).collect(Collectors.joining(", "));
            state.sendMail(state.setting("mail.support"), data.getBetriebsnummer() + " " + data.getFirmenname(),
                    data.getRequest() + (names.isEmpty() ? "" : String.format(state.setting("mail.supportAnhaenge"), names)));
            return ok(RESPONSE_SEND_OK, null);
        }
    }

    public static class ExceptionHandlingResource implements IExceptionHandlingService {
        private final ServerState state;

        ExceptionHandlingResource(ServerState state) {
            this.state = state;
        }

        @Override
        public String isAvailable(String xForwardedFor) {
            return Answers.available(this);
        }

        @Override
        public RestResponse sendException(ExceptionContainer exceptionContainer) {
            state.receive(exceptionContainer);
            return ok(null, null);
        }
    }
}
