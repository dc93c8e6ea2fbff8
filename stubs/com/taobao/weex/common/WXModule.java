// Stand-in for the uni-app (weex) host API, which no registry serves: only what this plugin uses.
package com.taobao.weex.common;

/**
 * The base class of the modules that the host loads and whose @JSMethod methods JavaScript calls.
 */
public abstract class WXModule {
}
