/*
 * Function object that sets the shared current-channel id to zero, whatever id it is given.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableIntState

internal class ChannelIdReset(
	private val idCurrentChannel: MutableIntState,
) : ((Int) -> Unit) {
	override fun invoke(id: Int) { idCurrentChannel.intValue = 0 }

}
