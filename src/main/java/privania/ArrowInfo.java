package privania;

/** An arrow from a premiss component to the component of the rule using it.
	Indices are component indices of the ProofView.
*/
public class ArrowInfo {
	
	public int from;
	
	public int to;
	
	/** The premiss slot of the rule that the arrow ends at.
	*/
	public int toSlot;
	
	public ArrowInfo (int from, int to, int toSlot) {
		this.from = from;
		this.to = to;
		this.toSlot = toSlot;
	}
	
}
