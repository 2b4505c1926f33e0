/*
 * A screen's side of a presenter pair: the presenter of type T hands itself over through
 * setPresenter.
 */
package unnamed;

public interface BaseView<T> {

    public void setPresenter(T presenter);
}
