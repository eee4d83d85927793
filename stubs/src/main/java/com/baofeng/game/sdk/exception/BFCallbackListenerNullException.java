package com.baofeng.game.sdk.exception;

/** Stand-in for the Baofeng game SDK's missing-listener error; not the vendor's code. */
public class BFCallbackListenerNullException extends Exception {
}
