/*
 * Builds the log text for a failed menu load by prefixing the throwable's message, and invoke is
 * the Function0 entry point that returns it.
 */
package com.raltalor.purple.android.app.purple.menu;

import kotlin.jvm.functions.Function0;

final class ErrorLoggerMessage
  implements Function0<Object>
{
  private final Throwable throwable;
  
  ErrorLoggerMessage(Throwable throwable)
  {
    this.throwable = throwable;
  }
  
  @Override
  public Object invoke()
  {
    return message();
  }
  
  public final String message()
  {
    // If the throwable has no message, Java string concatenation appends the text "null".
    return "Error loading app menu: " + this.throwable.getMessage();
  }
}
