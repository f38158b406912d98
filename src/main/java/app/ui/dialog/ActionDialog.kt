/*
 * Only a container: its nested interface carries one no-argument action.
 */
package app.ui.dialog

/** The action callback of a dialog, the one member of it that the code uses. */
class ActionDialog {
    interface ActionCallback {
        fun onAction()
    }
}
