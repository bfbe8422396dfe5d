package privania.mvc;

import java.util.Vector;
import java.util.WeakHashMap;

/**
 * This class implements the view registration and notification mechanism for
 * models.
 */
public class MVC {
	private MVC() {
	}

	/**
	 * Per model the value is either a single View or, once a second view registers, a Vector of
	 * views. Keys are weak, so an entry can disappear once its model is no longer referenced
	 * elsewhere.
	 */
	private static WeakHashMap registrations = new WeakHashMap();
	/**
	 * Per model, a Vector of hint objects with the newest last.
	 */
	private static WeakHashMap hints = new WeakHashMap();

	/**
	 * Register <code>v</code> as the view for model <code>m</code>.
	 */
	public static void registerView(Object m, View v) {
		Object reg = registrations.get(m);
		if (reg == null) {
			registrations.put(m, v);
		} else if (reg instanceof Vector) {
			((Vector) reg).addElement(v);
		} else {
			// Switch to a Vector and keep the earlier view first. Duplicates are not checked, so
			// registering the same view twice stores it twice.
			Vector vec = new Vector(4);
			vec.addElement(reg);
			vec.addElement(v);
			registrations.put(m, vec);
		}
	}

	/**
	 * Unregister <code>v</code> as the view for model <code>m</code>.
	 */
	public static void unregisterView(Object m, View v) {
		Object reg = registrations.get(m);
		if (reg == null)
			throw new Error("unregisterView: view was not registered");
		if (reg instanceof Vector) {
			/* This model has multiple views */
			Vector vec = (Vector) reg;
			if (!vec.removeElement(v))
				throw new Error("unregisterView: view was not registered");
			// Go back to the single-view form so that a Vector entry always holds at least two
			// views.
			if (vec.size() == 1) {
				/* only one view remains, convert to single view reg. */
				View x = (View) vec.elementAt(0);
				vec.setSize(0);
				registrations.put(m, x);
			}
		} else {
			/* This model has only one view */
			if (reg == v) {
				registrations.remove(m);
			} else {
				throw new Error("unregisterView: view was not registered");
			}
		}
	}

	/**
	 * Return an array containing all views registered for model
	 * <code>m</code>. No checking is done if <code>m</code> is actually a
	 * model that has registered views.
	 */
	public static View[] getViews(Object m) {
		Object reg = registrations.get(m);
		if (reg == null)
			return new View[] {};
		if (reg instanceof Vector) {
			Vector vec = (Vector) reg;
			// A new array is returned each time, so changing it does not alter the registrations.
			View[] ret = new View[vec.size()];
			vec.copyInto(ret);
			return ret;
		} else {
			View[] ret = new View[1];
			ret[0] = (View) reg;
			return ret;
		}
	}

	/**
	 * Notify all views associated with a model that it has changed to have a
	 * <code>null</code> reason object. This function must be called by the
	 * model when its visual appearance (as reported by its views'
	 * views.updateView() methods changes.
	 */
	public static void changed(Object m) {
		changed(m, null);
	}

	/**
	 * Notify all views associated with a model that it has changed. This
	 * function must be called by the model when its visual appearance (as
	 * reported by its views' views.updateView() methods changes.
	 */
	public static void changed(Object m, Object what) {
		Object reg = registrations.get(m);
		if (reg == null)
			return;
		if (reg instanceof Vector) {
			/* This model has multiple views */
			// A copy, so a view may unregister while it is notified. The view registered first is
			// notified last.
			Vector vec = (Vector) ((Vector) reg).clone();
			for (int i = vec.size() - 1; i >= 0; i--) {
				/* Do things in reverse so session view comes last */
				((View) vec.elementAt(i)).updateView(what);
			}
		} else {
			/* This model has only one view */
			((View) reg).updateView(what);
		}
	}

	/**
	 * Set a display hint for a model. Replaces a previous hint if one of the
	 * same class or a subclass exists.
	 */
	public static void setDisplayHint(Object m, Object hint) {
		Vector h = (Vector) hints.get(m);
		if (h == null) {
			Vector h1 = new Vector(3, 3);
			h1.addElement(hint);
			hints.put(m, h1);
		} else {
			// Scan from the newest hint. Only the newest hint that is an instance of the new
			// hint's class is replaced; if none matches, the hint is appended.
			for (int i = h.size() - 1; i >= 0; i--) {
				Object o = h.elementAt(i);
				if (hint.getClass().isInstance(o)) {
					h.setElementAt(hint, i);
					return;
				}
			}
			h.addElement(hint);
		}
	}

	/**
	 * Get a display hint for a model. Returns the most recently added hint of
	 * the given class or a subclass, or <code>null</code> if there is none.
	 */
	public static Object getDisplayHint(Object m, Class cls) {
		Vector h = (Vector) hints.get(m);
		if (h == null)
			return null;
		for (int i = h.size() - 1; i >= 0; i--) {
			Object o = h.elementAt(i);
			if (cls.isInstance(o))
				return o;
		}
		return null;
	}

	/**
	 * Make the hints managed for original also managed for clone.
	 */
	public static void cloneDisplayHints(Object original, Object clone) {
		Object h = hints.get(original);
		if (h == null)
			return;
		// The clone gets a copy of the Vector, so hints set later on one model are not seen by the
		// other.
		hints.put(clone, ((Vector) h).clone());
	}
}
