// Stand-in for a renamed string-concatenation helper (work.StringConcat).
package work;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatWithInt(StringBuilder builder, String text, int value) {
        return builder.append(text).append(value).toString();
    }
}
