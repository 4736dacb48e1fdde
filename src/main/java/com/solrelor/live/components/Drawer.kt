/*
 * Builds a navigation drawer with Jetpack Compose. Drawer stacks three parts in a full-height
 * white column: a dark header (HeaderDrawer plus a subscription-days line), a scrolling list with
 * one DrawerItem per route, and a version footer. A row counts as selected when its route string
 * equals currentRoute. A tapped Routes value is passed from DrawerItem's onItemClick to the
 * caller's onDrawerState, so the drawer keeps no navigation state of its own. Font sizes pass from
 * Drawer's parameters down to the header and the items, and default to GlobalConstants values.
 */
package com.solrelor.live.components

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AltRoute
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solrelor.live.R
import com.solrelor.live.model.User
import com.solrelor.live.navigation.Routes
import com.solrelor.live.tools.GlobalConstants
import com.solrelor.live.ui.theme.BackgroundBlack
import com.solrelor.live.ui.theme.ColorGreenBranch
import com.solrelor.live.ui.theme.Primary

/**
 * Selection is decided only by string equality between currentRoute and each Routes.route. Clicks
 * are only reported through onDrawerState; the drawer does not navigate or close itself.
 */
@SuppressLint("ResourceType")
@Composable
fun Drawer(
    currentRoute: String,
    items: List<Routes>,
    user : User,
    sizeTitle : Int = GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
    sizeSubTitle : Int = GlobalConstants.FONT_SIZE_SUBTITLE_DEFAULT,
    onDrawerState: (Routes) -> Unit
) {
    // The version text is kept in saveable state, so it survives recomposition and configuration
    // changes; nothing in this file assigns it.
    var version = rememberSaveable { mutableStateOf("20.0.0") }

    Row(
        modifier = Modifier
    ) {
        // fillMaxHeight gives this column the full drawer height, so the weighted middle list has
        // a bounded height to fill and the footer stays at the bottom.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(Color.White)
        ) {
            Column(
                modifier = Modifier
                    .background(BackgroundBlack)
                    .fillMaxWidth()
            ) {
                // The header has a fixed height of 200dp, so it keeps the same size whatever the
                // user data or font sizes are.
                HeaderDrawer(user= user, sizeTitle = sizeTitle, sizeSubTitle = sizeSubTitle)
                // The day count is inserted as is, so a value of 30 shows as "30 días de
                // suscripción".
                Text(
                    text = "${user.daysSubscription} días de suscripción",
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .padding(10.dp),
                    color = Color.White,
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                )
            }
            // Only the route list scrolls; it takes the height the header and footer leave, so a
            // long item list scrolls between them.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(Color.White)
                    .verticalScroll(rememberScrollState())
            ) {
                // Rows appear in the order of items. If several routes share the string in
                // currentRoute, each of them is drawn as selected.
                for (route in items){
                    // The click lambda passes the same Routes instance it was given to
                    // onDrawerState, without changing it.
                    DrawerItem(
                        item =  route,
                        selected= currentRoute == route.route,
                        sizeTitle = sizeTitle,
                        onItemClick = { onDrawerState(it) }
                    )
                }
            }
            // This column has no weight, so it takes only the height of its version row.
            Column(
                modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
            ) {
                // The item list above takes the free height, so the version row sits at the bottom.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                )
                {
                    Icon(Icons.Default.AltRoute, "Arrow Back", tint = Color.Gray)
                    // The version label uses sizeTitle, so it scales with the drawer items rather
                    // than with the header texts, which have fixed sizes.
                    Text(
                        text = version.value,
                        modifier = Modifier.padding(5.dp ),
                        color = Primary,
                        fontSize = sizeTitle.sp
                    )
                }
            }
        }
    }
}

/**
 * Renders only the header block and a fixed "0 días" line, so the preview needs no routes,
 * selection or callback.
 */
@Preview
@Composable
fun preview(){
    Column(
        modifier = Modifier
            .background(BackgroundBlack)
            .fillMaxWidth()
    ) {
        // The arguments are positional and follow HeaderDrawer's order: user, sizeTitle, then
        // sizeSubTitle.
        HeaderDrawer(
            User(name = "Usuario Prueba", phone = "Mi mama"),
            GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
            GlobalConstants.FONT_SIZE_SUBTITLE_DEFAULT
        )
        Text(
            text = "0 días de suscripción",
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .padding(10.dp),
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
        )
    }
}


/**
 * Arrangement.Bottom places the logo, phone row, name and spacer against the bottom of the fixed
 * 200dp area, and any spare height is left above the logo. Phone and name use fixed sp sizes
 * rather than sizeTitle.
 */
@Composable
fun HeaderDrawer(
    user: User,
    sizeTitle: Int = GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
    sizeSubTitle: Int = GlobalConstants.FONT_SIZE_SUBTITLE_DEFAULT
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .background(BackgroundBlack),
        verticalArrangement = Arrangement.Bottom
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(BackgroundBlack),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 100dp logo is centred by the Box's contentAlignment, because the inner
                // Column has no width of its own.
                Image(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(100.dp)
                )
            }
        }

        Row (
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ){

            Icon(
                imageVector = Icons.Default.PhoneAndroid,
                contentDescription = "Phone Icon",
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
            // The phone number is drawn at a fixed 20sp to the right of the icon, with an 8dp gap
            // between them.
            Text(
                text = "${user.phone}",
                modifier = Modifier.padding(start= 8.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 20.sp
                )
            )

        }

        // The name is drawn in the brand green at 25sp bold and centred under the phone row.
        Text(
            text = "${user.name}",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = ColorGreenBranch,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            textAlign = TextAlign.Center,
        )

        // Leaves a 10dp gap between the name and the header's bottom edge.
        Spacer(modifier = Modifier.height(10.dp))
    }
}

/**
 * Single item composable used to display each drawer item
 * */
@Composable
fun DrawerItem(
    item: Routes,
    selected: Boolean,
    sizeTitle:Int = GlobalConstants.FONT_SIZE_TITLE_DEFAULT,
    onItemClick: (Routes) -> Unit,
) {

    val background = if (selected) Color.White else Color.White
    val contentColor = if (selected) Primary else Primary

    // Modifier order sets the layout. The outer 6dp padding spaces the rows apart. Clipping comes
    // before background, so the white fill gets corners rounded at 12 percent. clickable comes
    // after the inner 8dp padding, so taps register only inside that inset area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(6.dp)
            .border(10.dp, Color.Transparent, CircleShape)
            .clip(RoundedCornerShape(12))
            .background(background)
            .padding(8.dp)
            .clickable { onItemClick(item) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only routes with an icon draw anything. A route whose icon is null leaves an empty
        // padded row with no icon or title.
        if (item.icon != null) {
            val icon = item.icon!!.asPainterResource()
            val size = Modifier.size(32.dp)
            // The 32dp icon and the title below share contentColor, and the route title doubles as
            // the icon's content description.
            Icon(
                painter = icon, contentDescription = item.title, modifier = size, tint = contentColor
            )
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = item.title,
                color = contentColor,
                style = TextStyle(fontSize  = sizeTitle.sp)
            )
        }
    }
}
