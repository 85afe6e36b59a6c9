// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer.
package concurrent;

public interface FutureCompleter {
}
