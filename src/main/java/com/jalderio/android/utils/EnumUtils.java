/*
 * Finds the constant of an enum class whose name() matches a string, either exactly or ignoring
 * case, and returns a caller-given default when none matches; the three-argument form matches
 * case-sensitively.
 */
package com.jalderio.android.utils;

public class EnumUtils {

    public static <T extends Enum<?>> T searchEnum(Class<T> enumeration, String search, T defVal, boolean isCaseSensitive) {
        for (T each : enumeration.getEnumConstants()) {
            if (isCaseSensitive) {
                if (each.name().equals(search))
                    return each;
            } else {
                if (each.name().compareToIgnoreCase(search) == 0)
                    return each;
            }
        }
        return defVal;
    }

    public static <T extends Enum<?>> T searchEnum(Class<T> enumeration, String search, T defVal) {
        return searchEnum(enumeration, search, defVal, true);
    }
}
