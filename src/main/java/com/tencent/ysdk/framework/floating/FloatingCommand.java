package com.tencent.ysdk.framework.floating;

/**
 * getType identifies the command in the add and show statistics events.
 */
public abstract interface FloatingCommand
{
  public abstract int getType();
  
  public abstract void execute();
}
