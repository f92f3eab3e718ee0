/*
 * The states a loading screen can be in, each one a single object.
 */
package app.base.net.state

sealed class LoadState {
    object NoNetwork : LoadState()
    object Loading : LoadState()
    object Success : LoadState()
    object Error : LoadState()
    object Empty : LoadState()
}
