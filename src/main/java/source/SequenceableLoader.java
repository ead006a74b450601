package source;

/** A media part that loads its data in steps. */
public interface SequenceableLoader {
}
