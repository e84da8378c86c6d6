package text;

/**
 * Maps one string to another (the request signer's digest step).
 */
public interface StringMapper {
    String transform(String origin);
}
