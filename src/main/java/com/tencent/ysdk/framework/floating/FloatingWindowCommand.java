/*
 * Base for floating-window commands: it stores the type code and runs subclass work inside a guard
 * that logs exceptions.
 */
package com.tencent.ysdk.framework.floating;

import com.tencent.ysdk.libware.log.Logger;

public abstract class FloatingWindowCommand
  implements FloatingCommand
{
  private int type;
  
  public FloatingWindowCommand(int type)
  {
    this.type = type;
  }
  
  @Override
  public int getType()
  {
    return this.type;
  }
  
  @Override
  public final void execute()
  {
    try
    {
      onExecute();
    }
    catch (Exception e)
    {
      Logger.warn("FloatingWindowCommand", e);
    }
  }
  
  protected abstract void onExecute();
}
