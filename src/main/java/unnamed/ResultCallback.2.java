package unnamed;

/**
 * @param <R> Response value object type.
 * @param <E> {@link Throwable} extension type.
 */
public interface ResultCallback<R, E extends Throwable> {
}
