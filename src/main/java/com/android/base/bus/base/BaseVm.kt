package com.android.base.bus.base

import java.io.Serializable

/**
 * Base of the data classes that the server answers and the pages hand on.
 */
abstract class BaseVm : Serializable
