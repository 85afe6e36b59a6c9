// Stand-in for a media library's encoder ordering.
package config;

public class Ordering {
}
