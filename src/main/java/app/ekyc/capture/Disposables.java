/*
 * Shared placeholder disposable that already reports itself disposed and ignores dispose; it is
 * returned when nothing was scheduled.
 */
package app.ekyc.capture;

public final class Disposables {

  public static final EmptyDisposable EMPTY = new EmptyDisposable();

  public static final class EmptyDisposable implements Disposable {

    @Override public boolean isDisposed() {
      return true;
    }

    @Override public void dispose() {
    }
  }
}
