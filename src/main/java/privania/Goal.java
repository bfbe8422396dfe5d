package privania;

/**
 * A sequent still to be proved; like an Argument, its result is the sequent
 * given. A tactic on the goal may become its premiss, which is not read.
 */
public class Goal extends Argument {

	public Goal() {
	}
}
