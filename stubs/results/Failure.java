// Stand-in for a renamed Kotlin runtime helper (results.Failure, Kotlin's Result.Failure): a caught exception as a value.
package results;

public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
