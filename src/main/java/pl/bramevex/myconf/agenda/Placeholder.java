/*
 * Declares an empty package-private class with no members or behavior.
 */
package pl.bramevex.myconf.agenda;

class Placeholder {
}
