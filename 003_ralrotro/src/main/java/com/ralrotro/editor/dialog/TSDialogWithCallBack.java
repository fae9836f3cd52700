package com.ralrotro.editor.dialog;

/**
 * A dialog that calls back a registered listener.
 */
public interface TSDialogWithCallBack
{
    /**
     * Registers the listener to call back.
     */
    void registerCallBackListener(TSDialogCallBackListener listener);

    /**
     * Calls back the registered listener, if any, with the given object and
     * returns its answer.
     */
    Object callBack(Object object);
}
