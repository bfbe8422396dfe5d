package privania.parser;

public class Node
{
    /**
     * Parent attribute.
     *
     * This is the parent node, which allows tree linking.
     * If {@link #getParent} returns null, then this node must
     * be the parse tree root node.
     *
     * @see #getParent
     */
	private Node parent;
	
	/**
	 * The rule which reduced the node associated with this object
	 */
	private ReductionRule rule;

    /**
     * Create a node without a parent.
     */
    public Node() {
    }
    
    /**
     * Create a node with the given parent.
     *
     * This is the parent node, which allows tree linking.
     * See {@link #getParent} for more.
     *
     * @see #getParent
     */
    public Node(Node parent) {
    	this();
    	this.parent = parent;
    }
    
	/**
	 * Fetch the parent of a Node.
	 *
	 * @return The parent node of this node.  If there is no Parent, then
	 *   null is returned
	 */
	public Node getParent() {
		return parent;
	}
	
	/**
	 * Set the parent of a Node.
	 *
	 * @param newparent The parent node this node should be linked to.
	 */
	void setParent(Node newparent) {
		// Package-private, so only this package can relink a node. The parents' child lists are
		// not updated here.
		parent = newparent;
	}
	
	/**
	 * Get a child node.
	 * 
	 * @return The sub node located at place n in the internal table
	 */
	public Node getChild(int n) {
		// This class holds no children, so every n gives null.
		return null;
	}
	
	/**
	 * Set the n-th child node of this node.
	 */
	public void setChild(Node node, int n) {
	}
	
	/**
	 * Set a named child node of this node.
	 */
	public void setChild(Node node, String identifier)
	throws IllegalArgumentException {
	}
	
	/**
	 * Return the reduction rule which this node reduced.  This may be null
	 * even if this node is not a leaf node (that is if this is a partial
	 * parse tree)
	 */
	public ReductionRule getReductionRule() {
		return rule;
	}
}
