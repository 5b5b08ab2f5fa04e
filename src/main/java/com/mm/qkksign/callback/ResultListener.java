package com.mm.qkksign.callback;

/**
 * Gets the result text of a sign page.
 */
public interface ResultListener {

    void onResult(String result);
}
