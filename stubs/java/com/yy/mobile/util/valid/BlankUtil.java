// Stand-in for the host app's validity checks (BlankUtil and its aliases ValidUtil(s), ValidationUtils,
// EmptyCheckUtil, StringUtils...): null/blank/empty tests over strings, collections, maps and arrays,
// equality, size and safe number parsing.
package com.yy.mobile.util.valid;

import com.google.gson.JsonArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class BlankUtil {

    /** Number of elements: chars of a text, entries of a collection, map, array or JSON array; 0 for null. */
    public static int size(Object o) {
        if (o == null) {
            return 0;
        } else if (o instanceof CharSequence) {
            return ((CharSequence) o).length();
        } else if (o instanceof Collection) {
            return ((Collection<?>) o).size();
        } else if (o instanceof Map) {
            return ((Map<?, ?>) o).size();
        } else if (o instanceof JsonArray) {
            return ((JsonArray) o).size();
        } else if (o.getClass().isArray()) {
            return Array.getLength(o);
        }
        return 1;
    }

    public static int sizeOf(Object o) {
        return size(o);
    }

    public static int length(String s) {
        return size(s);
    }

    public static int lengthOf(String s) {
        return size(s);
    }

    /** True for null, an empty text, collection, map or array; any other object is empty only when null. */
    public static Boolean isEmpty(Object o) {
        return size(o) == 0;
    }

    /** Like isEmpty, but a text of only white space is blank too. */
    public static boolean isBlank(Object o) {
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        return isEmpty(o);
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static Boolean isNullOrEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyUser(Object o) {
        return o == null;
    }

    public static boolean isBlankMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isEmptyMap(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isMapEmpty(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isListEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isNullOrEmptyList(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyCollection(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isCollectionEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyArray(Object array) {
        return isEmpty(array);
    }

    public static boolean isArrayEmpty(Object array) {
        return isEmpty(array);
    }

    public static boolean isEmptyString(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isStringEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isEmptyText(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean isEquals(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean equalsString(String a, String b) {
        return equal(a, b);
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }

    public static int parseInt(String s) {
        return safeParseInt(s);
    }

    public static long parseLong(String s) {
        return safeParseLong(s);
    }

    /** The number written in s, or 0 when s is no number. */
    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** The text without line breaks, tabs and surrounding white space. */
    public static String filterText(String s) {
        return s == null ? "" : s.replaceAll("[\\r\\n\\t]", " ").trim();
    }
}
