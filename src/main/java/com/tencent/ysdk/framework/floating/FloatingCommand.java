/*
 * Command that the floating-window manager runs or queues; getType is the code it sends in its
 * statistics reports.
 */
package com.tencent.ysdk.framework.floating;

public interface FloatingCommand
{
  int getType();
  
  void execute();
}
