package privania.parser;

/**
 * Thrown when a versioned object is read before any version of it has been recorded.
 */
public class NoDataPresentError extends Error {
}
