package de.privatra.svnet.common;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Klasse zur De/Serialisierung von JSon-Objekten.
 *
 */
public class JSonMapper {

  /**
   * Shared mappers. Every method is static synchronized, so all calls through this class run one
   * at a time.
   */
  private static ObjectMapper serializeMapper = new ObjectMapper();
  private static ObjectMapper deSerializeMapper = new ObjectMapper();

  /**
   * Malformed JSON or JSON that does not fit classType surfaces as an IOException, since Jackson's
   * processing exceptions extend it.
   */
  public synchronized static <T> T deserialize(String string, Class<T> classType) throws IOException {
    T result = null;
    result = deSerializeMapper.readValue(string, classType);
    return result;
  }

  /**
   * Interessant für die Deserialisierung von generischem JSON-Code.
   *
   * @param   type
   * @param   jsonPacket
   * @return
   * @throws  Exception
   */
  public synchronized static <T> T fromJSON(final TypeReference<T> type, final String jsonPacket) throws Exception {
    T data = null;
    // Builds a fresh ObjectMapper on every call, so settings of the shared mappers do not apply
    // here.
    data = new ObjectMapper().readValue(jsonPacket, type);
    return data;
  }

  /**
   * Interessant für die Deserialisierung von generischem JSON-Code.
   * Ist zur generischen Seriealisierung von Childklassen interessant.
   * Man präpariert einen ObjectMapper mit den übergebenen Modulen und teilt über diese die Typen mit.
   *
   * @param   type
   * @param   jsonPacket
   * @param   module
   * @return
   * @throws  Exception
   */
  public synchronized static <T> T fromJSON(final TypeReference<T> type, final String jsonPacket, Module... module) throws Exception {
    T data = null;
    ObjectMapper om = new ObjectMapper();
    // These modules apply only to this call's mapper. A module that declares subtypes, for
    // example, lets an abstract target type be resolved.
    om.registerModules(module);
    data = om.readValue(jsonPacket, type);
    return data;
  }

  public synchronized static String serialize(Object obj) throws IOException {
    String result = "";
    result = serializeMapper.writeValueAsString(obj);
    return result;
  }

}
