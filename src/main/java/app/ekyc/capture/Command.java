package app.ekyc.capture;

/**
 * A zero-argument void function-like interface.
 */
public interface Command {
  /**
   * Execute the logic represented by this Command.
   */
  void execute();
}
