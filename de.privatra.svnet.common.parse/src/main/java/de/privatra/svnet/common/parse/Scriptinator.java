/*
 * Parses a script with the generated Hannibal lexer and parser and returns the parser's result
 * string. When parsing marks the script as a file reference, the result names a classpath resource
 * under Scripts/, whose text is parsed in turn, so references can chain.
 */
package de.privatra.svnet.common.parse;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Scriptinator {

  private static final Logger LOG = LoggerFactory.getLogger(Scriptinator.class);

  public static String execute(final String script) throws Exception {

    LOG.debug("Script parsen.");

    final ANTLRInputStream input = new ANTLRInputStream(script);

    final HannibalLexer lexer = new HannibalLexer(input);

    final CommonTokenStream tokens = new CommonTokenStream(lexer);

    final HannibalParser parser = new HannibalParser(tokens);

    // Runs the start rule; the isFile and result fields are read only after it.
    parser.progr();

    if (parser.isFile) {
      final StringBuilder sb = new StringBuilder();
      try (
        final InputStreamReader fr = new InputStreamReader(Scriptinator.class
          .getClassLoader().getResourceAsStream("Scripts/" + (String) parser.result));
        final BufferedReader reader = new BufferedReader(fr);
      ) {
        String line = null;
        while ((line = reader.readLine()) != null) {
          sb.append(line).append("\n");
        }
      }
      //recursion
      if (!sb.toString().isEmpty()) {
        return Scriptinator.execute(sb.toString());
      }
    }


    // For a file reference whose resource text is empty, this returns the resource name itself.
    return (String) parser.result;
  }

}
