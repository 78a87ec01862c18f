grammar Hannibal;

// The package comes from the folder (antlr4-maven-plugin passes -package), so no package line here.
// Evaluation happens in the actions while parsing: Scriptinator only calls progr() and then reads
// isFile and result.

@parser::header {
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
}

@parser::members {
  /** Set by file(name): the script names a file under Scripts/ that is to be run instead. */
  public boolean isFile = false;

  /** The value of the script as a String; with isFile, the name of the file. */
  public Object result;

  private static String text(final Object value) {
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).stripTrailingZeros().toPlainString();
    }
    return String.valueOf(value);
  }

  private static BigDecimal num(final Object value) {
    return (BigDecimal) value;
  }

  private Object call(final String name, final List<Object> args) {
    switch (name) {
      case "file":
        isFile = true;
        return text(args.get(0));
      case "concat":
        final StringBuilder sb = new StringBuilder();
        for (final Object arg : args) {
          sb.append(text(arg));
        }
        return sb.toString();
      case "upper":
        return text(args.get(0)).toUpperCase();
      case "lower":
        return text(args.get(0)).toLowerCase();
      default:
        throw new IllegalArgumentException("Unbekannte Funktion: " + name);
    }
  }
}

progr
  : expr EOF { result = text($expr.value); }
  ;

function returns [Object value]
  : ID '(' exprlist? ')'
    { $value = call($ID.text, $exprlist.ctx != null ? $exprlist.values : new ArrayList<Object>()); }
  ;

// Alternatives in order of precedence: unary minus, then * and /, then + and -.
// + joins as text as soon as one side is a String.
expr returns [Object value]
  : '-' e=expr { $value = num($e.value).negate(); }
  | a=expr op=('*' | '/') b=expr
    {
      $value = $op.text.equals("*")
        ? num($a.value).multiply(num($b.value))
        : num($a.value).divide(num($b.value), MathContext.DECIMAL64);
    }
  | a=expr op=('+' | '-') b=expr
    {
      if ($op.text.equals("+")) {
        $value = ($a.value instanceof String || $b.value instanceof String)
          ? text($a.value) + text($b.value)
          : num($a.value).add(num($b.value));
      } else {
        $value = num($a.value).subtract(num($b.value));
      }
    }
  | function { $value = $function.value; }
  | NUMBER { $value = new BigDecimal($NUMBER.text); }
  | STRING { $value = $STRING.text.substring(1, $STRING.text.length() - 1); }
  | '(' e=expr ')' { $value = $e.value; }
  ;

exprlist returns [List<Object> values = new ArrayList<Object>()]
  : a=expr { $values.add($a.value); } (',' b=expr { $values.add($b.value); })*
  ;

NUMBER : [0-9]+ ('.' [0-9]+)? ;
STRING : '"' ~["\r\n]* '"' ;
ID     : [a-zA-Z_] [a-zA-Z_0-9]* ;
WS     : [ \t\r\n]+ -> skip ;
