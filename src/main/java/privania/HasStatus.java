package privania;

/** A component that shows a status line.

<p>SwingSupport.setStatus hands a status to the first HasStatus among a
	component's ancestors.</p>
*/
public interface HasStatus {
	
	/** Shows the status; null or an empty string clears it.
	*/
	public void setStatus (String status);
	
}
