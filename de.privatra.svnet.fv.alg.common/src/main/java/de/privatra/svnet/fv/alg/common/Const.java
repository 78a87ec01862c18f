/*
 * Holds the string constants of the ALG procedure: its id, the three form ids with their matching
 * BSSL procedure numbers, the REST paths for sending and validating, and shared form field names.
 */
package de.privatra.svnet.fv.alg.common;

public class Const {

   /**
    * VERFAHREN_ID also forms the REST base path, so ALG_REST_BASE_URL is "/fv/alg" and
    * REST_URL_SEND becomes "/fv/alg/send".
    */
   public static final String VERFAHREN_ID = "alg";
   public static final String FORMULAR_AB_ID = "alg_ab";
   public static final String FORMULAR_EU_ID = "alg_eu";
   public static final String FORMULAR_NE_ID = "alg_ne";
   
   /**
    * There is one BSSL procedure number per form id, in the same order: AB is 15, EU is 16 and NE
    * is 17.
    */
   public static final String BSSL_VERFAHRENSNUMMER_AB = "15";
   public static final String BSSL_VERFAHRENSNUMMER_EU = "16";
   public static final String BSSL_VERFAHRENSNUMMER_NE = "17";
   
    public static final String ALG_REST_BASE_URL = "/fv/" + VERFAHREN_ID;
    public static final String SEND = "/send";
    public static final String VALIDATE = "/validate";

    /** URL zum Senden eines ALG Formulars */
    public static final String REST_URL_SEND = ALG_REST_BASE_URL + SEND;
    /** URL zum Validieren eines ALG Formulars */
    public static final String REST_URL_VALIDATE = ALG_REST_BASE_URL + VALIDATE;

   /**
    * Enthält Formularfeldnamen, die für alle Formulare gleich benutzt werden.
    */
   public interface Formular {
      public static final String ANSPRECHPARTNER_NAME_ENTGELT = "ansprechpartnerNameEntgelt";
      public static final String ANSPRECHPARTNER_TEL_ENTGELT = "ansprechpartnerTelefonEntgelt";
      public static final String ANSPRECHPARTNER_EMAIL_ENTGELT = "ansprechpartnerEMailEntgelt";
      public static final String ANSPRECHPARTNER_NAME_PERSONAL = "ansprechpartnerNamePersonal";
      public static final String ANSPRECHPARTNER_TEL_PERSONAL = "ansprechpartnerTelefonPersonal";
      public static final String ANSPRECHPARTNER_EMAIL_PERSONAL = "ansprechpartnerEMailPersonal";
   }

   /**
    * The private constructor means the class is never instantiated and serves only as a holder of
    * static constants.
    */
   private Const() {
   }

}
