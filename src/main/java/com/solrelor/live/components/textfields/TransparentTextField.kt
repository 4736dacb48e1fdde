/*
 * Draws a full-width outlined Material text field bound to a MutableState<String> that the caller
 * owns. Its default colors are white and dark gray on a transparent background. Text flows from
 * that state into the field, and edits come back through a handler that stores or forwards them.
 * The focus requester, label, placeholder and keyboard actions are attached only when the caller
 * supplies them.
 */
package com.solrelor.live.components.textfields

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * imeAction has no default, so every caller must pick one. textFieldValue is read on every
 * recomposition, so a write to it from elsewhere shows in the field at once. singleLine is passed
 * as false, so only maxLines bounds the height, which is one line by default.
 */
@Composable
fun TransparentTextField(
    modifier: Modifier = Modifier,
    textFieldValue: MutableState<String>,
    textLabel: String? = null,
    fontSize: Int = 12,
    maxChar: Int? = null,
    focusRequester: FocusRequester? = null,
    onValueChange: ((value: String) -> Unit)? = null,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    keyboardActions: KeyboardActions? = null,
    imeAction: ImeAction,
    maxLines: Int = 1,
    trailingIcon: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    shape: Shape = RoundedCornerShape(0.dp),
    focusedBorderColor: Color = Color.White,
    unfocusedBorderColor: Color = Color.DarkGray,
    backgroundColor: Color = Color.Transparent,
    unfocusedLabelColor: Color = Color.DarkGray,
    colorLabel: Color = Color.White,
    enabled: Boolean = true,
    colorText: Color = Color.White,
    placeholder: String? = null,
    colorPlaceHolder: Color = Color.Gray
) {

    // Entered text and the label share this size, so the default of 12 gives both 12.sp. The
    // placeholder keeps the theme's size.
    val textStyle = TextStyle(
        fontSize = fontSize.sp,
    )

    // focusRequester is chained after fillMaxWidth only when it is non-null. Otherwise the
    // modifier passes through unchanged, so callers that never move focus need not create a
    // requester.
    val modifierTextField = modifier
        .fillMaxWidth()
        .let { base ->
            focusRequester?.let { base.focusRequester(it) } ?: base
        }

    // Input is cut to maxChar characters, 40 when no limit is given
    val valueText = textFieldValue.value.take(maxChar ?: 40)

    // Only these color slots are overridden, and the rest keep Material defaults. The trailing
    // icon is always dark gray whatever the other parameters say.
    val colors = TextFieldDefaults.outlinedTextFieldColors(
        textColor = colorText,
        backgroundColor = backgroundColor,
        focusedBorderColor = focusedBorderColor,
        unfocusedBorderColor = unfocusedBorderColor,
        trailingIconColor = Color.DarkGray,
        unfocusedLabelColor = unfocusedLabelColor

    )

    // The edited text is cut to the same limit before it is handed on, so the state holds what the
    // field shows. The default handler writes it into textFieldValue. A custom onValueChange
    // replaces that write, so it must update textFieldValue itself or the shown text never changes.
    OutlinedTextField(
        value = valueText,
        onValueChange = { (onValueChange ?: { value -> textFieldValue.value = value })(it.take(maxChar ?: 40)) },
        modifier = modifierTextField,
        enabled = enabled,
        readOnly = false,
        textStyle = textStyle,
        label = {
            textLabel?.let {
                // The label lambda itself is always passed, so the field is laid out as labeled
                // even when textLabel is null and nothing is drawn.
                Text(
                    text = textLabel,
                    color = colorLabel,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = fontSize.sp,
                    )
                )
            }
        },
        placeholder = {
            placeholder?.let {
                // Drawn only when placeholder is non-null. It does not take fontSize, unlike the
                // label and the entered text.
                Text(
                    text = placeholder,
                    color = colorPlaceHolder,
                    textAlign = TextAlign.Center
                )
            }
        },
        leadingIcon = null,
        trailingIcon = trailingIcon,
        isError = false,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            capitalization = capitalization,
            keyboardType = keyboardType,
            imeAction = imeAction,
        ),
        keyboardActions = keyboardActions ?: KeyboardActions.Default,
        singleLine = false,
        maxLines = maxLines,
        shape = shape,
        colors = colors,
    )
}
