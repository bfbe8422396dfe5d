package privania;

/**
 *  We were expecting a statement of some sort, but didn't get one.
 */
public class NotStatementException extends LogicException
{
    public NotStatementException()
    { }

    public NotStatementException(String message)
    {	super(message);
    }

    public NotStatementException(OpenMath f)
    {
	// The message embeds the text form of the offending object, followed by " is not a statement".
	this(ParserSupport.toString(f) + " is not a statement");
    }
}
