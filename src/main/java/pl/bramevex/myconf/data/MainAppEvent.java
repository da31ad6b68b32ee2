package pl.bramevex.myconf.data;

/**
 * Posted on the app bus (BusHolder.getBus()) when a congress is opened in the main app,
 * so the congress-list screens subscribed to it close themselves.
 */
public class MainAppEvent {
}
