package com.just.agentweb;

/**
 * Stand-in (AgentWeb is not served for the support library): how links to other apps are opened.
 */
public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
