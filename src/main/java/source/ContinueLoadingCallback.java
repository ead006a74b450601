/*
 * Single-method interface, so a lambda or method reference can implement it, as the dispatch tests
 * do.
 */
package source;

/** Told when a loader asks to go on loading. */
public interface ContinueLoadingCallback {
    void onContinueLoadingRequested(SequenceableLoader loader);
}
