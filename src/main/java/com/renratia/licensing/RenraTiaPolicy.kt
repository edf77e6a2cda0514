package com.renratia.licensing

import android.content.Context
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.Policy
import com.google.android.vending.licensing.ResponseData
import java.security.GeneralSecurityException

/**
 * Keeps the licence server's last response, obfuscated, in SharedPreferences and allows access only
 * when that response was LICENSED.
 */
class RenraTiaPolicy(context: Context?, private val obfuscator: AESObfuscator) : Policy {

    /**
     * A null context throws NullPointerException here, when the policy is built.
     */
    private val preferences = context!!.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    override fun processServerResponse(response: Int, rawData: ResponseData?) {
        // rawData is not kept; only the response code is stored.
        preferences.edit().putString(LAST_RESPONSE, obfuscator.obfuscate(response.toString(), LAST_RESPONSE)).apply()
    }

    override fun allowAccess(): Boolean {
        // Nothing stored yet, as before the first server response, means no access.
        val stored = preferences.getString(LAST_RESPONSE, null) ?: return false
        return try {
            // A stored value that fails to decode with either of the two caught exceptions also
            // means no access.
            obfuscator.unobfuscate(stored, LAST_RESPONSE) == Policy.LICENSED.toString()
        } catch (e: GeneralSecurityException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    companion object {
        private const val PREFERENCES = "com.renratia.licensing.RenraTiaPolicy"
        private const val LAST_RESPONSE = "lastResponse"
    }
}
