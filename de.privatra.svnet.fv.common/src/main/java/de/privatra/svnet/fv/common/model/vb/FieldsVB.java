/*
 * Accumulates a pipe-separated record in toStringStr. Each addFieldToResultString call turns its
 * value into text, escapes it and appends it with a trailing "|". Callers must call
 * buildNewResultString before building a new record, because otherwise the buffer keeps growing
 * across calls.
 */
package de.privatra.svnet.fv.common.model.vb;

import de.privatra.svnet.fv.common.utils.BsslStringBuilderUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

public class FieldsVB {

  public void buildNewResultString() {
    toStringStr = "";
  }

  private String cleanString(String field) {

    // Percent is escaped before the pipe so that the %2 written for a pipe is not escaped again;
    // for example, "5%|x" becomes "5%1%2x".
    String result = field.replace("%", "%1");
    result = result.replace("|", "%2");

    return result;
  }

  String toStringStr = "";

  public String getResultString() {
    return toStringStr;
  }

  public void addFieldToResultString(String field) {
    if (field != null) {
      toStringStr += cleanString(nz(field));
    }
    // The separator is appended even for null, so adding "a|b" and then null yields "a%2b||".
    toStringStr += "|";
  }

  public void addFieldToResultString(Boolean field) {
    if (field != null) {
      if (field) {
        // True is written as -1 and false as 0, while null becomes an empty field.
        addFieldToResultString("-1");
      } else {
        addFieldToResultString("0");
      }
    } else {
      addFieldToResultString("");
    }
  }

  public void addJaNeinFieldToResultString(String fieldId, String value) {
    Map<String, String> fieldIdToValueMap = Collections.singletonMap(fieldId, value);
    addFieldToResultString(BsslStringBuilderUtils.getResultForEmptyYesNoField(fieldIdToValueMap, fieldId));
  }

  public void addFieldToResultString(Long field) {
    if (field == null) {
      addFieldToResultString("");
    } else {
      addFieldToResultString(Long.toString(field));
    }
  }

  public void addFieldToResultString(BigDecimal field) {
    if (field == null) {
      addFieldToResultString("");
    } else {
      addFieldToResultString(field.toString());
    }
  }

  public void addFieldToResultString(Integer field) {
    if (field == null) {
      addFieldToResultString("");
    } else {
      addFieldToResultString(Integer.toString(field));
    }
  }

  public String nz(String text) {
    if (text == null) {
      return "";
    } else {
      return text;
    }
  }
}
