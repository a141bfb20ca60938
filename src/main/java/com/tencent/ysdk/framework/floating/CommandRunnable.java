package com.tencent.ysdk.framework.floating;

/**
 * Runs the command on the thread that owns the view it was posted to.
 */
class CommandRunnable
  implements Runnable
{
  final FloatingWindowManager manager;
  final FloatingCommand command;
  
  CommandRunnable(FloatingWindowManager paramFloatingWindowManager, FloatingCommand paramFloatingCommand)
  {
    this.manager = paramFloatingWindowManager;
    this.command = paramFloatingCommand;
  }
  
  @Override
  public void run()
  {
    this.command.execute();
  }
}
