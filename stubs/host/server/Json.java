package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's cloud server (see CloudServer): a small JSON reader and
 * writer. Objects read as LinkedHashMap, arrays as ArrayList, integral numbers as Long, others as
 * Double; a malformed text throws IllegalArgumentException.
 */
final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
        return v;
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private char next() {
        skip();
        if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
        return s.charAt(i++);
    }

    private Object value() {
        char c = next();
        if (c == '{' || c == '[') {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char close = c == '{' ? '}' : ']';
            if (skip() < s.length() && s.charAt(i) == close) {
                i++;
            } else {
                do {
                    if (close == ']') {
                        l.add(value());
                        continue;
                    }
                    if (next() != '"') throw new IllegalArgumentException("expected a key at " + (i - 1));
                    String k = string();
                    if (next() != ':') throw new IllegalArgumentException("expected : at " + (i - 1));
                    m.put(k, value());
                } while ((c = next()) == ',');
                if (c != close) throw new IllegalArgumentException("expected " + close + " at " + (i - 1));
            }
            return close == '}' ? m : l;
        }
        if (c == '"') return string();
        i--;
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i)) {
                i += w.length();
                return w.equals("null") ? null : Boolean.valueOf(w);
            }
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String num = s.substring(st, i);
        if (num.isEmpty()) throw new IllegalArgumentException("unexpected " + c + " at " + st);
        return num.matches("-?\\d{1,18}") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c == '\\') {
                c = s.charAt(i++);
                int k = "nrtbf".indexOf(c);
                if (k >= 0) c = "\n\r\t\b\f".charAt(k);
                else if (c == 'u') c = (char) Integer.parseInt(s.substring(i, i += 4), 16);
            }
            b.append(c);
        }
        return b.toString();
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map || o instanceof List) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                if (b.charAt(b.length() - 1) != (map ? '{' : '[')) b.append(',');
                if (map) quote(b, String.valueOf(((Map.Entry<?, ?>) e).getKey())).append(':');
                write(b, map ? ((Map.Entry<?, ?>) e).getValue() : e);
            }
            b.append(map ? '}' : ']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            quote(b, o.toString());
        }
    }

    private static StringBuilder quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<' || c == '>') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"');
    }
}
