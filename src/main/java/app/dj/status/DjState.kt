/*
 * Three fixed states, idle, loading and done, as singleton objects.
 */
package app.dj.status

/**
 * 状态
 */
sealed interface DjState {

    object IdleState : DjState

    object LoadingState : DjState

    object DoneState : DjState


}
