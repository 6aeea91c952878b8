// Stand-in for the Windows look and feel, which ships only in Windows JDKs: the cross-platform
// Metal look and feel under the Windows class name.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    public WindowsLookAndFeel() {
    }
}
