/*
 * Generic callback that delivers a single result of type T through onResult.
 */
package unnamed;

public interface BaseView<T> {

    public void setPresenter(T data);
}
