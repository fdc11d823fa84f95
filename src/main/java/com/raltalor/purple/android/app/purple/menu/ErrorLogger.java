package com.raltalor.purple.android.app.purple.menu;

import io.reactivex.functions.Consumer;

import mu.KLogger;

/**
 * Final error handler for menu loading. It only logs, so a failed load leaves the current menu as
 * it was.
 */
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
    KLogger logger = PurpleAppMenuManager.Companion.getLogger();
    // The message is passed as a function, so its text is built only if the logger invokes it.
    logger.error(throwable, new ErrorLoggerMessage(throwable));
  }
}
