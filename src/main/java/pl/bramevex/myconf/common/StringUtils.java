package pl.bramevex.myconf.common;

import java.text.Normalizer;

/**
 * Text helpers for searching.
 */
public class StringUtils {

    /** The text without its diacritics, so that "Łódź" and "Lodz" match: "Zoë" gives "Zoe". */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").replace('ł', 'l').replace('Ł', 'L');
    }
}
