/*
 * Collects the success flow with an empty handler, so it ignores every emitted value.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collectLatest

suspend fun MainActivity.observeSuccess() {
    viewModel.successFlow.collectLatest { }
}
