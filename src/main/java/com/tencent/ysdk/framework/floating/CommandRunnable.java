/*
 * Runnable that getInstance's runCommand posts to an activity's decor view, so a floating command
 * runs on that view's UI thread; run only calls execute.
 */
package com.tencent.ysdk.framework.floating;

class CommandRunnable
  implements Runnable
{
  final FloatingWindowManager manager;
  final FloatingCommand command;
  
  CommandRunnable(FloatingWindowManager manager, FloatingCommand command)
  {
    this.manager = manager;
    this.command = command;
  }
  
  @Override
  public void run()
  {
    this.command.execute();
  }
}
