/*
 * Draws an action button with rounded corners, an optional leading icon and an optional label.
 * When loading is requested, a circular progress indicator is shown in place of the button. The
 * caller's modifier goes to whichever of the two is drawn, so its size and placement hold in both
 * states. A preview renders a full-width green button with a check icon.
 */
package com.solrelor.live.components.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.solrelor.live.components.progress.CustomLoading
import com.solrelor.live.components.progress.TypeProgress
import com.solrelor.live.ui.theme.GreenSuccess
import com.solrelor.live.ui.theme.Secondary

/**
 * The modifier parameter has no default, so every caller must supply one.
 * RoundedCornerShape(percent) sizes each corner as a percentage of the shape's shorter side: with
 * the default 10, a 48dp-tall button gets corners of about 4.8dp.
 */
@Composable
fun RoundedButtonWithIcon(
    buttonName: String? = null,
    buttonColor: Color = Secondary,
    buttonTint: Color = Color.White,
    buttonIcon: ImageVector? = null,
    enabled : Boolean = true,
    modifier: Modifier,
    // Corner radius as a percentage of the button size
    percent : Int = 10,
    displayProgress : Boolean = false,
    onClick: () -> Unit
) {
    // While displayProgress is true the Button is not composed, so onClick and enabled have no
    // effect until it turns false.
    if(displayProgress){
        CustomLoading(TypeProgress.CircularProgressColors(modifier))
    }else{
        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = RoundedCornerShape(percent),
            colors = ButtonDefaults.buttonColors(backgroundColor = buttonColor)
        ){
            // The row fills the button's width and centres its children, so a lone icon or a lone
            // label stays centred; if both are null the button is left empty.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 10dp end padding sits inside the 30dp box, leaving a gap before the label.
                buttonIcon?.let {
                    Icon(
                        imageVector = it,
                        tint = buttonTint,
                        contentDescription = "",
                        modifier = Modifier
                            .size(30.dp)
                            .padding(end = 10.dp)
                    )
                }
                // The h6 colour is replaced by buttonTint so the label matches the icon.
                buttonName?.let { text ->
                    Text(
                        text = text,
                        style = MaterialTheme.typography.h6.copy(
                            color = buttonTint
                        )
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun PreviewThis(){
    // The trailing lambda is an empty onClick.
    RoundedButtonWithIcon(
        buttonName = "Guardar",
        buttonColor = GreenSuccess,
        buttonIcon = Icons.Filled.CheckCircle,
        modifier = Modifier.fillMaxWidth())
    {

    }
}
