/*
 * Callbacks OlaDialog fires when its dialog is closed or confirmed.
 */
package com.belrimex.dialog;

public interface OnDialogBackListener {
    void onClose(int type);
    void onConfirm(Object content);
}
