package com.ralrotro.editor;

import java.awt.Component;

/**
 * The component the shared media tracker of <code>TSEImage</code> waits on.
 */
class TrackerComponent extends Component
{
}
