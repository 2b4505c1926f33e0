/*
 * A source of at most one value, handed through the assembly hooks of ReactivePlugins.
 */
package app.ekyc.capture;

public class Maybe {
}
