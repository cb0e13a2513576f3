/*
 * Sends warnings to the plugin instance's logger.
 */
package com.nexomc.nexo.utils.logs

import com.nexomc.nexo.NexoPlugin

object Logs {
    fun logWarn(message: String) = NexoPlugin.instance().logger.warning(message)
}
