/*
 * Generic single-method callback that receives one value of type T.
 */
package media;

/** Takes a value. */
public interface ValueConsumer<T> {
    void accept(T value);
}
