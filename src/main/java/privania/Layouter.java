package privania;

import java.awt.Container;

/** Places the RuleViews of a ProofView.
*/
public abstract class Layouter {
	
	/** Lays out all RuleViews of the view.
	*/
	public void layout (ProofView view) {
		RuleView[] views = new RuleView[view.getRuleViewCount()];
		RuleApplication[] models = new RuleApplication[views.length];
		for (int i = views.length - 1; i >= 0; --i) {
			views[i] = view.getRuleView(i);
			models[i] = views[i].getRule();
		}
		layout(view, views, models);
	}
	
	/** Places views[i], the view of models[i], for every i.
	*/
	public abstract void layout (Container screen, RuleView[] views, RuleApplication[] models);
	
	/** Returns the index of the rule application in models, compared by
		identity, or -1.
	*/
	public static int getIndex (RuleApplication rule, RuleApplication[] models) {
		for (int i = models.length - 1; i >= 0; --i) {
			if (models[i] == rule) return i;
		}
		return -1;
	}
	
}
