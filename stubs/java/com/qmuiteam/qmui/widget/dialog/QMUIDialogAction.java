/*
 * Stand-in for QMUI's dialog action (com.qmuiteam.qmui): the served versions are built on androidx,
 * which this app does not use. Only the listener the app passes.
 */
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
