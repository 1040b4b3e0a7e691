package com.cyvilin.game.sdk.data;

/**
 * Orders waiting to be reported.
 */
public interface IOrderDB {
}
