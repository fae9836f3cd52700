package com.ralrotro.editor.dialog;

/**
 * Is called back by a dialog, for example when it fails to apply its
 * settings.
 *
 * @see TSDialogWithCallBack
 */
public interface TSDialogCallBackListener
{
    /**
     * Receives what the dialog hands over, such as the exception it caught.
     *
     * @param object the object the dialog hands over.
     * @return an answer to the dialog, or null.
     */
    Object uponCallBack(Object object);
}
