/*
 * Error consumer for the menu load subscription that logs the throwable at error level through the
 * manager's shared logger, with its message supplied as a function.
 */
package com.raltalor.purple.android.app.purple.menu;

import io.reactivex.functions.Consumer;

final class ErrorLogger
  implements Consumer<Throwable>
{
  public static final ErrorLogger INSTANCE = new ErrorLogger();
  
  @Override
  public void accept(Throwable throwable)
  {
    logError(throwable);
  }
  
  public final void logError(Throwable throwable)
  {
    PurpleAppMenuManager.Companion.getLogger().error(throwable, new ErrorLoggerMessage(throwable));
  }
}
