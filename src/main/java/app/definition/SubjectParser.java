/*
 * Finds each "!-- SUBJ:...; --" marker in definition markup and returns the subject prefixes found
 * inside, with duplicates removed.
 */
package app.definition;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SubjectParser {
    public static final Pattern SUBJECT_PATTERN = Pattern.compile("!-- SUBJ:(.*?); --");

    // Collects the distinct two-letter prefixes of all '#'-separated subject codes.
    public static List<String> extractSubjects(String definition) {
        final Matcher matcher = SUBJECT_PATTERN.matcher(definition);
        final HashSet<String> subjectSet = new HashSet<>();
        while (matcher.find()) {
            String matched = matcher.group(1);
            // The non-greedy group ends at the first "; --". For a match of "ABx#C#DEy", the
            // pieces are ABx, C and DEy. They yield AB and DE, and C is skipped for being shorter
            // than two characters.
            String[] split = matched.split("#");
            for (String s : split) {
                if (s.length() >= 2) {
                    subjectSet.add(s.substring(0, 2));
                }
            }
        }
        // The list follows HashSet iteration order, so it need not match the order in the markup.
        return new LinkedList<>(subjectSet);
    }
}
