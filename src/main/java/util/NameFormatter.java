/*
 * format first trims the name and collapses runs of whitespace. It returns the text as it is
 * unless upper-casing leaves it unchanged, and only then rebuilds it character by character.
 */
package util;

import java.util.Locale;

/**
 * Tidies place and route names for display. Feeds often send names in capitals ("QUEEN ST WEST
 * AT BAY ST"); a name with no lower-case letter is turned into capitalised words ("Queen St West
 * At Bay St"). Other names only lose surrounding and doubled spaces. null stays null.
 */
public class NameFormatter {

    public static String format(String name) {
        if (name == null)
            return null;
        String text = name.trim().replaceAll("\\s+", " ");
        // Text with no letters, such as "401", also equals its upper case and passes through the
        // loop unchanged.
        if (!text.equals(text.toUpperCase(Locale.ROOT)))
            return text;
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? c : Character.toLowerCase(c));
            // A letter, digit or apostrophe continues a word: "O'NEILL ST" becomes "O'neill St",
            // while "ST. CLAIR-AVE" becomes "St. Clair-Ave".
            wordStart = !Character.isLetterOrDigit(c) && c != '\'';
        }
        return result.toString();
    }
}
