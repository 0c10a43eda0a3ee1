// Stand-in backend replacing the app's real backend for local runs and tests: a tiny JSON reader and writer (plain JDK, so the server also runs outside Android).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into Map (objects, key order kept), List, String, Long or Double, Boolean and
 * null; writes the same kinds back.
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
		p.ws();
		if (p.i != p.s.length()) {
			throw p.error("trailing text");
		}
		return v;
	}

	private RuntimeException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private Object value() {
		ws();
		if (i >= s.length()) {
			throw error("unexpected end");
		}
		char c = s.charAt(i);
		switch (c) {
			case '{': {
				i++;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					ws();
					String k = string();
					ws();
					expect(':');
					m.put(k, value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect('}');
						return m;
					}
				}
			}
			case '[': {
				i++;
				List<Object> l = new ArrayList<Object>();
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect(']');
						return l;
					}
				}
			}
			case '"':
				return string();
			default:
				if (s.startsWith("true", i)) {
					i += 4;
					return Boolean.TRUE;
				}
				if (s.startsWith("false", i)) {
					i += 5;
					return Boolean.FALSE;
				}
				if (s.startsWith("null", i)) {
					i += 4;
					return null;
				}
				return number();
		}
	}

	private void expect(char c) {
		if (i >= s.length() || s.charAt(i) != c) {
			throw error("expected '" + c + "'");
		}
		i++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) {
				throw error("open string");
			}
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			if (c == '\\') {
				char e = s.charAt(i++);
				switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u':
						b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
						break;
					default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
	}

	private Object number() {
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String n = s.substring(start, i);
		if (n.isEmpty()) {
			throw error("unexpected character");
		}
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0) {
			return Double.valueOf(n);
		}
		return Long.valueOf(n);
	}

	/** Writes maps, lists, strings, numbers, booleans and null as JSON text. */
	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				quote(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(o, b);
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(v.toString(), b);
		}
	}

	private static void quote(String s, StringBuilder b) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c == '\n') {
				b.append("\\n");
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}
}
