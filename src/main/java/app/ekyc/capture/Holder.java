/*
 * Base of stateless singletons such as EmptyHolder.
 */
package app.ekyc.capture;

public class Holder {
}
