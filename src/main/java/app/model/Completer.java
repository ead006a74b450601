package app.model;

import java.util.concurrent.CompletableFuture;

/** A result that a waiting caller blocks on until it is completed. */
public final class Completer extends CompletableFuture<Boolean> {
}
