package G1;

/** Joins the string forms of elements with a separator. */
public final class e_2 {
    private final String separator;

    public e_2(String separator) {
        this.separator = separator;
    }

    public String b(Iterable<?> parts) {
        StringBuilder joined = new StringBuilder();
        String before = "";
        for (Object part : parts) {
            joined.append(before).append(part);
            before = separator;
        }
        return joined.toString();
    }
}
