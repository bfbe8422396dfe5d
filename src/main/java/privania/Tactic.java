package privania;

import java.util.Vector;

/**
 * A rule whose proof is produced by generate for the sequent in the first argument.
 */
public abstract class Tactic extends DerivedRule {
  private OMApply qed;
  private OpenMath[] subgoals;
  private Proof proof;

  /**
   * The proof is cached per sequent and regenerated only when the argument's sequent is not
   * equals() to the cached one. args must hold at least one element.
   */
  public Proof getExpansion(RuleApplication[] prems, OpenMath[] args)
    throws LogicException
  {
    OMApply newqed = args[0].checkSequent();
    if (qed == null || !qed.equals(newqed)) {
      // qed follows only a successful generate, so a failed one is not cached.
      generateProof(newqed);
      qed = newqed;
    } 
    return proof;
  }

  public int getSubgoalCount() throws LogicException {
    if (proof == null) generateProof(qed);
    if (subgoals == null) return 0;
    else return subgoals.length;
  }

  public OpenMath getSubgoal(int i) throws LogicException {
    if (proof == null) generateProof(qed);
    return subgoals[i];
  }

  public Proof getProof() throws LogicException {
    if (proof == null) generateProof(qed);
    return proof;
  }

  public int getPreferredArgCount() { return 1; }

  public int getPreferredPremCount() { return -1; }

  /* Generates the proof for the given sequent. getExpansion
     caches the result and returns it.
  */
  protected abstract Proof generate(OMApply sequent) throws LogicException;

  /* Generates and keeps the proof; its subgoals are the sequents of its
     Argument steps, which the proof leaves to be proved.
  */
  private void generateProof(OMApply sequent) throws LogicException {
    Proof p = generate(sequent);
    Vector v = new Vector();
    for (int i = 0; i < p.getRuleCount(); i++)
      if (p.getRule(i).getName().equals("privania.Argument")) v.addElement(p.getRule(i).getArg(0));
    subgoals = new OpenMath[v.size()];
    v.copyInto(subgoals);
    proof = p;
  }
}
