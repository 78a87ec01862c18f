/*
 * Checks that Scriptinator.execute evaluates expression strings and returns each result as text.
 */
package de.privatra.svnet.common.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScriptinatorTest {

  @Test
  void evaluatesWithPrecedenceAndFunctions() throws Exception {
    // Multiplication binds tighter: 2 * 3 = 6, plus 1 gives 7.
    assertEquals("7", Scriptinator.execute("1 + 2 * 3"));
    assertEquals("9", Scriptinator.execute("(1 + 2) * 3"));
    // Evaluated left to right: (7 - 2) - 1 = 4, not 7 - (2 - 1) = 6.
    assertEquals("4", Scriptinator.execute("7 - 2 - 1"));
    assertEquals("2.5", Scriptinator.execute("10 / 4"));
    // With a string on the left, + concatenates: "a" + 1 gives "a1", then "a12".
    assertEquals("a12", Scriptinator.execute("\"a\" + 1 + 2"));
    assertEquals("x2B", Scriptinator.execute("concat(\"x\", 1 + 1, upper(\"b\"))"));
  }
}
