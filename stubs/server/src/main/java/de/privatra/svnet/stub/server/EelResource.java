// Stand-in for the server, written from the client's contracts (IEelSendValidate and EelController).
package de.privatra.svnet.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import de.privatra.svnet.common.rest.response.RueckMeldung;
import de.privatra.svnet.fv.eel.common.interfaces.IEelSendValidate;
import de.privatra.svnet.fv.eel.common.request.EelRequest;

/**
 * Certificates for wage replacement benefits (EEL, form eel_m01). Rules: required fields, the reason (01-03 sickness
 * and maternity benefits of the health insurance, 11/12 injury benefits paid by the health insurance for the accident
 * insurance, 21 injury benefit of the accident insurance, 31 transition allowance of the pension insurance) and what
 * it needs (begin of the incapacity or of the protection period, accident day), the receiver the client sets in
 * "empfaengerUnfallversicherung" (11/12: 66667777, 31: 76641777, 21: 22672327 general or 47056789 agricultural
 * accident insurance), dates and their order, amounts (net not above gross), company numbers.
 */
public class EelResource extends FormChecks implements IEelSendValidate {

    static final List<String> REQUIRED = Arrays.asList("firmaBetriebsnummer", "firmaName1", "firmaStrasse",
            "firmaPostleitzahl", "firmaOrt", "personName", "personVorname", "personGeburtsdatum",
            "betriebsnummerKrankenkasse", "abgabegrund", "letzterEntgeltZeitraumBeginn1", "letzterEntgeltZeitraumEnde1",
            "bruttoArbeitsentgelt", "nettoArbeitsentgelt");

    static final List<String> REASONS = Arrays.asList("01", "02", "03", "11", "12", "21", "31");

    static final List<String> DATES = Arrays.asList("personGeburtsdatum", "beginnArbeitsunf", "beginnSchutzfrist",
            "unfallTag", "letzterEntgeltZeitraumBeginn1", "letzterEntgeltZeitraumEnde1");

    EelResource(ServerState state) {
        super(state, 1000000);
    }

    @Override
    public String isAvailable(String xForwardedFor) {
        return Answers.available(this);
    }

    @Override
    public RueckMeldung validate(EelRequest request, String xForwardedFor) {
        return validate(request.getData(), xForwardedFor);
    }

    @Override
    public RueckMeldung send(EelRequest request, String xForwardedFor) {
        return send(request, request.getData(), request.getBenutzer(), xForwardedFor);
    }

    @Override
    void check(Map<String, Object> data, RueckMeldung r) {
        List<String> required = new ArrayList<>(REQUIRED);
        String reason = text(data, "abgabegrund");
        if (!Answers.isBlank(reason) && !REASONS.contains(reason)) {
            error(r, "abgabegrund", "Der Abgabegrund ist unbekannt.");
        }
        required.add("03".equals(reason) ? "beginnSchutzfrist" : "beginnArbeitsunf");
        boolean accident = Arrays.asList("11", "12", "21").contains(reason);
        if (accident) {
            required.add("unfallTag");
        }
        required(r, data, required);

        String receiver = text(data, "empfaengerUnfallversicherung");
        List<String> expected = "21".equals(reason) ? Arrays.asList("22672327", "47056789")
                : "31".equals(reason) ? Arrays.asList("76641777")
                : accident ? Arrays.asList("66667777") : null;
        if (expected != null && !expected.contains(receiver)) {
            error(r, "bbnruvChoice", "Der Empfänger passt nicht zum Abgabegrund.");
        }

        dates(r, data, "yyyyMMdd", DATES);
        order(r, data, "letzterEntgeltZeitraumBeginn1", "letzterEntgeltZeitraumEnde1", "Das Ende liegt vor dem Beginn.");
        Date accidentDay = date(text(data, "unfallTag"), "yyyyMMdd");
        Date begin = date(text(data, "beginnArbeitsunf"), "yyyyMMdd");
        if (accident && accidentDay != null && begin != null && accidentDay.after(begin)) {
            error(r, "unfallTag", "Der Unfalltag liegt nach dem Beginn der Arbeitsunfähigkeit.");
        }
        amounts(r, data, Arrays.asList("bruttoArbeitsentgelt", "nettoArbeitsentgelt"));
        Double brutto = amount(text(data, "bruttoArbeitsentgelt"));
        Double netto = amount(text(data, "nettoArbeitsentgelt"));
        if (brutto != null && netto != null && netto > brutto) {
            error(r, "nettoArbeitsentgelt", "Das Nettoarbeitsentgelt ist höher als das Bruttoarbeitsentgelt.");
        }
        betriebsnummern(r, data, Arrays.asList("firmaBetriebsnummer", "betriebsnummerKrankenkasse"));
        versicherungsnummer(r, data, "personVersicherungsnummer");
    }
}
