/*
 * Single-method listener for popup dismissal, passed to PopupRenderer.animateOut.
 */
package app.dialog.popup

interface Callback {
    fun onDismiss()
}
