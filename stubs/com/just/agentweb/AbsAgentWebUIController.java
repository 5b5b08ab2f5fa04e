package com.just.agentweb;

/**
 * Stand-in (AgentWeb is not served for the support library): the app's hook for AgentWeb's UI
 * events; told when a page's main frame fails to load.
 */
public abstract class AbsAgentWebUIController {

    public abstract void onMainFrameError(String url, String description);
}
