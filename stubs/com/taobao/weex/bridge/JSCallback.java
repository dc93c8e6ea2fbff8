// Stand-in for the uni-app (weex) host API, which no registry serves: only what this plugin uses.
package com.taobao.weex.bridge;

/**
 * The JavaScript function handed to a module method; invoke sends it the answer.
 */
public interface JSCallback {
    void invoke(Object data);
}
