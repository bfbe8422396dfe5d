/*
 * Constructing one starts a thread that disposes the window after about five seconds; an interrupt
 * only disposes it sooner.
 */
package privania;

import java.awt.Window;

class WindowCloser implements Runnable{
  private Window w;
    
  public WindowCloser(Window w) {
    this.w = w;
    Thread t = new Thread(this);
    t.start();
  }

  public void run() {
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {}
    w.dispose();
  }
}
