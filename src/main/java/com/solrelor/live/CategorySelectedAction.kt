/*
 * Function object run when a category is picked: it records that category as the shared current
 * position and selection, then raises the loading flag.
 */
package com.solrelor.live

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.solrelor.live.model.Category

internal class CategorySelectedAction(
	private val positionCurrentCategory: MutableIntState,
	private val categorySelected: MutableState<Long>,
	private val isLoading: MutableState<Boolean>,
) : ((Int, Category) -> Unit) {
	override fun invoke(index: Int, category: Category) {
		// The position takes the category's Long id narrowed to Int, not the index argument.
		positionCurrentCategory.intValue = category.id.toInt()
		categorySelected.value = category.id
		// Raised last, after the selection is stored.
		isLoading.value = true
	}

}
