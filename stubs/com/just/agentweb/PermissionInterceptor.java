package com.just.agentweb;

/**
 * Stand-in (AgentWeb is not served for the support library): asked before a page's permission
 * request; true means the app handles it.
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
