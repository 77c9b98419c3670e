/*
 * Callback a dialog invokes with an action id and an untyped payload.
 */
package com.syrotra.util;

public interface DialogListener {

    void performAction(int id, Object data);

}
