package com.android.base.ext

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavigationHelper {

    /** The nav controller that shows the fragment (destinationId: the page's own destination); null outside a nav host. */
    fun findNavController(fragment: Fragment, @Suppress("UNUSED_PARAMETER") destinationId: Int): NavController? =
        runCatching { NavHostFragment.findNavController(fragment) }.getOrNull()
}
