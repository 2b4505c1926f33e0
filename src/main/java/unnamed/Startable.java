/*
 * Single-method interface for objects that can be started; ContractInfoPresenter extends it.
 */
package unnamed;

public interface Startable {
    void start();
}
