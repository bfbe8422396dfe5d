package privania.parser;

/**
 * Indicates that only one parse is possible.
 */
public class NoDataPresentError extends Error {
}
