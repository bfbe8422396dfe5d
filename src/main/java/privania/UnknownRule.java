/*
 * A proof rule identified only by its name; it accepts any argument and premise count (-1), and
 * apply returns null.
 */
package privania;

public class UnknownRule extends ProofRule {
  private String name;

  public UnknownRule(String name) { this.name = name; }

  public String getName() { return name; }
  public int getPreferredArgCount() { return -1; }
  public int getPreferredPremCount() { return -1; }

  public OpenMath apply(RuleApplication[] prems, OpenMath[] args) {
     return null;
  }
}
