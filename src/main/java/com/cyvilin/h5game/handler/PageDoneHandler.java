package com.cyvilin.h5game.handler;

/**
 * Told when the game's web view has finished loading a page.
 */
public interface PageDoneHandler {

    void handle(String uri) throws Exception;
}
