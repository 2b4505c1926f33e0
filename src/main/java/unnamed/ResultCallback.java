/*
 * Generic callback that hands its implementer a single value of type T through setPresenter.
 */
package unnamed;

public interface ResultCallback<T> {

    public void setPresenter(T data);
}
