/*
 * Parses the string into integer parts once, then compares versions part by part with zeros for
 * missing parts. So "5.6" equals "5.6.0" and "5.10" is newer than "5.9".
 */
package com.jalbenor.dictionary.data;

/**
 * A dotted version such as "5.6.3", compared part by part as numbers; a missing part counts as 0.
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String version) {
        String[] split = version.trim().split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // A part that is not an integer, such as "6-beta", makes parseInt throw
            // NumberFormatException.
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}
