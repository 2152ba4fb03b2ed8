package common.util;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Compares two maps by their entries. A null map counts as an empty one.
     */
    public static boolean equalMaps(Map<?, ?> m1, Map<?, ?> m2) {
        boolean empty1 = m1 == null || m1.isEmpty();
        boolean empty2 = m2 == null || m2.isEmpty();
        if (empty1 || empty2) {
            return empty1 && empty2;
        }
        return m1.equals(m2);
    }
}
