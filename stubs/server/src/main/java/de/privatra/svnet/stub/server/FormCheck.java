// Stand-in for the server, written from the client's contracts (the fv I*SendValidate interfaces and their callers).
package de.privatra.svnet.stub.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.privatra.svnet.common.authorization.BNCheck;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;

/**
 * The checks of one form report (the client's flat JSON: field id to value): each rule that fails adds an error
 * or a warning naming its field. {@link #answer()} gives the RueckMeldung with the data carried back; a send
 * without errors also carries the next TAN of the procedure and hands the report to the state as accepted.
 */
final class FormCheck {

    final Map<String, Object> data;
    final RueckMeldung r = new RueckMeldung();

    private FormCheck(Map<String, Object> data, String xForwardedFor) {
        this.data = data;
        r.setRemoteIP(Answers.callerIp(xForwardedFor));
    }

    /** The data of the request, or null when it is no JSON object (the answer is then FAILED). */
    @SuppressWarnings("unchecked")
    static FormCheck of(String json, String xForwardedFor) {
        try {
            Map<String, Object> data = Answers.read(json, Map.class);
            return data == null ? null : new FormCheck(data, xForwardedFor);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static RueckMeldung failed(String xForwardedFor) {
        RueckMeldung r = new RueckMeldung();
        r.setRemoteIP(Answers.callerIp(xForwardedFor));
        return Answers.answer(r, ResponseStatus.FAILED, null, null);
    }

    String text(String field) {
        Object v = data.get(field);
        return v == null ? null : v.toString().trim();
    }

    boolean isBlank(String field) {
        return Answers.isBlank(text(field));
    }

    boolean isChecked(String field) {
        String v = text(field);
        return "true".equalsIgnoreCase(v) || "1".equals(v) || "J".equalsIgnoreCase(v);
    }

    void error(String field, String text) {
        r.getFehler().add(entry(RueckmeldungsFehlerWarnungInfos.ERROR, field, text));
    }

    void warning(String field, String text) {
        r.getWarnungen().add(entry(RueckmeldungsFehlerWarnungInfos.WARNING, field, text));
    }

    void required(String... fields) {
        for (String field : fields) {
            if (isBlank(field)) {
                error(field, "Das Feld muss angegeben werden.");
            }
        }
    }

    /** The date of the field in the pattern (yyyyMMdd, yyyyMM), strictly; an error if it is given but invalid. */
    Date date(String field, String pattern) {
        String value = text(field);
        if (Answers.isBlank(value)) {
            return null;
        }
        Date d = parse(value, pattern);
        if (d == null) {
            error(field, pattern.length() == 8 ? "Das Datum ist ungültig (JJJJMMTT)." : "Der Monat ist ungültig (JJJJMM).");
        }
        return d;
    }

    /** Both dates valid and the end before the begin: an error on the end field. */
    void order(String from, String to, String pattern) {
        Date begin = parse(text(from), pattern);
        Date end = parse(text(to), pattern);
        if (begin != null && end != null && end.before(begin)) {
            error(to, "Das Ende liegt vor dem Beginn.");
        }
    }

    /** The amount of the field (1234,56 or 1234.56); an error if it is given but no amount. */
    BigDecimal amount(String field) {
        String value = text(field);
        if (Answers.isBlank(value)) {
            return null;
        }
        if (!value.matches("\\d{1,9}([,.]\\d{1,2})?")) {
            error(field, "Der Betrag ist ungültig (z. B. 1234,56).");
            return null;
        }
        return new BigDecimal(value.replace(',', '.'));
    }

    void betriebsnummer(String field) {
        if (!isBlank(field) && !BNCheck.checkBNField(text(field))) {
            error(field, "Die Betriebsnummer ist ungültig.");
        }
    }

    void versicherungsnummer(String field) {
        if (!isBlank(field) && !text(field).matches("\\d{8}[A-Z]\\d{3}")) {
            error(field, "Die Versicherungsnummer ist ungültig.");
        }
    }

    /** Months from begin to end (a started month counts), or -1. */
    static int months(Date begin, Date end) {
        if (begin == null || end == null) {
            return -1;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(begin);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        int months = (e.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        return e.get(Calendar.DAY_OF_MONTH) >= b.get(Calendar.DAY_OF_MONTH) ? months + 1 : months;
    }

    RueckMeldung answer() {
        return Answers.answer(r, ResponseStatus.OK, null, data);
    }

    /** The answer of a send: without errors the request is received, the next TAN given and the report accepted. */
    RueckMeldung send(ServerState state, Object request, Benutzer benutzer, AtomicInteger tan) {
        if (r.hasErrors()) {
            return answer();
        }
        state.receive(request);
        r.setTan(tan.incrementAndGet());
        data.put("tan", String.valueOf(r.getTan()));
        state.accepted(request, benutzer, data, r);
        return answer();
    }

    private static RueckmeldungsFehlerWarnungInfos entry(int type, String field, String text) {
        RueckmeldungsFehlerWarnungInfos e = new RueckmeldungsFehlerWarnungInfos();
        e.setType(type);
        e.setFeldName(field);
        e.setFeldIndex(-1);
        e.setText(text);
        return e;
    }

    private static Date parse(String value, String pattern) {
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
