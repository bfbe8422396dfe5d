package privania.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Stream of characters for the Lexer used while incremental lexing.
 */
class IncrementalReader extends Reader {

    private IncrementalLexer lex;

    private StringBuffer marked;
    private boolean marking;
    // characters still waiting for replay when mark was called; they are read before new ones
    private String pending = "";

    protected IncrementalReader(IncrementalLexer lex) {
	this.lex = lex;
    }

    public void close() {
	/* no-op */
    }

    /**
     * Mark the present position in the stream.  Subsequent calls to
     * reset() will attempt to reposition the stream to this point.
     */
    public void mark(int limit) {
	// Recording starts afresh. The limit is ignored, and any characters still waiting for replay
	// are kept to be read, and recorded, again.
	if (marked != null && !marking) {
	    pending = marked.toString() + pending;
	}
	marked = new StringBuffer();
	marking = true;
    }

    /**
     * Tell whether this stream supports the mark() operation.
     */
    public boolean markSupported() {
	return true;
    }

    public void reset() throws IOException {
	if (marked == null) {
	    throw new IOException("stream not marked");
	}
	// Later reads replay the recorded characters before pulling new ones.
	marking = false;
    }
    public int read() {
	if (marked != null && !marking) {
	    if (marked.length() != 0) {
		char c = marked.charAt(0);
		marked.deleteCharAt(0);
		return c;
	    } else {
		// Once the replay is used up the mark is gone, so reset throws until mark is called again.
		marked = null;
	    }
	}
	int c;
	if (pending.length() != 0) {
	    c = pending.charAt(0);
	    pending = pending.substring(1);
	} else {
	    c = lex.nextChar();
	}
	if (marking && c >= 0) {
	    marked.append((char) c);
	}
	return c;
    }
    public int read(char[] cbuf, int offset, int len) throws IOException {
	// Only single-character read is served.
	throw new IOException("not supported");
    }
}
