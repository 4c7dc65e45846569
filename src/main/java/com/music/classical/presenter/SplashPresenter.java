/*
 * Declares a single argument-free request that loads configuration for the splash screen.
 */
package com.music.classical.presenter;

public interface SplashPresenter {
    void getConfig();
}
