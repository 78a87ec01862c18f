/*
 * Exercises the static methods of JSonMapper. The first test covers a RestResponse round trip with
 * a nested fail hint, a generic Map read, and a typed list read through a TypeReference. It also
 * checks that truncated JSON and an unknown enum name are rejected as IOException. The second test
 * shows that an interface element type can be read only when a Jackson module maps it to a
 * concrete class.
 */
package de.privatra.svnet.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.privatra.svnet.common.rest.request.IRestRequest;
import de.privatra.svnet.common.rest.request.PostEingangRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.RestResponseFailData;

class JSonMapperTest {

  @Test
  void serializesAndReadsBackProjectTypes() throws Exception {
    RestResponse response = new RestResponse();
    response.setStatus(ResponseStatus.FAILED_USER);
    response.setData("{\"a\":[1,2]}");
    RestResponseFailData fail = new RestResponseFailData();
    fail.setHinweis("Bitte erneut anmelden");
    response.setRestResponseFailData(fail);

    String json = JSonMapper.serialize(response);
    RestResponse back = JSonMapper.deserialize(json, RestResponse.class);
    assertEquals(ResponseStatus.FAILED_USER, back.getStatus());
    // data is a String field, so the embedded JSON must come back as the same text and not as a
    // parsed object.
    assertEquals("{\"a\":[1,2]}", back.getData());
    assertEquals("Bitte erneut anmelden", back.getRestResponseFailData().getHinweis());

    // the generic form the controllers use for the flat form data, nested JSON kept as a map
    Map<String, Object> map = JSonMapper.deserialize("{\"BNR\":\"12345678\",\"ORG\":{\"x\":1}}", Map.class);
    assertEquals("12345678", map.get("BNR"));
    // Nested objects become maps and small whole numbers become Integer, so the value equals
    // Map.of("x", 1).
    assertEquals(Map.of("x", 1), map.get("ORG"));

    // The TypeReference keeps the element type that erasure would drop, so both array entries
    // become RestResponse objects and not maps.
    List<RestResponse> list = JSonMapper.fromJSON(new TypeReference<List<RestResponse>>() {}, "[" + json + "," + json + "]");
    assertEquals(ResponseStatus.FAILED_USER, list.get(1).getStatus());

    assertThrows(IOException.class, () -> JSonMapper.deserialize("{\"status\":", RestResponse.class));
    // The JSON here is well-formed, yet the read still fails because status names no
    // ResponseStatus constant.
    assertThrows(IOException.class, () -> JSonMapper.deserialize("{\"status\":\"UNBEKANNT\"}", RestResponse.class));
  }

  @Test
  void modulesResolveAbstractTypes() throws Exception {
    String json = "[{\"data\":\"d\",\"version\":\"1.2.3\"}]";
    // Without a mapping Jackson cannot instantiate the interface IRestRequest, so this read must
    // throw.
    assertThrows(Exception.class, () -> JSonMapper.fromJSON(new TypeReference<List<IRestRequest>>() {}, json));

    SimpleModule mod = new SimpleModule("deserializer");
    // The module maps every IRestRequest in the input to PostEingangRequest, so the version field
    // lands in that class.
    mod.addAbstractTypeMapping(IRestRequest.class, PostEingangRequest.class);
    List<IRestRequest> requests = JSonMapper.fromJSON(new TypeReference<List<IRestRequest>>() {}, json, mod);
    assertInstanceOf(PostEingangRequest.class, requests.get(0));
    assertEquals("1.2.3", requests.get(0).getVersion());
  }
}
