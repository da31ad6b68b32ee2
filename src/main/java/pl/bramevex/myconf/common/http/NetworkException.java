/*
 * Checked exception that ServerClient.get throws when fetch returns null for a path.
 */
package pl.bramevex.myconf.common.http;

/**
 * None of the servers gave an answer.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
