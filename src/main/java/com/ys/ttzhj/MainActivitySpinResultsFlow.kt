/*
 * Collects spin results and discards every value, suspending while the flow runs.
 */
package com.ys.ttzhj

import kotlinx.coroutines.flow.collect

suspend fun MainActivity.observeSpinResults() = with(viewModel) {
    spinResults.collect { }
}
