package account

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalbenor.R

/**
 * Actions leaving the registration screen of the upgrade graph.
 */
class RegisterDirections private constructor() {
    /**
     * To the purchase screen after login; writes "isCreated", which
     * UpgradeLoginCompletedFragmentArgs reads back.
     */
    data class ActionRegisterFragmentToUpgradeLoginCompletedFragment(
        val isCreated: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.action_registerFragment_to_upgradeLoginCompletedFragment

        override val arguments: Bundle
            get() {
                val __result = Bundle()
                __result.putBoolean("isCreated", this.isCreated)
                return __result
            }
    }

    companion object {
        @JvmStatic
        fun actionRegister(isCreated: Boolean = false): NavDirections =
                ActionRegisterFragmentToUpgradeLoginCompletedFragment(isCreated)
    }
}
