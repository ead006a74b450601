package y0;

/** A media part that loads its data in steps. */
public interface A_2 {
}
