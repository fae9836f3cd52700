package com.ralrotro.editor;

import java.awt.Component;

/**
 * Empty lightweight component.
 */
class EditorComponent extends Component {
}
