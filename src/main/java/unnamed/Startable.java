/*
 * Single-method interface for objects that can be started; ContractSigningView extends it.
 */
package unnamed;

public interface Startable {
    void start();
}
