/*
 * onSuccess forwards the string unchanged to finish, so an implementer writes finish rather than
 * onSuccess.
 */
package com.torvefen.wweer.yutry;

import app.volc.visual.sign.SortDialogBase;

/** The effect screens' callback of the visual API call: finish gets the result field's text. */
public interface ResultCallback extends SortDialogBase {
    void finish(String data);

    @Override
    default void onSuccess(String data) {
        finish(data);
    }
}
