package privania;

import java.util.EventListener;

/**
 * A listener that is notified of changes to a proof.
 */
public interface ProofListener extends EventListener {

    /**
     * This method is called whenever the proof has changed.
     */
    public abstract void proofChanged(Proof p, int i);

    /**
     * This method is called whenever a rule has been added to the proof.
     */
    public abstract void proofRuleAdded(Proof p, int i);
}
