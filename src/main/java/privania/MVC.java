package privania;

import java.util.Vector;
import java.util.WeakHashMap;

/** Static functions supporting the MVC pattern.

	<p>A singleton class keeping track of which views are subscribed to what
		model.</p>
	
	<p>The implementation is geared towards situations where most models have
		at most one view.</p>
*/
public class MVC {
	
	// not instantiable
	private MVC () { }
	
	// model->view or model->vector of views
	private static WeakHashMap registrations = new WeakHashMap();
	
	// model->vector of display hints objects
	private static WeakHashMap hints = new WeakHashMap();
	
	/** Registers a view.
	*/
	public static void registerView (Object model, View view) {
		// Keys are held weakly, so a registration does not keep a model alive. A single view is
		// stored directly; a Vector is created only for the second view. Duplicate registrations
		// are not checked.
		Object o = registrations.get(model);
		if (o==null) {
			registrations.put(model, view);
		} else if (o instanceof Vector) {
			((Vector) o).addElement(view);
		} else {
			Vector v = new Vector(4);
			v.addElement(o);
			v.addElement(view);
			registrations.put(model, v);
		}
	}
	
	/** Unregisters a view.
	*/
	public static void unregisterView (Object model, View view) {
		Object o = registrations.get(model);
		if (o==null) {
			// Unregistering an unknown view throws an Error, so registrations and unregistrations
			// must be paired.
			throw (new Error("unregisterView: view was not registered"));
		} else if (o instanceof Vector) {
			Vector v = (Vector) o;
			if (!v.removeElement(view)) {
				throw (new Error("unregisterView: view was not registered"));
			}
			// A Vector entry always holds at least two views. When one remains it reverts to the
			// single-view form, and the old Vector is emptied.
			if (v.size()==1) {
				o = v.elementAt(0);
				v.setSize(0);
				registrations.put(model, o);
			}
		} else if (o==view) {
			registrations.remove(model);
		} else {
			throw (new Error("unregisterView: view was not registered"));
		}
	}
	
	/** Returns views subscribed to the given model.
		
	@return	If no views are registered for model, an empty array. Otherwise
		an array containing every subscriber once
	*/
	public static View[] getViews (Object model) {
		Object o = registrations.get(model);
		if (o==null) {
			return new View[0];
		} else if (o instanceof Vector) {
			Vector v = (Vector) o;
			// A fresh array is returned on every call.
			View[] r = new View[v.size()];
			v.copyInto(r);
			return r;
		} else {
			View[] r = new View[1];
			r[0] = (View) o;
			return r;
		}
	}
	
	/** Broadcast that a model has changed.
	
	@see #changed(Object,Object)
	*/
	public static void changed (Object model) {
		changed(model, null);
	}
	
	/** Broadcast that a model has changed.
	
	<p>Calls updateView on every view subscribed to the model. The
		{@link privania.View#updateView} method is supplied with the
		hint argument.</p>
	*/
	public static void changed (Object model, Object hint) {
		Object o = registrations.get(model);
		if (o==null) {
			;
		} else if (o instanceof Vector) {
			// A copy, so a view may unregister while it is notified. Views are notified from the
			// most recently registered to the first.
			Vector v = (Vector) ((Vector) o).clone();
			for (int i = v.size()-1; i >= 0; --i) {
				((View) v.elementAt(i)).updateView(model, hint);
			}
		} else {
			((View) o).updateView(model, hint);
		}
	}
	
	/** Adds a display hint or replaces a hint of the same class.
	
	<p>Display hints represent model specific information geared towards
		views.</p>
	
	@see	#getDisplayHint
	*/
	public static void setDisplayHint (Object model, Object hint) {
		Vector v = (Vector) hints.get(model);
		if (v==null) {
			v = new Vector(3,3);
			v.addElement(hint);
			hints.put(model, v);
		} else {
			for (int i = v.size()-1; i >= 0; --i) {
				Object o = v.elementAt(i);
				// Replaces the most recent stored hint that is an instance of the new hint's
				// class. A base-class hint therefore replaces a stored subclass hint, while a
				// subclass hint is appended beside a stored base hint.
				if (hint.getClass().isInstance(o)) {
					v.setElementAt(hint, i);
					return;
				}
			}
			v.addElement(hint);
		}
	}
	
	/** Retrieves a previously set display hint belonging to the given model
		and with a superclass matching the supplied class objects.
	*/
	public static Object getDisplayHint (Object model, Class group) {
		Vector v = (Vector) hints.get(model);
		if (v==null) {
			return null;
		}
		// Searches newest first and returns the first hint assignable to group, or null.
		for (int i = v.size()-1; i >= 0; --i) {
			Object o = v.elementAt(i);
			if (group.isInstance(o)) {
				return o;
			}
		}
		return null;
	}
	
	/** Clones the display hints set on one model to a different model.
	*/
	public static void cloneDisplayHints (Object oldModel, Object newModel) {
		Object o = hints.get(oldModel);
		// A copy is stored, so later hint changes on either model leave the other alone. If
		// oldModel has no hints, newModel's hints are left unchanged.
		if (o!=null) hints.put(newModel, ((Vector) o).clone());
	}
	
}
