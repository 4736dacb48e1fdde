/*
 * Function object that writes the index it receives into the shared current-category position.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableIntState

internal class CategoryPositionUpdater(
	private val positionCurrentCategory: MutableIntState,
) : ((Int) -> Unit) {
	override fun invoke(index: Int) { positionCurrentCategory.intValue = index }

}
