/*
 * Static emptiness tests in which a null collection counts as empty, so isNotEmpty(null) returns
 * false.
 */
package common.util;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public final class CollectionChecker {

    private CollectionChecker() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }
}
