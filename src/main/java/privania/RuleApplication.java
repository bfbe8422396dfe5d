package privania;

/**
 * Encapsulates the MVC structure around rule applications.
 * A rule application is responsible for applying the Rule to its
 * premisses.
 */
public class RuleApplication {
  
  private ProofRule rule;
  private RuleApplication[] prems;
  private OpenMath[] args;
  
  public OpenMath result;
  // last computed result; cleared when premisses or arguments change
  private OpenMath resultCache;

  /** 
   * Creates an application of the named rule; an unknown name
   * gives a placeholder rule.
   */
  public RuleApplication(String name) {
    // find the rule to be applied;
    rule = ProofRule.forName(name);
    // The placeholder keeps the name, so getName can still return it.
    if (rule == null) {
      // create a rudimentary rule (for saving/loading purposes)
      rule = new UnknownRule(name);
    }
  }

  public RuleApplication(String name, 
			 OpenMath arg1) {
    this(name);
    args = new OpenMath[1];
    args[0] = arg1;
  }

  public RuleApplication(String name, 
			 OpenMath arg1, OpenMath arg2) {
    this(name);
    args = new OpenMath[2];
    args[0] = arg1;
    args[1] = arg2;
  }

  public RuleApplication(String name, 
			 RuleApplication prem) {
    this(name);
    prems = new RuleApplication[1];
    prems[0] = prem;
  }

  public RuleApplication(String name, 
			 RuleApplication prem,
			 OpenMath arg1) {
    this(name, prem);
    args = new OpenMath[1];
    args[0] = arg1;
  }

  public RuleApplication(String name, 
			 RuleApplication prem,
			 OpenMath arg1, OpenMath arg2) {
    this(name, prem);
    args = new OpenMath[2];
    args[0] = arg1;
    args[1] = arg2;
  }

  public RuleApplication(String name, 
			 RuleApplication prem1, RuleApplication prem2) {
    this(name);
    prems = new RuleApplication[2];
    prems[0] = prem1;
    prems[1] = prem2;
  }

  public RuleApplication(String name, 
			 RuleApplication prem1, RuleApplication prem2,
			 OpenMath arg1) {
    this(name, prem1, prem2);
    args = new OpenMath[1];
    args[0] = arg1;
  }

  public RuleApplication(String name, 
			 RuleApplication prem1, RuleApplication prem2,
			 OpenMath arg1, OpenMath arg2) {
    this(name, prem1, prem2);
    args = new OpenMath[2];
    args[0] = arg1;
    args[1] = arg2;
  }

  protected RuleApplication() {}

  /**
   * Updates the result of this application.
   * Sideffect: resets the result and resultCache attributes.
   */
  public void update()  throws LogicException {
    // result is null while apply runs and stays null if apply throws.
    result = null;
    resultCache = getRule().apply(this);
    result = resultCache;
  }

  public void updateMVC() {
    try {
      update();
    }
    catch (Error e) {
      MVC.changed(this, e);
      MVC.changed(this, result);
      throw e;
    }
    catch (Exception e) {
      MVC.changed(this, e);
      MVC.changed(this, result);
      return;
    }

    MVC.changed(this, result);
  }

  public String getName() {
    // Unknown rules give the name they were created with. Known rules give the rule's fully
    // qualified class name.
    if (rule instanceof UnknownRule)
      return ((UnknownRule) rule).getName();
    else
      return rule.getClass().getName();
  }

  /**
   * Returns the rule of this application.
   */
  public ProofRule getRule() {
    return rule;
  }

  /**
   * Returns the result of the proof application, as calculated by
   * the last update.
   * Result can be null (if there is no valid application),
   * for instance because the premisses or arguments are not yet
   * all provided for it.
   */
  public OpenMath getResult() {
    return result;
  }

  /**
   * Returns the number of premisses.
   */
  public int getPremCount() {
    // prems is null when no premise was ever given, which counts as 0.
    return (prems == null ? 0 : prems.length);
  }

  /**
   * Returns the i'th premisse.
   */
  public RuleApplication getPrem(int i) {
    return prems[i];
  }

  /**
   * Sets the i'th premisse.
   * Sideffect: resets the resultCache attribute.
   */
  public void setPrem(int i, RuleApplication prem) {
    // Only replaces an existing slot; addPrem grows the array.
    resultCache = null;
    prems[i] = prem;
  }

  /**
   * Adds an extra premise.
   * Sideffect: resets the resultCache attribute.
   */
  public void addPrem(RuleApplication prem) {
    RuleApplication[] newprems;
    resultCache = null;
    // Grows by copying into an array one longer. A null array counts as empty.
    if (prems == null) {
      newprems = new RuleApplication[1];
      newprems[0] = prem;
    }
    else {
      newprems = new RuleApplication[prems.length + 1];
      System.arraycopy(prems, 0, newprems, 0, prems.length);
      newprems[prems.length] = prem;
    }
    prems = newprems;
  }

  /**
   * Returns the number of arguments.
   */
  public int getArgCount() {
    return (args == null ? 0 : args.length);
  }
  
  /**
   * Returns i'th argument.
   */
  public OpenMath getArg(int i) {
    return args[i];
  }

  /**
   * Sets the i'th argument.
   * Sideffect: resets the resultCache attribute.
   */
  public void setArg(int i, OpenMath arg) {
    resultCache = null;
    args[i] = arg;
  }

  /**
   * Adds an extra argument.
   * Sideffect: resets the resultCache attribute.
   */
  public void addArg(OpenMath arg) {
    OpenMath[] newargs;
    resultCache = null;
    // A null array counts as empty; the new argument is always placed last.
    if (args == null) {
      newargs = new OpenMath[1];
      newargs[0] = arg;
    }
    else {
      newargs = new OpenMath[args.length + 1];
      System.arraycopy(args, 0, newargs, 0, args.length);
      newargs[args.length] = arg;
    }
    args = newargs;
  }
}
