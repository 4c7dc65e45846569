/*
 * Callback pair for a splash screen: one method receives a result string on success, the other an
 * error message.
 */
package com.music.classical.view;

public interface SplashView {
    void configSuccess(String result);

    void configError(String message);
}
