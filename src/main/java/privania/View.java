/*
 * Displays a model object and is refreshed through updateView with a change hint.
 */
package privania;

public interface View {  
  public void updateView(Object model, Object hint);
  public Object getModel();
}
