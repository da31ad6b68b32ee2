package pl.bramevex.myconf.model;

/**
 * Posted on the event bus when the user pulls the congress lists to refresh them.
 */
public class RefreshRequest {
}
