// Stand-in for the server, written from the client's contracts (the procedures' I<X>SendValidate and their callers).
package de.privatra.svnet.stub.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.authorization.BNCheck;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;

/**
 * What the report procedures (EEL, UV-Lohnnachweis, ZAV, ZAA) share: the client sends its flat JSON (field id to
 * value, "ORG" the form's own JSON); validate and send check it by the procedure's rules ({@link #check}), each
 * error naming its field; send without errors records the request, answers with the procedure's next TAN (also in
 * the data as "tan") and hands the report to the state as accepted (counted, a message into the company's inbox).
 */
abstract class FormChecks {

    final ServerState state;

    /** The last TAN given; send counts it up. Each procedure has its own range. */
    private final AtomicInteger tan;

    FormChecks(ServerState state, int lastTan) {
        this.state = state;
        this.tan = new AtomicInteger(lastTan);
    }

    /** The procedure's rules over the flat data: errors and warnings into r. */
    abstract void check(Map<String, Object> data, RueckMeldung r);

    /** What a successful send changes beyond the TAN (e.g. the bookkeeping of an announcement). */
    void sent(Map<String, Object> data) {
    }

    RueckMeldung validate(String json, String xForwardedFor) {
        RueckMeldung r = new RueckMeldung();
        r.setRemoteIP(Answers.callerIp(xForwardedFor));
        Map<String, Object> data = data(json);
        if (data == null) {
            return Answers.answer(r, ResponseStatus.FAILED, null, null);
        }
        check(data, r);
        return Answers.answer(r, ResponseStatus.OK, null, data);
    }

    RueckMeldung send(Object request, String json, Benutzer benutzer, String xForwardedFor) {
        RueckMeldung r = validate(json, xForwardedFor);
        if (r.getStatus() != ResponseStatus.OK || r.hasErrors()) {
            return r;
        }
        state.receive(request);
        r.setTan(tan.incrementAndGet());
        Map<String, Object> data = data(json);
        sent(data);
        data.put("tan", String.valueOf(r.getTan()));
        r.setData(Answers.json(data));
        state.accepted(request, benutzer, data, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(String json) {
        try {
            return json == null ? null : Answers.read(json, Map.class);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static void required(RueckMeldung r, Map<String, Object> data, Iterable<String> fields) {
        for (String field : fields) {
            if (Answers.isBlank(text(data, field))) {
                error(r, field, "Das Feld muss angegeben werden.");
            }
        }
    }

    /** Dates in yyyyMMdd (or the given pattern), strictly. */
    static void dates(RueckMeldung r, Map<String, Object> data, String pattern, Iterable<String> fields) {
        for (String field : fields) {
            if (!Answers.isBlank(text(data, field)) && date(text(data, field), pattern) == null) {
                error(r, field, "Das Datum ist ungültig (" + pattern.replace('y', 'J').replace('d', 'T') + ").");
            }
        }
    }

    /** An end before its begin is an error of the end field. */
    static void order(RueckMeldung r, Map<String, Object> data, String from, String to, String text) {
        Date begin = date(text(data, from), "yyyyMMdd");
        Date end = date(text(data, to), "yyyyMMdd");
        if (begin != null && end != null && end.before(begin)) {
            error(r, to, text);
        }
    }

    static void amounts(RueckMeldung r, Map<String, Object> data, Iterable<String> fields) {
        for (String field : fields) {
            if (!Answers.isBlank(text(data, field)) && amount(text(data, field)) == null) {
                error(r, field, "Der Betrag ist ungültig (z. B. 1234,56).");
            }
        }
    }

    static void betriebsnummern(RueckMeldung r, Map<String, Object> data, Iterable<String> fields) {
        for (String field : fields) {
            if (!Answers.isBlank(text(data, field)) && !BNCheck.checkBNField(text(data, field))) {
                error(r, field, "Die Betriebsnummer ist ungültig.");
            }
        }
    }

    static void versicherungsnummer(RueckMeldung r, Map<String, Object> data, String field) {
        String versNr = text(data, field);
        if (!Answers.isBlank(versNr) && !versNr.matches("\\d{8}[A-Z]\\d{3}")) {
            error(r, field, "Die Versicherungsnummer ist ungültig.");
        }
    }

    static void error(RueckMeldung r, String field, String text) {
        r.getFehler().add(entry(RueckmeldungsFehlerWarnungInfos.ERROR, field, text));
    }

    static void warning(RueckMeldung r, String field, String text) {
        r.getWarnungen().add(entry(RueckmeldungsFehlerWarnungInfos.WARNING, field, text));
    }

    private static RueckmeldungsFehlerWarnungInfos entry(int type, String field, String text) {
        RueckmeldungsFehlerWarnungInfos e = new RueckmeldungsFehlerWarnungInfos();
        e.setType(type);
        e.setFeldName(field);
        e.setFeldIndex(-1);
        e.setText(text);
        return e;
    }

    static String text(Map<String, Object> data, String key) {
        Object v = data.get(key);
        return v == null ? null : v.toString().trim();
    }

    static boolean isTrue(Map<String, Object> data, String key) {
        return "true".equalsIgnoreCase(text(data, key));
    }

    /** An amount as 1234,56 (or 1234.56), or null. */
    static Double amount(String value) {
        if (value == null || !value.matches("\\d{1,9}([,.]\\d{1,2})?")) {
            return null;
        }
        return Double.valueOf(value.replace(',', '.'));
    }

    /** The date in the pattern, strictly, or null. */
    static Date date(String value, String pattern) {
        if (value == null || value.length() != pattern.length()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return f.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
