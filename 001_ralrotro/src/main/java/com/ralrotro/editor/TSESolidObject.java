package com.ralrotro.editor;

import com.ralrotro.graph.TSSolidGeometricObject;

/**
 * A TSESolidObject is an editor object that is also a solid geometric object.
 * 
 * @see com.ralrotro.editor.TSEObject
 *
 */
public interface TSESolidObject extends TSEObject, TSSolidGeometricObject
{
}
