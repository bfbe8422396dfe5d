package privania;

/** Listens to a CollapseBox.
*/
public interface CollapsableListener {
	
	/** Called after the box has changed to collapsed.
	*/
	public void hasCollapsed ();
	
	/** Called after the box has changed to expanded.
	*/
	public void hasExpanded ();
	
}
