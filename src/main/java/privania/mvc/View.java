package privania.mvc;

/**
 * This interface specifies methods that must be implemented by views.
 */
public interface View {
	/**
	 * Notification of model change. <code>reason</code> is the
	 * <code>reason</code> argument of the corresponding call to
	 * {@link MVC#changed(Object, Object) MVC.changed()}. This means that
	 * views may choose to selectively update themselves by inspecting the
	 * <code>reason</code> object, thereby avoiding unneeded graphic
	 * updates. Clients must not assume that updateView() is called with a
	 * non-null <code>reason</code>.
	 */
	public void updateView(Object reason);

	/**
	 * Return the associated model.
	 */
	public Object getModel();
}
