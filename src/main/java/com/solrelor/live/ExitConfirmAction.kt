package com.solrelor.live

import androidx.compose.material.DrawerState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.solrelor.live.datastore.DataStoreRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Logs out: closes the drawer, clears stored login data, then goes to sign-in.
 */
internal class ExitConfirmAction(
	private val scope: CoroutineScope,
	private val drawerState: DrawerState,
	private val dataStoreRepository: DataStoreRepositoryImpl,
	private val showDialogExit: MutableState<Boolean>,
	private val navController: NavController,
) : (() -> Unit) {
	override fun invoke() {
		scope.launch {
			// close() suspends until the drawer animation finishes, so the deletes start only
			// after it.
			drawerState.close()
			dataStoreRepository.deleteIsLogged()
			dataStoreRepository.deleteSession()
			dataStoreRepository.deleteNumberReseller()
			// Dialog is dismissed only after all three deletes complete, just before navigating to
			// "SignIn", which takes the Dashboard's place on the back stack.
			showDialogExit.value = false
			navController.navigate("SignIn") { popUpTo("Dashboard") { inclusive = true } }
		}
	}

}
