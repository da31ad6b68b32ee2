/*
 * A plain mutable holder; nothing checks that start and end lie within text.
 */
package pl.bramevex.myconf.common;

/**
 * A piece of text with the span to set on it between start and end.
 */
public class LinkedText {
    public CharSequence text;
    public Object span;
    public int start;
    public int end;
}
