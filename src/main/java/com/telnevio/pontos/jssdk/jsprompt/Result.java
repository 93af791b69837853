package com.telnevio.pontos.jssdk.jsprompt;

/**
 * The answer to one page prompt: confirm hands the value back to the waiting prompt() call.
 */
public interface Result {
    void confirm(String value);
}
