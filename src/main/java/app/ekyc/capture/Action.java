package app.ekyc.capture;

/**
 * A zero-argument void function-like interface.
 */
public interface Action {
  /**
   * Execute the logic represented by this Action.
   */
  void execute();
}
