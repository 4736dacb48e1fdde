/*
 * An enum with two constants, TEXT and BULLET, holding no extra data.
 */
package com.solrelor.live.components.dialog

enum class DialogType {
    TEXT,
    BULLET
}
