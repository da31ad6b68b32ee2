/*
 * A checked exception, so every caller of the BusinessCard constructor must catch or declare it.
 */
package pl.bramevex.myconf.gson.model.bcards;

/**
 * Thrown when a scanned text is not a vCard that a business card can be read from.
 */
public class BCardParseException extends Exception {

    public BCardParseException(String message) {
        super(message);
    }
}
