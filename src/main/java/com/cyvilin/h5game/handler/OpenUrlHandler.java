package com.cyvilin.h5game.handler;

/**
 * Asked before the game's web view follows a link; true: the handler took it, the page stays.
 */
public interface OpenUrlHandler {

    boolean handle(String url) throws Exception;
}
